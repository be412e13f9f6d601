/*
 * Finds service kiosks for a pincode and lists them. A search hides the keyboard, clears the
 * earlier list, validates the pincode and checks the network, then runs GetKioskList, which calls
 * the GetKioskListXML SOAP method in the background and keeps the reply in resTxt. On success,
 * ListViewLoaderTask parses that text with KioskXmlParser into one map per kiosk, builds a
 * SimpleAdapter and fills the list and total count. A failed call shows a slow-connection alert;
 * other failures show a no-kiosk message. onDestroy cancels the SOAP task if still running.
 */
package in.mpo.mponline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;

import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class KioskList extends Activity{
	private static String NAMESPACE = "http://tempuri.org/";
	private static String URL = "http://service-portal.example/AndroidServices/WebServices/AppService.asmx";
	private static String SOAP_ACTION = "http://tempuri.org/";
	ImageButton btnSearch;
	TextView txtResult,txtHeading,txtRowCount;
	ListView lvKioskList;
	String resTxt;
	ShowAlert alert =new ShowAlert();
	EditText etPinCode;
	ProgressBar pg;
	Button btnBack;
	/**
	 * Number of parsed kiosks. ListViewLoaderTask.doInBackground sets it and its onPostExecute
	 * reads it for the total line.
	 */
	int RowCount;
	TextView etAppNo,etAppName,etTransDT,etTransAmt,etServiceName,etPayMode,etPayTH;
	String alertMsg;
	private ProgressDialog dialog;
	/**
	 * Held so onDestroy can cancel it; each search makes a new instance, since an AsyncTask can be
	 * executed only once.
	 */
	private GetKioskList getKioskList;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acctivity_kiosk);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        dialog=new ProgressDialog(this);
        
        txtResult=(TextView)findViewById(R.id.txtResult);
        txtHeading=(TextView)findViewById(R.id.txtHeading);
        
        etPinCode=(EditText)findViewById(R.id.etPinCode);
        
        btnSearch=(ImageButton)findViewById(R.id.btnSearch);
        
        btnBack=(Button)findViewById(R.id.btnBack);
        
        lvKioskList=(ListView)findViewById(R.id.lvKioskList);
     
        txtRowCount=(TextView)findViewById(R.id.txtRowCount);
       
        btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent iMainPage = new Intent(KioskList.this,LinksActivity.class);
            	startActivity(iMainPage);
			}
		});
        
        btnSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        inputManager.hideSoftInputFromWindow(v.getWindowToken(),
		                                   InputMethodManager.HIDE_NOT_ALWAYS);
		        // The adapter is cleared and the list and count are hidden before validation, so a
		        // stale result never stays on screen, even when the new search is rejected.
		        lvKioskList.setAdapter(null);
		   		lvKioskList.setVisibility(View.GONE);
		   		txtRowCount.setVisibility(View.GONE);
		        if (checkValidation()) {
					 if(NetworkUtilities.isNetworkAvailable(KioskList.this)){
		                	getKioskList = new GetKioskList();
		                	getKioskList.execute();
					 	}else{
					 	     alertMsg ="We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						     alert.showAlertDialog(KioskList.this, alertMsg, true);
					 	    }
					}
				
			}
		});
        
	}
	
	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(etPinCode, "Pincode can not be blank")) ret = false;
		return ret;
	}
	
	@Override
	protected void onDestroy() {
		// Only the SOAP task is cancelled with interruption. AsyncTask then skips its
		// onPostExecute, so no loader task is started after the activity is destroyed.
		if (getKioskList!= null && getKioskList.getStatus() != AsyncTask.Status.FINISHED) {
			getKioskList.cancel(true);
		}
		super.onDestroy();
	}
	class GetKioskList extends AsyncTask<Void, Void, Boolean>{
	    	
		@Override
		protected void onPreExecute() {
			dialog.show();
		}
		@Override
		protected Boolean doInBackground(Void... unused) {
			Boolean result=false;
			// Cleared on each run so the previous search's reply is never reused.
			resTxt=null;
			if (!isCancelled()) {

			SoapObject request = new SoapObject(NAMESPACE,"GetKioskListXML");
			String PinCode=etPinCode.getText().toString();
			request.addProperty("PinCode", PinCode);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			System.out.println("androidHttpTransport::::"+androidHttpTransport.toString());
			try {
				System.out.println("try i ");
				androidHttpTransport.call((SOAP_ACTION+"GetKioskListXML"),
						envelope);
				Object response = envelope.getResponse();
				resTxt = response.toString();
				// An empty SOAP reply prints as anyType{} and becomes a message without Null, so
				// it counts as success and is handed to the XML parser.
				if(resTxt.contains("anyType{}")){
					resTxt="No response from server!!";
				}
				// Success is decided only by the absence of the case-sensitive text Null anywhere
				// in the reply.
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
				ListViewLoaderTask listViewLoaderTask = new ListViewLoaderTask();
	   		 	 //parse the XML in the background to load the list view
				listViewLoaderTask.execute(resTxt);
				// The list is made visible at once, while its adapter is still null; the loader
				// task fills it when parsing finishes.
				txtResult.setVisibility(View.GONE);
		   		lvKioskList.setVisibility(View.VISIBLE);
		   		txtHeading.setVisibility(View.VISIBLE);
	   		 	
			}
			else 
				if (resTxt.contains("Error")) {
					alertMsg ="Your internet connection is slow, Please try again later";
					alert.showAlertDialog(KioskList.this, alertMsg, true);
	            }
				else{
				// A false result whose text has no "Error" in it, such as a reply containing Null,
				// is shown as no kiosk found.
				lvKioskList.setVisibility(View.GONE);
				txtResult.setVisibility(View.VISIBLE);
				txtHeading.setVisibility(View.GONE);
				txtResult.setText("No Kiosk Found!");
				}
			}
		}
/**
 * Turns the reply XML into a list adapter off the main thread. A parse exception is logged and
 * returns a null adapter, which onPostExecute shows as no kiosk found.
 */
private class ListViewLoaderTask extends AsyncTask<String,Void,SimpleAdapter > {

	@Override
	protected SimpleAdapter doInBackground(String... strXML) {
		SimpleAdapter adapter = null;
		// Only the first argument is read; GetKioskList passes exactly one string.
		StringReader reader = new StringReader(strXML[0]);
		KioskXmlParser parser = new KioskXmlParser();
		List<HashMap<String,String>> KioskList;
		try{
			/** Getting the parsed data as a List construct */
				KioskList = parser.parse(reader);
				// Stored before the adapter is built, so onPostExecute can print the count.
				RowCount=KioskList.size();
		}catch(Exception ex){
			Log.d("Exception",ex.toString());
			return adapter;
		}
		// from and to pair up by index: kiosk_name fills txtKioskName, OwnerName fills
		// txtOwnerName, ChannelID fills txtChannelID and details fills txtKioskDetails. A key
		// missing from a map leaves its view empty.
		String from[] = {"kiosk_name","OwnerName","ChannelID","details"};//Keys used in Hashmap
		int to[] = {R.id.txtKioskName,R.id.txtOwnerName,R.id.txtChannelID,R.id.txtKioskDetails};//Ids of views in kiosk_list
		// One kiosk_list row is inflated for each map in the parsed list.
		adapter = new SimpleAdapter(getBaseContext(), KioskList, R.layout.kiosk_list, from,to);
		return adapter;
	}
	 
	 @Override
	 protected void onPostExecute(SimpleAdapter adapter) {   
		 ListView list = (ListView) findViewById(R.id.lvKioskList);
		 if(adapter != null){
			list.setAdapter(adapter);
			ListviewHeight.setListViewHeightBasedOnChildren(list);
			// The divider is a horizontal gradient that is fully transparent (color 0) at both
			// ends, drawn 1 pixel high.
			GradientDrawable gd = new GradientDrawable(
					GradientDrawable.Orientation.RIGHT_LEFT, new int[] {0, 0xFF828E8C, 0});
			list.setDivider(gd);
            list.setDividerHeight(1);
            // For example, three parsed kiosks give "Total Kiosk : 3".
            txtRowCount.setText("Total Kiosk : "+RowCount);
		    list.setVisibility(View.VISIBLE);
		    txtRowCount.setVisibility(View.VISIBLE);
		 }else{
			 // Reached on a parse failure; it uses the outer activity's views to show the no-kiosk
			 // message.
			 lvKioskList.setVisibility(View.GONE);
				txtResult.setVisibility(View.VISIBLE);
				txtHeading.setVisibility(View.GONE);
				txtResult.setText("No Kiosk Found!");
		 }
	 } 
}
}
