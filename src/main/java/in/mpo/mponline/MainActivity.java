/*
 * Registers a citizen complaint: it loads service and application names from a SOAP web service
 * into two spinners, collects the complainant's details, and submits them through
 * WebService.insertApplication. After ConnectUtils is started, isOnline(true) starts
 * GetServiceName. That task fills list, and spnServiceNameMeth binds it. Picking a real service
 * starts ApplicationName, which fills AppName for spinner2meth. The tasks and the UI share state
 * through fields: response, list, AppName, ApplicationName, alertMsg and displayText. Submitting
 * checks the required fields, the network, the user type, the user ID and the service before
 * AsyncCallWS sends the complaint.
 */
package in.mpo.mponline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MainActivity extends Activity {
	
	private static String NAMESPACE = "http://tempuri.org/";
	private static String URL = "https://complaints.example/AndroidServices/AndroidService.asmx";
	private static String SOAP_ACTION = "http://tempuri.org/";
		
	EditText etMobileNo,etApplicationNo,etComplaint,etName,etUserID,etServiceName,etApplicationName;
	Spinner spnServiceName, spnApplicationName,spnUserType;
	Button btnSubmit, btnBack;
	TextView txtResult,txtUserType,txtComplaint;
	RelativeLayout relUserID;
	
	boolean exc=false;
	String Result="";
	/**
	 * Service names for spnServiceName, with index 0 holding the placeholder prompt rather than
	 * the reply's first property.
	 */
	String list[];
	String stringArray[];
	String stringArray2[];
	String editText="";
	String resp = "";
	String displayText = "";
	private GetServiceName getServiceName;
	NetworkInfo nf;
	Context context =null;
	String alertMsg;
	private ApplicationName applicationName;
	/**
	 * Application names for the chosen service, taken from every property of the
	 * GetApplicationName reply.
	 */
	String AppName[];
	/**
	 * Service name the user last picked, sent as the Service_Name parameter of GetApplicationName.
	 */
	String ApplicationName;
	/**
	 * Both list tasks write this reply, and their onPostExecute methods treat non-null as success.
	 */
	SoapObject response;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		etName = (EditText)findViewById(R.id.etName);
		etMobileNo = (EditText)findViewById(R.id.etMobileNo);
		spnApplicationName = (Spinner) findViewById(R.id.spnApplicationName);
		etApplicationNo = (EditText)findViewById(R.id.etApplicationNo);
		etComplaint= (EditText)findViewById(R.id.etComplaint);
		btnSubmit = (Button)findViewById(R.id.btnSubmit);	
		spnServiceName = (Spinner) findViewById(R.id.spnServiceName);
		etUserID= (EditText)findViewById(R.id.etUserID);
		spnUserType= (Spinner)findViewById(R.id.spnUserType);
		// The application spinner stays unclickable until a real service is chosen in
		// spnServiceNameMeth.
		spnApplicationName.setClickable(false);
		relUserID=(RelativeLayout) findViewById(R.id.rowTW);
		relUserID.setVisibility(View.GONE);
		context=getApplicationContext();
	
		try{
			// One-item placeholder adapters show a prompt until the web service lists arrive.
			String spnServiceArray[]= {"Select Service Name"};
			String spnAppNameArray[]= {"Select Application Name"};
			ArrayAdapter<String> spnDefaultT = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,spnServiceArray);
			spnDefaultT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnServiceName.setAdapter(spnDefaultT);
			
			ArrayAdapter<String> spnAppT = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,spnAppNameArray);
			spnAppT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnApplicationName.setAdapter(spnAppT);
			
			spnApplicationName.setClickable(false);
		
			etApplicationNo.setFilters(new InputFilter[]{numericFilter});
			etName.setFilters(new InputFilter[]{alphaFilter});
			etUserID.setFilters(new InputFilter[]{alphaNumericFilter});
			
			btnBack = (Button)findViewById(R.id.btnBack);
			txtResult = (TextView)findViewById(R.id.txtResult);
			
			// Each user type's id drives spnGetUserType: "0" and "2" hide the ID row, and "1" and
			// "3" show it.
			final ArrayList<SpinnerObjectF> userType = new ArrayList<SpinnerObjectF>();
			userType.add(new SpinnerObjectF("0", "Select User Type"));
			userType.add(new SpinnerObjectF("1", "Kiosk"));
			userType.add(new SpinnerObjectF("2", "Citizen"));
			userType.add(new SpinnerObjectF("3", "G2G"));
		
			
			
			ArrayAdapter<SpinnerObjectF> getUserType = new ArrayAdapter<SpinnerObjectF>(this, android.R.layout.simple_spinner_item,userType);
			getUserType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnUserType.setAdapter(getUserType);
			spnUserType.setOnItemSelectedListener(spnGetUserType);
			ConnectivityManager cn = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
			
			nf = cn.getActiveNetworkInfo();
			// ConnectUtils is handed this activity, and isOnline is where a true result starts
			// loading the service list.
			new ConnectUtils(MainActivity.this).execute();
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
		btnBack.setOnClickListener(new Button.OnClickListener() {
		    public void onClick(View arg0) {
		    	Intent iMainPage = new Intent(MainActivity.this, LinksActivity.class);
				startActivity(iMainPage);
		
		    }
		});
		btnSubmit.setOnClickListener(new Button.OnClickListener() {
		    public void onClick(View arg0) { 
		    	// The keyboard is hidden first so it does not cover any alert that follows.
		    	InputMethodManager inputMethodManager = (InputMethodManager) MainActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(arg0.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				
				final String service=spnServiceName.getSelectedItem().toString();
				final String userType = spnUserType.getSelectedItem().toString();
				
				// A new task is made on every click, because an AsyncTask can be executed only
				// once and repeated submits each need their own.
				AsyncCallWS task = new AsyncCallWS();
				// Checks run in order: the required fields, then connectivity, then user type,
				// then user ID, then service, and only then the web call.
				if(checkValidation())
				{	
					if(NetworkUtilities.isNetworkAvailable(MainActivity.this))
		 			{	 
						if(userType =="Select User Type" || service == "")
						{
							alertMsg = "Please select user type!";
							AlertBox(alertMsg);
						}
						else if((Validation.hasText(etUserID, userType + " ID can not be blank!") || userType.contains("Citizen")))
						 {
							 if(service == "Select Service Name" || service == "")
				    			{
								alertMsg = "Please select service name!";
								AlertBox(alertMsg);
								}
								else
								{
									try
									{
										// Call Web method
										task.execute();
									 }catch (Exception ee)
									 {
										 System.out.println(ee.getMessage()+";"+ee.getStackTrace());
										}
								}
							
						}
						
		 			}
		 			else
		 			{
		 				alertMsg="We don't have found any internet connection in your phone, Please enable internet connection and try again.";
		 	            AlertBox(alertMsg);
					}
					
			    }

		    }
		});
			 	
	}
 /**
  * All three checks run even after one fails, so Validation.hasText gets the message for each
  * blank field, not just the first.
  */
 private boolean checkValidation()
	{
		boolean ret = true;
		 if (!Validation.hasText(etMobileNo, "Mobile No. can not be blank")) ret = false;
		 if (!Validation.hasText(etName, "Name can not be blank")) ret = false;
		 if (!Validation.hasText(etComplaint, "Complaint can not be blank!")) ret = false;
		 
		 return ret;
	}
	/**
	 * Entry point once connectivity is known: true loads the service names, and false only shows
	 * an alert.
	 */
	public void isOnline(Boolean res)
	{
		if(res)
 		{	 
			getServiceName = new GetServiceName();
			getServiceName.execute();
 		}
 		else
 		{
 			alertMsg = "We don't have found any internet connection in your device, Kindly enable internet connection and try again!";
		    AlertBox(alertMsg);
 		}
	}
	/**
	 * Unfinished list tasks are cancelled, but their doInBackground checks isCancelled only before
	 * the SOAP call starts.
	 */
	protected void onDestroy()
	{
		if(getServiceName != null && getServiceName.getStatus() != GetServiceName.Status.FINISHED)
			 getServiceName.cancel(true);
		if(applicationName != null && applicationName.getStatus() != AsyncTask.Status.FINISHED)
			 applicationName.cancel(true);
		super.onDestroy();
	}
	 private AdapterView.OnItemSelectedListener spnGetUserType=new AdapterView.OnItemSelectedListener() 
	    {
	        @Override
	        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) 
	        {
	        	// UserType is the label shown, for example "Kiosk", used to build the hint "Kiosk
	        	// ID".
	        	String UserType =((SpinnerObjectF)spnUserType.getSelectedItem()).getValue();
	        	 String UserTypeID =((SpinnerObjectF)spnUserType.getSelectedItem()).getId();
	        	
	        	// With one-character ids "0" to "3", contains works as an equality test here:
	        	// "Select User Type" and "Citizen" get no visible ID field.
	        	if(UserTypeID.contains("0") ||  UserTypeID.contains("2"))
	        	{
	        		relUserID.setVisibility(View.GONE);
	        		etUserID.setVisibility(View.GONE);
	        		// The hidden field is filled so the submit path still finds text in it.
	        		etUserID.setText("Guest User");
	        	}
	        	else
	        	{
	        		relUserID.setVisibility(View.VISIBLE);
	        		etUserID.setVisibility(View.VISIBLE);
	        		etUserID.setHint(UserType + " ID");
	        		
	        	}
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> parentView) 
	        {
	        }

	    };	
	 
   /**
    * Sends the complaint. doInBackground leaves the server's reply in displayText, and
    * onPostExecute decides from it whether the call succeeded.
    */
   private class AsyncCallWS extends AsyncTask<String, Void, Void>
   {

	   @Override
	   protected Void doInBackground(String... params) 
	   {
		   try
		   {			   
			    
			   // Cleared first so that a failed call leaves it empty and onPostExecute reports
			   // failure.
			   displayText = "";
			   final String etServiceName=spnServiceName.getSelectedItem().toString(); 
				final String etApplicationName=spnApplicationName.getSelectedItem().toString(); 
				
				// The numeric user-type id, not its label, is what the service receives as the
				// user type.
				final String UserType =((SpinnerObjectF)spnUserType.getSelectedItem()).getId();
	        	String etUserName=etUserID.getText().toString();
				// Citizens (id "2") are always sent as "Guest User", whatever the ID field holds.
				if(UserType.contains("2"))
				{
					etUserName=  "Guest User";
				}
				
			   // Arguments go in the order user type, service, application, user ID, name, mobile,
			   // complaint, application number.
			   displayText = WebService.insertApplication(UserType,etServiceName,etApplicationName,etUserName,
						etName.getText().toString(),etMobileNo.getText().toString(),etComplaint.getText().toString(),etApplicationNo.getText().toString());
			   
			
				
	   }
	   catch(Exception e)
	   {
		   // displayText is still "" here, so onPostExecute will show the failure message a second
		   // time.
		   alertMsg = "Not able to register your complaint.";
		 	AlertBox(alertMsg);
		 	e.printStackTrace();
	   }
		return null;
			
		} 
		   protected void onPreExecute() {} 

		   protected void onPostExecute(Void result)
		{

			 // Any non-empty reply counts as success and is shown word for word. The text fields
			 // are then cleared, but the spinners and user ID keep their values.
			 if(displayText != null && !displayText.equals(""))
			 {
				  
				 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				 AlertBox(displayText); // Alert Dialog box display
				 etName.setText("");
				  etMobileNo.setText("");
				  etApplicationNo.setText("");
				  etComplaint.setText("");
				  
			 }
			 else
			 {
				 alertMsg = "Not able to register your complaint.";
					 AlertBox(alertMsg);
			 }
			
	     } 

		   protected void onProgressUpdate(Void... values){}
	  
    } 	 
	/**
	 * An inserted chunk with any character that is neither a letter nor a digit is dropped whole
	 * by returning "". Returning null keeps the input as typed, so "12a" is kept and "12-" is
	 * rejected.
	 */
	InputFilter numericFilter = new InputFilter() {

	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	        for (int i = start; i < end; i++) {
	            if (!Character.isLetterOrDigit(source.charAt(i))) {
	                return "";
	            }
	        }
	        return null;
	    }

	};
	/**
	 * The same per-character rule keeps the user ID to letters and digits: "AB12" is kept and "AB
	 * 12" is dropped.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {

	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	        for (int i = start; i < end; i++) {
	            if (!Character.isLetterOrDigit(source.charAt(i))) {
	                return "";
	            }
	        }
	        return null;
	    }

	};
	/**
	 * The whole source, not just start to end, must be letters and spaces: "Ram Lal" is returned
	 * and kept, while "Ram2" becomes "".
	 */
	InputFilter alphaFilter = new InputFilter()
	{
		@Override
		public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) 
		{
			if(src.equals("") || src.toString().matches("[a-zA-Z ]+"))				          
		    { 
				return src;                                              
		    }                                        
		    return "";   
		}
	};
		
  /**
   * Fetches the service names into list and response, and on success its onPostExecute hands them
   * to spnServiceNameMeth.
   */
  class GetServiceName extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute() {}

		@SuppressWarnings("deprecation")
		@Override
		protected Void doInBackground(Void... unused) 
		{

			// Cancellation is checked once, so a task cancelled mid-call still runs to the end of
			// its catch blocks.
			if(!isCancelled())
			{
				
				SoapObject request = new SoapObject(NAMESPACE, "GetServiceName");
		      
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				 System.out.println("androidHttpTransport::::"+androidHttpTransport.toString());
				try {
					System.out.println("try i ");
					androidHttpTransport.call(SOAP_ACTION+"GetServiceName", envelope);
					response = (SoapObject) envelope.getResponse();
					int j = response.getPropertyCount();
					list = new String[j];
					// the first entry is replaced by the placeholder
					list[0] = "Select Service Name";
					// A reply with 5 properties gives a 5-entry list: the placeholder, then
					// properties 1 to 4.
					for (int i = 1; i < j; i++)
					{	
						list[i] = response.getPropertyAsString(i).toString();
						
					}
				}
				catch(SocketTimeoutException t)
				{
					t.printStackTrace();
					// Both a timeout and any other failure raise the same slow-connection alert
					// from the worker thread, which AlertBox moves to the UI thread.
					alertMsg = "Your internet connection is slow, Please try again later";
					AlertBox(alertMsg);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					alertMsg = "Your internet connection is slow, Please try again later";
				 	AlertBox(alertMsg);
				}
			}
			return null;
		}

		protected void onPostExecute(Void result)
		{
			// A null response means the call never returned a reply object.
			if(response != null){
				spnServiceNameMeth();
				
			}
			else
			{   
				alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
	            AlertBox(alertMsg);
			}

	    } 
	}
	/**
	 * Replaces the service spinner's adapter with the fetched list and listens for picks. Each
	 * real pick stores the name and starts a fresh ApplicationName task.
	 */
	public void spnServiceNameMeth()
	{
	     ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,list);
	     adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spnServiceName.setAdapter(adapter1);
		
		 spnServiceName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        @Override      
		        public void onNothingSelected(AdapterView<?> parent) {
		           
		        } 
		        @Override
		        public void onItemSelected(AdapterView<?> parent,View view, int pos, long id) {
		        	ApplicationName=spnServiceName.getSelectedItem().toString();

		        	// The placeholder at index 0 does not trigger a fetch, so selecting it again
		        	// changes nothing.
		        	if(	ApplicationName.contains("Select Service Name")== false)
		            {
		            	 spnApplicationName.setClickable(true);
		            	 applicationName = new ApplicationName();
		            	 applicationName.execute();
		            }
		           
		        }

		    });
		 
	}
	/**
	 * Fetches the application names for the service in ApplicationName, and on success its
	 * onPostExecute binds them through spinner2meth.
	 */
	class ApplicationName extends AsyncTask<Void, Void, Void> 
	{

	protected void onPreExecute()
	{
		
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Void doInBackground(Void... unused)
	{
		if(!isCancelled())
		{ 
			SoapObject request = new SoapObject(NAMESPACE, "GetApplicationName");
			request.addProperty("Service_Name", ApplicationName);	
			// A failed call must not pass the success check on the service list's reply.
			response = null;
			 
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		    envelope.dotNet = true;
		    envelope.setOutputSoapObject(request);
		    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		    try {
		    	androidHttpTransport.call(SOAP_ACTION+"GetApplicationName", envelope);
		    	 response = (SoapObject) envelope.getResponse();
		   	  	// Unlike the service list, every property is kept here, index 0 included, so no
		   	  	// placeholder is added.
		   	  	int j = response.getPropertyCount();
		   	  	AppName = new String[j];
			   	  	for(int i=0;i<j;i++)
					{
						AppName[i] = response.getPropertyAsString(i).toString();					
						
					}
		    }catch (SocketTimeoutException e) {
		    	alertMsg = "Your internet connection is slow, Please try again later";
	       	   	AlertBox(alertMsg);
	    	   	   
	       } catch (MalformedURLException e)
	       {
	       	
	       } catch (IOException e)
	       {
	      
	       }catch (Exception e)
	       {
	       
	       }
		}
		return null;
	}

	protected void onPostExecute(Void result)
	{
		if(response != null)
		{
			spinner2meth();
		}
		else
		{   
			alertMsg = "We don't have found any internet connection in your device, please enable internet connection and try again";
       	   	AlertBox(alertMsg);
		}
		
		
	}
	}

	/**
	 * Binds AppName to the application spinner. Picks are not acted on, since the submit task
	 * reads the selected item directly.
	 */
	public void spinner2meth()
	{
	    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,AppName);
	    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spnApplicationName.setAdapter(adapter2);
	    spnApplicationName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override      
	        public void onNothingSelected(AdapterView<?> parent) {
	        } 
	        @Override
	        public void onItemSelected(AdapterView<?> parent,View view, int pos1, long id) {
	        
	        }

	    });
	}
	/**
	 * Binds list to the service spinner looked up again by id, with a listener that does nothing.
	 * Unlike spnServiceNameMeth, picking here starts no application fetch.
	 */
	public void spinner()
	{
		Spinner spnServiceName = (Spinner) findViewById(R.id.spnServiceName);
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,list);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnServiceName.setAdapter(adapter1);
		
		 spnServiceName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        @Override      
		        public void onNothingSelected(AdapterView<?> parent) {
		           
		        } 
		        @Override
		        public void onItemSelected(AdapterView<?> parent,View view, int pos, long id) {
		           
		        }

		    });	
	}
	/**
	 * Each call builds and shows a new dialog, so two calls in a row stack two dialogs.
	 */
	public void AlertBox(String msg) //Alert Dialog Box
	{
		
		// The tasks call this from their worker threads too, so the dialog is built on the UI thread.
		runOnUiThread(new Runnable() {
		public void run()
		{
		AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
		 
		alertDialog.setMessage(msg);
		
		 
		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) 
		{
		}
		});
		alertDialog.show();
		}
		});
		
	}

	
		
		
}
