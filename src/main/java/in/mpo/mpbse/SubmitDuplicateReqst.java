/*
 * Collects a postal address, phone number and email for a duplicate document request, then submits
 * them with the student details passed in by the launching screen to a SOAP web service. The
 * submit click hides the keyboard, validates the fields and checks connectivity before it starts
 * the background task. The task reads the form when it is created on the UI thread, sends the call
 * off the UI thread, and sorts the reply text into success or failure for onPostExecute. The
 * progress dialog, the reply text and the request object are activity fields shared between the
 * task and the screen.
 */
package in.mpo.mpbse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mponline.LinksActivity;
import in.mpo.mponline.MPBSE;
import in.mpo.mponline.R;
import in.mpo.mponline.Validation;

import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SubmitDuplicateReqst extends Activity {

	Context context = null;
	Button btnSubmit,btnBack;
	Spinner spnExamType,spnDocType,spnClass,spnPassYear;
	LinearLayout lnlResult,viewResult;	
	TextView txtResult;	
	ShowAlert alert=new ShowAlert();
	/**
	 * Holds the running task so onDestroy can cancel it; each valid submit click replaces it with
	 * a new task.
	 */
	private SubmitDuplicateRqst submitDuplicateRqst;
	private ProgressDialog dialog;
	private static String NAMESPACE="http://tempuri.org/";
       private static String URL="https://203.0.113.10/MPOWebServices/MPBSE.asmx";
	  private static String SOAP_ACTION="http://tempuri.org/";
	  /**
	   * resTxt carries the server reply, or a substitute message, from doInBackground to
	   * onPostExecute.
	   */
	  String resTxt=null,alertMsg;
	  SoapObject request = null,response = null;
	
	  String	ExamType,DocType;
	  EditText etHouseNo,etColony,etVillage,etDistrict,etState,etPostCode,etPhoneNo,etEmailID;
	  String ClassName,YearPass;  
	  /**
	   * Supplies the exam type, document type, class, year, centre code and roll number sent with
	   * the request.
	   */
	  Struct_DuplicateReqst m_Struct_DuplicateReqst;
	  String responseReult[];
	  
	  
	  ///// Filter of Mobile Number: letters and digits only ///////////////
		InputFilter numericFilter = new InputFilter() {
			// Rejects the whole inserted chunk if any character in it is not a letter or digit, so
			// pasting "12-B" inserts nothing; returning null keeps the input as typed.
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				for (int k = start; k < end; k++) {
					if (!Character.isLetterOrDigit(source.charAt(k))) {
						return "";
					}
				}
				return null;
			}
		};

		//// Number and digit filter for House No //////////
			InputFilter alphaNumericFilter = new InputFilter() {
				// Works like the phone filter: any non letter-or-digit character in the typed or
				// pasted range drops the whole range.
				public CharSequence filter(CharSequence source, int start, int end,
						Spanned dest, int dstart, int dend) {
					for (int k = start; k < end; k++) {
						if (!Character.isLetterOrDigit(source.charAt(k))) {
							return "";
						}
					}
					return null;
				}
			};
			
			//// Alphabet filter for Colony,Vilage,District,Stats //////////
				InputFilter alphaFilter = new InputFilter() {
				    @Override
				    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				        // An empty source comes from a deletion and is passed through so backspace
				        // keeps working.
				        if(source.equals("")){ // for backspace
				            return source;
				        }
				        // Only letters and spaces pass; a paste such as "Ward 5" contains digits,
				        // so nothing from it is inserted.
				        if(source.toString().matches("[a-zA-Z ]+")){
				            return source;
				        }
				        return "";
				    }
				};
			
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mpbse_submit_duplicate_reqst);
		// Locking portrait avoids the rotation restart that would recreate the activity while a
		// request is in flight.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		context = getApplicationContext();
		dialog = new ProgressDialog(SubmitDuplicateReqst.this);
			 
		// Reads the required "StDetails" extra; the task later calls toString on each of its
		// values, so the launching screen must fill them all.
		m_Struct_DuplicateReqst=getIntent().getExtras().getParcelable("StDetails");
		  
		txtResult=(TextView)findViewById(R.id.txtResult);
		btnSubmit=(Button)findViewById(R.id.btnSubmit);
		btnBack=(Button)findViewById(R.id.btnBack);
		
		etHouseNo=(EditText)findViewById(R.id.etHouseNo);
		etColony=(EditText)findViewById(R.id.etColony);
		etVillage=(EditText)findViewById(R.id.etVillage);
		etDistrict=(EditText)findViewById(R.id.etDistrict);
		etState=(EditText)findViewById(R.id.etState);
		etPostCode=(EditText)findViewById(R.id.etPostCode);
		etPhoneNo=(EditText)findViewById(R.id.etPhoneNo);
		etEmailID=(EditText)findViewById(R.id.etMailID);
		
		
		    // Each call replaces any filters set in the layout with the single filter given here.
		    etHouseNo.setFilters(new InputFilter[] { alphaNumericFilter });
		    etColony.setFilters(new InputFilter[] { alphaFilter });
		    etVillage.setFilters(new InputFilter[] { alphaFilter });
		    etDistrict.setFilters(new InputFilter[] { alphaFilter });
		    etState.setFilters(new InputFilter[] { alphaFilter });	
		    etPostCode.setFilters(new InputFilter[] { alphaNumericFilter });
		    etPhoneNo.setFilters(new InputFilter[] { numericFilter });
		      
	      
		  btnBack.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Back opens LinksActivity without finishing this screen.
						Intent iMainPage=new Intent(SubmitDuplicateReqst.this, LinksActivity.class);
						 startActivity(iMainPage);
					}
				});
		  
		  btnSubmit.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(
								v.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						
										// Validation runs first; on failure nothing else happens,
										// and the field checks give the feedback.
										if (!checkValidation())
										{
											
										}
										else
										{
											boolean isNetworkAvailable =  NetworkUtilities.isNetworkAvailable(SubmitDuplicateReqst.this);
											if(isNetworkAvailable==false)
												{
													alertMsg="We don't have found any internet connection in your phone, Please enable internet connection and try again.";	
													alert.showAlertDialog(SubmitDuplicateReqst.this,alertMsg, true);
												}
											else
												{
													// A new AsyncTask is built for every submit because
													// one instance can execute only once; its fields
													// copy the form text at this moment.
													submitDuplicateRqst = new SubmitDuplicateRqst();
													submitDuplicateRqst.execute();
												}		
									}
								}
							});
		
	}
		
	protected void onDestroy() {
		if(submitDuplicateRqst!=null){
			// Cancelling a task that has not finished asks it to stop, so its result is not
			// applied to a destroyed screen.
			if (submitDuplicateRqst.getStatus() != AsyncTask.Status.FINISHED)
			{
				submitDuplicateRqst.cancel(true);
			}
		}
	   
	    super.onDestroy();
	}

	public void AlertBox(String msg)
		{
			AlertDialog alertDialog = new AlertDialog.Builder(SubmitDuplicateReqst.this).create();
	        alertDialog.setMessage(msg);
	      	        // Pressing OK on the success message opens the MPBSE screen.
	      	        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent iDuplicateRqst=new Intent(SubmitDuplicateReqst.this, MPBSE.class);
						startActivity(iDuplicateRqst);			
					}
				});
	       alertDialog.show();
		}

	////// edittext validation //////////////////////	

	private boolean checkValidation()
		{
		// Every check runs even after one fails, so all blank fields are checked in one pass; post
		// code is the only field not checked.
		boolean ret = true;
		if (!Validation.hasText(etHouseNo,"House no. can not be blank"))
			ret = false;		
			
		if (!Validation.hasText(etColony,"Colony can not be blank"))
			ret = false;
		if (!Validation.hasText(etVillage,"Village can not be blank"))
			ret = false;
		if (!Validation.hasText(etDistrict,"District can not be blank"))
			ret = false;
		if (!Validation.hasText(etState,"State can not be blank"))
			ret = false;
	
		if (!Validation.hasText(etPhoneNo,"Phone no. can not be blank"))
			ret = false;
		if (!Validation.hasText(etEmailID,"Email Address can not be blank"))
			ret = false;
		return ret;
		}
	
	
	//// Async Task for Submit Data  ////////	
	
			private class SubmitDuplicateRqst extends AsyncTask<String, Void, Boolean>
				{
					
				/**
				 * Joins the six address parts with single spaces, so "H1", "Colony", "Village",
				 * "District", "State" and "100" become "H1 Colony Village District State 100"; an
				 * empty post code leaves a trailing space.
				 */
				String Address=etHouseNo.getText().toString()+" "+etColony.getText().toString()+" "+etVillage.getText().toString()+" "+etDistrict.getText().toString()+" "+etState.getText().toString()+" "+etPostCode.getText().toString();
				String ExamType=m_Struct_DuplicateReqst.get_ExamType().toString();
				String DocType=m_Struct_DuplicateReqst.get_DocType().toString();
				String PassClass=m_Struct_DuplicateReqst.get_ClassName().toString();
				String PassYear=m_Struct_DuplicateReqst.get_PassYear().toString();
				String CentCode=m_Struct_DuplicateReqst.get_CentCode().toString();
				String RollNo=m_Struct_DuplicateReqst.get_RollNo().toString();
				String EmailID=etEmailID.getText().toString();
				String PhoneNo=etPhoneNo.getText().toString();
							
				@Override
				protected Boolean doInBackground(String... params) 
					{
					Boolean result = false;
					resTxt=null;
					// A task cancelled before it starts skips the call and returns false with
					// resTxt still null.
					if (!isCancelled())
						{
						// The property names must match the insertDuplicateReqst parameters on the
						// service.
						request = new SoapObject(NAMESPACE, "insertDuplicateReqst");	
							request.addProperty("centCode",CentCode);
							request.addProperty("RollNo", RollNo);
							request.addProperty("passYear", PassYear);
							request.addProperty("examType", ExamType);
							request.addProperty("docType", DocType);
							request.addProperty("passClass", PassClass);
							request.addProperty("Address", Address);
							request.addProperty("PhoneNo", PhoneNo);
							request.addProperty("eMailID", EmailID);
						System.out.println();
						
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						// dotNet mode makes the envelope use the encoding that ASP.NET services
						// expect.
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
						System.out.println("androidHttpTransport::::"+androidHttpTransport.toString());
							try 
								{
								System.out.println("try i ");
								// The SOAP action is the namespace followed by the method name.
								androidHttpTransport.call(SOAP_ACTION + "insertDuplicateReqst",envelope);
								Object response = envelope.getResponse();
								resTxt=response.toString();
								// An empty reply is replaced with a message and result stays
								// false, so onPostExecute shows the unable-to-submit text, not
								// this message.
								if(resTxt.contains("anyType{}"))
									{
										resTxt="No response from server!!";
									}
								else if(resTxt.contains("&&"))
									{
										result=false;
									}
								else if(resTxt.contains("Null"))
									{
										result=false;
									}
								else
									{
										result=true;
									}
								}catch (SocketTimeoutException t) {
									t.printStackTrace();
									resTxt="Error";


								} catch (Exception e) {

									e.printStackTrace();
									resTxt="Error";

								}
							}
						return result;
					}
		
			@Override
				protected void onPostExecute(Boolean result)
					{	
						// The dialog shown in onPreExecute is dismissed here whatever the outcome.
						if (dialog.isShowing())
							{
							dialog.dismiss();
							}	
					
									 if (result == true)
										{
										 
											 // Submit is disabled after a success so the same
											 // request is not sent twice.
											 btnSubmit.setEnabled(false);
											 
											 AlertBox(resTxt);
										}
									else if(resTxt.contains("Error"))
										{
											  alertMsg="Your internet connection is slow, Please try again later";
											  alert.showAlertDialog(SubmitDuplicateReqst.this,alertMsg, true);
										}
									else
										{	
											   
											 txtResult.setVisibility(View.VISIBLE);
											 txtResult.setText("We are unable to submit your request!");	
										} 
					}
		
			@Override
				protected void onPreExecute()
					{
					// Runs on the UI thread before doInBackground, so the progress dialog covers
					// the whole network call.
					dialog.show();
					}
		
			@Override
				protected void onProgressUpdate(Void... values)
					{
					}
		
				}
}
