/*
 * Lets the user pick a course and a round from the local database, enter a roll number and fetch
 * that candidate's allotment status from a SOAP web service. onCreate fills the course spinner,
 * and each course selection refills the round spinner through BindRound and getAllValues. On
 * submit, the roll number is checked, then the device network, then the spinners. CheckInternet
 * then probes an external URL and passes its outcome to isOnline, which starts
 * CheckAllotmentDetails. The progress dialog and resTxt are shared across these steps, so the
 * tasks must run in that order.
 */
package in.mpo.dtecounselling;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.mpo.database.DBAdapter;
import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mpbse.SpinnerObject;
import in.mpo.mponline.LinksActivity;
import in.mpo.mponline.R;
import in.mpo.mponline.Validation;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CheckAllotmentStatus extends Activity { 
	 
	
	 
	Spinner spnCourse,spnRound;
	EditText etRollNo;
	Button btnSubmit,btnBack;
	TextView txtResult,etMoreDetails; 
	LinearLayout viewResult,relAllotDetails,relMoreDetails;
	
	
	private static String NAMESPACE = "http://tempuri.org/"; 
	private static String URL = "http://counselling.example/MPOandroid/MPOwebservices/DTEAndroid.asmx";
	private static String SOAP_ACTION = "http://tempuri.org/";
	
	private CheckInternet checkInternet;
	/**
	 * Shown by CheckInternet before its probe and dismissed either in isOnline when the probe
	 * fails or in CheckAllotmentDetails.onPostExecute, so it stays up across both tasks on
	 * success.
	 */
	private ProgressDialog dialog;
	private CheckAllotmentDetails checkAllotmentDetails;
	
	DBAdapter db = null;
	Context context = null;	
	Cursor Course,Round;
	TextView etRollNoAT,etRoundName,etRptStatus,etRptDate,etAllotInst;
	 NetworkInfo nf;	 
	 String[] strBasicDetails,strRegistration,strVerification,strChoice,responseReult; 
	 /**
	  * resTxt is written on the background thread of CheckAllotmentDetails and read in its
	  * onPostExecute; the value "Error" marks a failed call.
	  */
	 String resTxt=null,alertMsg,displayText,TransactionID;
	 SoapObject request=null,response=null;
	 ShowAlert alert=new ShowAlert();
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dte_allotment_status);
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		db = new DBAdapter(this);
		ConnectivityManager cn=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		nf=cn.getActiveNetworkInfo();
		int duration = Toast.LENGTH_LONG;
		
		context = getApplicationContext();
		dialog = new ProgressDialog(this); 
		spnCourse = (Spinner)findViewById(R.id.spnCourseName); 
		spnRound = (Spinner)findViewById(R.id.spnRoundName);
		etRollNo = (EditText) findViewById(R.id.etRollNo);  
		btnSubmit = (Button)findViewById(R.id.btnSubmit);
		btnBack = (Button)findViewById(R.id.btnBack);
		
		viewResult = (LinearLayout) findViewById(R.id.viewResult);				
		txtResult = (TextView) findViewById(R.id.txtResult);
		
		etMoreDetails = (TextView) findViewById(R.id.etMoreDetails);
		relAllotDetails = (LinearLayout) findViewById(R.id.relAllotDetails);
		relMoreDetails = (LinearLayout) findViewById(R.id.relMoreDetails);
		
		 // The filter keeps the roll number to letters and digits before it is sent as the RollNo
		 // SOAP property.
		 etRollNo.setFilters(new InputFilter[] { alphaNumericFilter });
		 
		 etRollNoAT = (TextView) findViewById(R.id.etAllotRollNo);
		 etRoundName = (TextView) findViewById(R.id.etRoundName);
		 etRptStatus = (TextView) findViewById(R.id.etRptStatus);
		 etRptDate = (TextView) findViewById(R.id.etRptDate);
		 etAllotInst = (TextView) findViewById(R.id.etAllotInst);
		
		try{ 
			 		List<SpinnerObject> CourseName = getAllValues("SELECT CM_COURSE_ID,CM_COURSE_NAME FROM Course_Master","spnCourse");  
			 		ArrayAdapter<SpinnerObject> getCourseName = new ArrayAdapter<SpinnerObject>(this, android.R.layout.simple_spinner_item, CourseName);
			 		getCourseName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			 	 	spnCourse.setAdapter(getCourseName);
		  }
			catch (SQLException ex) {
				Log.e("Exception on query", ex.toString());
				 context = getApplicationContext();        
				 CharSequence text =ex.toString();				
				 Toast toast = Toast.makeText(context, text, duration);
				 toast.show();
			}
		 
		 // The listener is attached after the course adapter is set; the spinner reports its
		 // initial selection to it, which fills the round spinner for the placeholder course.
		 spnCourse.setOnItemSelectedListener(spnCourseOnSelectedListener); 
		  
		   btnBack.setOnClickListener(
					 new View.OnClickListener() {
					 public void onClick(View v) {
					 Intent iMainPage = new Intent(CheckAllotmentStatus.this,LinksActivity.class);						
					 startActivity(iMainPage); 
					 	 	}
				});	
		   btnSubmit.setOnClickListener(
					 new View.OnClickListener() {
					 public void onClick(View v) {
						 InputMethodManager inputMethodManager = 
		        		 (InputMethodManager)CheckAllotmentStatus.this.getSystemService(Activity.INPUT_METHOD_SERVICE);							
							inputMethodManager.hideSoftInputFromWindow(
									v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						 
						String CourseName = ((SpinnerObject) spnCourse.getSelectedItem()).getId();
						String RoundName = ((SpinnerObject) spnRound.getSelectedItem()).getId();
							
						// Steps run in a fixed order: roll number text, device network state,
						// placeholder spinner ids, then the live connectivity probe.
						if (checkValidation()) {
							 
						if(NetworkUtilities.isNetworkAvailable(CheckAllotmentStatus.this)){
								// Id "0" is the placeholder row that getAllValues puts at the top
								// of a list.
								if(CourseName=="0" || RoundName.equals("0")){
									alertMsg="Please select Course Name!";
									AlertBox(alertMsg);
								}else {					
									checkInternet=new CheckInternet();
				  					checkInternet.execute();
								}
							}else{
			  					alertMsg="We don't have found any internet connection in your phone, Please enable internet connection and try again.";
								AlertBox(alertMsg);
			  				 } 
						}
					 }
				});	
	 }
	 
	 private OnItemSelectedListener spnCourseOnSelectedListener
	 = new OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parentView,
			View selectedItemView, int position, long id) {
			// Every course change, including reselecting the placeholder, rebuilds the round
			// adapter from scratch.
			BindRound();
		}  

		public void onNothingSelected(AdapterView<?> parentView) {

		}
	 };
	 
	 void BindRound(){ 
		 	final String CourseID = ((SpinnerObject) spnCourse.getSelectedItem()).getId();
		 	 context = getApplicationContext();        
			 int duration = Toast.LENGTH_LONG;
			 
				 try{
					 // The selected course id is placed in the query, and rounds come back ordered
					 // by RM_ORDER; the placeholder row is added only while the course placeholder
					 // is selected.
					 List<SpinnerObject> Round = getAllValues("SELECT PM_ROUND_ID,RM_ROUND_NAME FROM COURSE_PHASE_MASTER CM,ROUND_MASTER RM WHERE RM_ROUND_ID=PM_ROUND_ID AND PM_COURSE_ID='"+CourseID+"' ORDER BY RM_ORDER ASC","spnRound"); 
						 	ArrayAdapter<SpinnerObject> getRoundName = new ArrayAdapter<SpinnerObject>(this, android.R.layout.simple_spinner_item, Round);
					 	    getRoundName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					 	    spnRound.setAdapter(getRoundName);				 	    
				 }
				 catch (SQLException ex) {
					 Log.e("Exception on query", ex.toString());
					 context = getApplicationContext();        
					 CharSequence text =ex.toString();				
					 Toast toast = Toast.makeText(context, text, duration);
					 toast.show();
				 }
				
		}
	 
	 /**
	  * Opens the database, runs the query and turns column 0 into the id and column 1 into the
	  * label of each SpinnerObject, then closes the cursor and the database. For example, two
	  * course rows give three items, with ("0","Select Course Name") first. An empty result gives
	  * only the placeholder, or an empty list for rounds of a real course.
	  */
	 private List<SpinnerObject> getAllValues(String SQLQuery,String spnName) {
			List<SpinnerObject> labels = new ArrayList<SpinnerObject>(); 
			db.open();				
			Course = db.ExecuteQuery(SQLQuery); 			 
			if(spnName.contains("spnCourse")){
				 labels.add(new SpinnerObject("0", "Select Course Name"));	
		     } 
			
			// When a real course is selected, no round placeholder is added, so the first real
			// round is selected by default and submit can proceed without a manual round choice.
			if(spnName.contains("spnRound")&&((SpinnerObject) spnCourse.getSelectedItem()).getId().equals("0")){
				 labels.add(new SpinnerObject("0", "Select Round Name"));	
			}
			if (Course .moveToFirst()) {
				do {
					labels.add(new SpinnerObject(Course.getString(0),Course.getString(1)));					
				} while (Course.moveToNext());
			}

			 Course.close();
			db.close();			 
			return labels;
		}
	 
	 /**
	  * Checks real reachability, not just an active network interface, by opening an HTTP
	  * connection with 10-second connect and read timeouts.
	  */
	 public class CheckInternet extends AsyncTask<Void, Void, Boolean> {
			
			@Override
			protected void onPreExecute() {
				
				dialog.show();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				
				// A cancelled task returns null, which isOnline treats the same as offline.
				if (isCancelled()) { 
					return null;
				}
				Boolean networkStatus = false;
				try {					 
					URL url = new URL("http://www.google.com");
					HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
					urlc.setConnectTimeout(10000);
					urlc.setReadTimeout(10000);
					urlc.connect();
					// Only HTTP 200 counts as online; any other code gives false, and connection
					// errors give null.
					if(urlc.getResponseCode() == 200) { 
						networkStatus = true;                           
					} else {
						networkStatus = false;
					}
					urlc.disconnect();
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
					networkStatus = null;
					
				} catch (IOException e) {
					e.printStackTrace();	
					networkStatus = null;
				}
				return networkStatus;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				
				// Runs on the UI thread, so isOnline can safely touch the dialog and start the
				// next task.
				isOnline(result);
			}
		}
	 public void isOnline(Boolean res) {
						
			// Boolean.TRUE.equals treats both false and null as offline without unboxing a null.
			if(Boolean.TRUE.equals(res)) {
				
				// A new task is built each time because an AsyncTask instance can run only once;
				// its field initializers read the spinners and roll number at this moment.
				checkAllotmentDetails = new CheckAllotmentDetails(); 
				checkAllotmentDetails.execute();
				
				
			} else {
				dialog.dismiss();
				alertMsg = "We don't have found any internet connection in your device, Kindly enable internet connection and try again!";
				AlertBox(alertMsg);
			}
	 }
		
	 @Override
		protected void onDestroy() {
			
			// Both tasks are cancelled if still running; a cancelled AsyncTask skips
			// onPostExecute, so neither reaches the views after the activity is gone.
			if(checkInternet != null) {
				if(checkInternet.getStatus() != AsyncTask.Status.FINISHED) {
					checkInternet.cancel(true);
				}
			}
			if(checkAllotmentDetails != null) {
				if(checkAllotmentDetails.getStatus() != AsyncTask.Status.FINISHED) {
					checkAllotmentDetails.cancel(true);
				}
			}			
			super.onDestroy();
		}
	 private boolean checkValidation() {
			boolean ret = true;
			// The error message is handed to Validation.hasText along with the field; a false
			// result blocks the request.
			if (!Validation.hasText(etRollNo,"Roll No. can not be blank")) ret = false;
			return ret;
		} 
		
		public void AlertBox( String msg ) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create(); 
			alertDialog.setMessage(msg); 
			// The OK button has an empty listener, so clicking it only closes the dialog.
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { 
				 
				}
			});	
			alertDialog.show();
		} 
		private class CheckAllotmentDetails extends AsyncTask<String, Void, Boolean> {
			 /**
			  * These initializers run on the UI thread when the task is constructed.
			  * doInBackground then uses these copies instead of reading the views from the
			  * background thread.
			  */
			 String CourseID = ((SpinnerObject) spnCourse.getSelectedItem()).getId();
			 String RoundID = ((SpinnerObject) spnRound.getSelectedItem()).getId();
			 String RollNo = etRollNo.getText().toString();
			 String CourseName = ((SpinnerObject) spnCourse.getSelectedItem()).getValue();
			 String RoundName = ((SpinnerObject) spnRound.getSelectedItem()).getValue();
			@Override
			protected void onPreExecute() {
			}
			@Override
			protected Boolean doInBackground(String... f_url) {
				Boolean result = false;
				if (isCancelled()) { 
					result = null;
				 
		        } else {
		        	// resTxt is reset before each call so a previous "Error" or response text is
		        	// not reused.
		        	resTxt = "null"; 
					request = new SoapObject(NAMESPACE,"CheckAllotmentStatus_DTE");					
					// The service receives ids, not display names, under the CourseName and
					// RoundName properties.
					request.addProperty("CourseName", CourseID);
					request.addProperty("RollNo","" +RollNo);
					request.addProperty("RoundName", RoundID);					
					System.out.println();			                  
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);					
					// dotNet mode matches the ASMX endpoint's SOAP 1.1 encoding.
					envelope.dotNet = true;					
					envelope.setOutputSoapObject(request);				
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					System.out.println("androidHttpTransport::::"+androidHttpTransport.toString());
					
					try {
						System.out.println("try i ");
						androidHttpTransport.call(SOAP_ACTION+"CheckAllotmentStatus_DTE", envelope);
						Object response = envelope.getResponse();
						resTxt = response.toString();
						// An empty SOAP result prints as "anyType{}"; the replacement message has
						// no '#' and so yields result false.
						if(resTxt.contains("anyType{}")){  				
		  					resTxt = "No response from server!!";
		  				}
						// Success needs at least five '#'-separated fields. For example,
						// "R1#101#Inst#Reported#2" splits into 5 parts and gives true, while
						// "R1#101" gives 2 and false. The -1 limit keeps trailing empty fields, so
						// "a#b#c#d#" still counts as 5.
						if(resTxt.contains("Null"))				
	  						result = false; 
						else
  						   result = resTxt.split("#", -1).length >= 5;
						
				} catch (MalformedURLException e1) {
					// Every failure sets resTxt to "Error" and leaves result false, which
					// onPostExecute turns into the slow-connection alert.
					e1.printStackTrace();
					resTxt = "Error"; 
				} catch (SocketTimeoutException t) {
					t.printStackTrace();				
					resTxt = "Error";	  
				} catch (Exception e) {
					e.printStackTrace(); 
					resTxt = "Error";	
				} 		       
				 }
		        return result;
			}
			@Override
			protected void onProgressUpdate(Void... values) {

			}	
			@Override
			protected void onPostExecute(Boolean result) { 
		 		if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// A true result guarantees at least five split fields, so indexes 0 to 4 below are
				// in range.
				if(result){
					viewResult.setVisibility(View.GONE);
					// Response fields are separated by '#': round, roll no, institute, reporting status, reporting date
					responseReult = resTxt.split("#", -1); 
					  etRoundName.setText(responseReult[0]);
	 				  etRollNoAT.setText(responseReult[1]);
	  				  etAllotInst.setText(responseReult[2]);
	  				  etRptStatus.setText(responseReult[3]);
	  				  etRptDate.setText(responseReult[4]);
					   				   
					   relAllotDetails.setVisibility(View.VISIBLE);
					   etMoreDetails.setText("For more details kindly visit our website http://www.counselling.example");
					   relMoreDetails.setVisibility(View.VISIBLE);
					   
				}
				else if(resTxt.contains("Error")){	 					
					  // Any exception during the SOAP call ends up here, whatever its actual
					  // cause.
					  alertMsg = "Your internet connection is slow, Please try again later";
					  alert.showAlertDialog(CheckAllotmentStatus.this,
								alertMsg, true);				 
				} 
				else{			 
					// The course and round names were captured when the task was built, while the
					// roll number is read from the field again now.
					relAllotDetails.setVisibility(View.GONE);	
					relMoreDetails.setVisibility(View.GONE);
					txtResult.setText("No candidate allotment details found for Course Name : "+CourseName+", Round Name : "+RoundName+" and Roll Number : "+etRollNo.getText().toString()); 
					viewResult.setVisibility(View.VISIBLE);
				}
		 
			}
		}
		
		// Rejects any input that contains a character other than a letter or digit
		InputFilter alphaNumericFilter =new InputFilter(){
			// Returning "" discards the whole inserted chunk, and returning null accepts it
			// unchanged; pasting "AB-12" therefore inserts nothing, not "AB12".
			public CharSequence filter(CharSequence source, int start, int end,Spanned dest, int dstart, int dend) { 
				for(int k = start; k < end; k++){ 
					if(!Character.isLetterOrDigit(source.charAt(k))){
						return ""; 
					}
				} 
				return null;
			}

		}; 
	 
}
