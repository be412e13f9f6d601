/*
 * Looks up one grievance by number through a SOAP web service and shows its status and, when
 * present, its details. The search button hides the keyboard, checks that the number field is
 * filled and that a network is available, then starts a CheckGrvncStatus task. That task shows the
 * shared progress dialog, calls the service off the main thread, leaves the raw reply in resTxt
 * and passes a success flag to onPostExecute. onPostExecute then shows the result table, a
 * slow-connection alert or a no-grievance message. onDestroy cancels a task that is still running.
 */
package in.mpo.mponline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;

import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CheckGrievanceStatus extends Activity{
	private static String NAMESPACE = "http://tempuri.org/";
	private static String URL = "http://service-portal.example/AndroidServices/WebServices/AppService.asmx";
	private static String SOAP_ACTION = "http://tempuri.org/";
	ImageButton btnSearch;
	TextView txtResult,txtHeading,txtGrvncStatus,txtGrvncDtls;
	TableLayout tblRes;
	TableRow tblGrvncDtls;
	/**
	 * resTxt holds the raw service reply, or "Error" after a failed call; the background task
	 * writes it and onPostExecute reads it.
	 */
	String displayText,resTxt;
	ShowAlert alert =new ShowAlert();
	NetworkInfo nf;
	EditText etGrvncID;
	String TransactionID;
	ProgressBar pg;
	Button btnBack;
	TextView etAppNo,etAppName,etTransDT,etTransAmt,etServiceName,etPayMode,etPayTH;
	String alertMsg;
	private ProgressDialog dialog;
	/**
	 * Kept so onDestroy can cancel a task still in flight; each search replaces it with a new
	 * instance, since an AsyncTask can be executed only once.
	 */
	private CheckGrvncStatus checkGrvncStatus;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acctivity_grnvc_status);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        txtResult=(TextView)findViewById(R.id.txtResult);
        txtHeading=(TextView)findViewById(R.id.txtHeading);
        
        etGrvncID=(EditText)findViewById(R.id.etGrnvcNo);
        
        btnSearch=(ImageButton)findViewById(R.id.btnSearch);
        
        tblRes=(TableLayout)findViewById(R.id.tblRes);
        
        btnBack=(Button)findViewById(R.id.btnBack);
        
        txtGrvncStatus=(TextView)findViewById(R.id.txtGrvncStatus);
        txtGrvncDtls=(TextView)findViewById(R.id.txtGrvncDtls);
        
        tblGrvncDtls=(TableRow)findViewById(R.id.tableRow2);
        
        // One dialog serves every search: onPreExecute shows it and onPostExecute dismisses it.
        dialog=new ProgressDialog(this);
        
        
        // Starts LinksActivity as a new screen rather than finishing this one.
        btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent iMainPage = new Intent(CheckGrievanceStatus.this,LinksActivity.class);
            	startActivity(iMainPage);
			}
		});
        btnSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        // The keyboard is hidden before validation, so it closes even when the field is
		        // blank or there is no network.
		        inputManager.hideSoftInputFromWindow(v.getWindowToken(),
		                                   InputMethodManager.HIDE_NOT_ALWAYS);
				if (checkValidation()) {
					 if(NetworkUtilities.isNetworkAvailable(CheckGrievanceStatus.this)){
		                	checkGrvncStatus = new CheckGrvncStatus();
		                	checkGrvncStatus.execute();
				 	}else{
				 	     alertMsg ="We don't have found any internet connection in your phone, Please enable internet connection and try again.";
					     alert.showAlertDialog(CheckGrievanceStatus.this, alertMsg, true);
				 	    }
				}
					 	
			}
		});
        
	}
	
	/**
	 * Returns false when Validation.hasText rejects the grievance field, and then no request is
	 * sent.
	 */
	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(etGrvncID, "Grievance no. can not be blank")) ret = false;
		return ret;
	}
	
	
	@Override
	protected void onDestroy() {
		// An unfinished task is cancelled with interruption; AsyncTask then calls onCancelled
		// instead of onPostExecute, so no views are updated after the activity is gone.
		if (checkGrvncStatus!= null && checkGrvncStatus.getStatus() != AsyncTask.Status.FINISHED) {
			checkGrvncStatus.cancel(true);
		}
		super.onDestroy();
	}

	class CheckGrvncStatus extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			dialog.show();
		}
		
		@Override
		protected Boolean doInBackground(Void... unused) {
			Boolean result=false;
			// Cleared on each run so a reply from an earlier search is never reused.
			resTxt=null;
			if (!isCancelled()) {

			SoapObject request = new SoapObject(NAMESPACE,"CheckGrvncStatus");
			String GrvncID=etGrvncID.getText().toString();
			request.addProperty("GrvncNo", GrvncID);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// dotNet is the ksoap2 setting for .NET .asmx services such as this one.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			System.out.println("androidHttpTransport::::"+androidHttpTransport.toString());
			try {
				System.out.println("try i ");
				androidHttpTransport.call((SOAP_ACTION+"CheckGrvncStatus"),
						envelope);
				Object response = envelope.getResponse();
				resTxt = response.toString();
				// An empty SOAP reply prints as anyType{}. It is swapped for a readable message
				// that has no "Null" in it, so it still yields true and is shown as the status.
				if(resTxt.contains("anyType{}")){
					resTxt="No response from server!!";
				}
				// Success means only that the text lacks the case-sensitive word Null; for example
				// "Pending##Null" gives false and ends in the no-grievance message.
				if (!resTxt.contains("Null")) {
					result=true;
				}
			}catch (SocketTimeoutException t) {
				t.printStackTrace();
				resTxt="Error";
			}catch (Exception e) {
				e.printStackTrace();
				resTxt="Error";
			}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				
				// response is "status##details"; details may be absent
				String[] grnvcStatus=resTxt.split("##");
				txtGrvncStatus.setText(grnvcStatus[0]);
				// The details row is hidden for a single part, a literal null or an empty part.
				// For example, "Open##" splits to one element because split drops trailing empty
				// strings, while "Open##Sent to office" shows the row.
				if (grnvcStatus.length < 2 || grnvcStatus[1].toString().equals("null")||grnvcStatus[1].toString().isEmpty()) {
					tblGrvncDtls.setVisibility(View.GONE);
				}else{
				txtGrvncDtls.setText(grnvcStatus[1]);
				tblGrvncDtls.setVisibility(View.VISIBLE);
				}
				// On success the result table replaces the no-result text.
				tblRes.setVisibility(View.VISIBLE);
				txtResult.setVisibility(View.GONE);
				txtHeading.setVisibility(View.VISIBLE);
				
			}
			else 
				if (resTxt.contains("Error")) {
					alertMsg ="Your internet connection is slow, Please try again later";
					alert.showAlertDialog(CheckGrievanceStatus.this, alertMsg, true);
	            }
				else{
				// Any other false result, such as a reply containing Null, is reported as no
				// grievance found.
				txtResult.setVisibility(View.VISIBLE);
				txtHeading.setVisibility(View.GONE);
				txtResult.setText("No Grievance Found!");
				}
			}
		}
	
}
