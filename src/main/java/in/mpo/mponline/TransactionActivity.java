/*
 * Looks up payment details for a transaction ID through the CheckTrasnsactionDtls SOAP method and
 * shows them in a table. The search button hides the keyboard, requires a non-blank ID, checks
 * connectivity through NetworkUtilities and then starts CheckTransDtls. The background step leaves
 * the raw reply in displayText and returns whether it is a usable '#'-separated record.
 * onPostExecute then fills seven fields, shows a connection alert, or shows a not-found message
 * quoting TransactionID. onDestroy cancels a task that is still running.
 */
package in.mpo.mponline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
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
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;

import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TransactionActivity extends Activity {
	ShowAlert alert = new ShowAlert();
	EditText etTransID;
	ProgressBar pg;
	String alertMsg;
	ImageButton btnSearch;
	TextView txtResult, etTransAmt, etTransDT, etPayMode, etPayTH,
			etServiceName, etAppName, etAppNo, txtHeading;
	private CheckTransDtls checkTransDtls;
	private ProgressDialog dialog;
	TextView tv;
	String TransactionID;
	NetworkInfo nf;
	TableLayout tblRes;
	Button btnBack;

	private static String NAMESPACE = "http://tempuri.org/";
	private static String URL = "https://portal.example/AppAndroid/AppWebservices/AppAndroid.asmx";
	private static String SOAP_ACTION = "http://tempuri.org/";
	String displayText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acctivity_trans);
		// Locking portrait means rotating the device does not restart the activity while a lookup
		// is in flight.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		txtResult = (TextView) findViewById(R.id.txtResult);
		txtHeading = (TextView) findViewById(R.id.txtHeading);
		etTransID = (EditText) findViewById(R.id.etTransID);
		etTransAmt = (TextView) findViewById(R.id.etTransAmt);
		etTransDT = (TextView) findViewById(R.id.etTransDT);
		etPayMode = (TextView) findViewById(R.id.etPayMode);
		etPayTH = (TextView) findViewById(R.id.etPayTH);
		etServiceName = (TextView) findViewById(R.id.etServiceName);
		etAppName = (TextView) findViewById(R.id.etAppName);
		etAppNo = (TextView) findViewById(R.id.etAppNo);

		btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		tblRes = (TableLayout) findViewById(R.id.tblRes);

		btnBack = (Button) findViewById(R.id.btnBack);

		ConnectivityManager cn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		nf = cn.getActiveNetworkInfo();
		dialog = new ProgressDialog(this);

		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back opens LinksActivity as a new screen instead of finishing this one.
				Intent iMainPage = new Intent(TransactionActivity.this,
						LinksActivity.class);
				startActivity(iMainPage);

			}
		});

		btnSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden first so it does not cover the result table.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				if (checkValidation()) {
					if (NetworkUtilities
							.isNetworkAvailable(TransactionActivity.this)) {
						checkTransDtls = new CheckTransDtls();
						checkTransDtls.execute();
					} else {
						alertMsg = "We don't have found any internet connection in your phone, " +
								"Please enable internet connection and try again.";
						alert.showAlertDialog(TransactionActivity.this,
								alertMsg, true);
					}
				}

			}
		});
	}

	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(etTransID, "Transaction ID can not be blank"))
			ret = false;
		return ret;
	}

	@Override
	protected void onDestroy() {
		// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so no UI update
		// reaches a destroyed activity; doInBackground checks isCancelled only before it starts
		// the call.
		if (checkTransDtls != null
				&& checkTransDtls.getStatus() != AsyncTask.Status.FINISHED) {
			checkTransDtls.cancel(true);
		}
		super.onDestroy();
	}

	private class CheckTransDtls extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(String... params) {
			// b stays null only when the task was already cancelled, and then onPostExecute is not
			// called, so the unboxing there never sees null.
			Boolean b = null;
			Boolean result = false;
			// Cleared first so a previous lookup's reply cannot be shown for this one.
			displayText = null;
			if (!isCancelled()) {
				SoapObject rpc2 = new SoapObject(NAMESPACE,
						"CheckTrasnsactionDtls");
				// Kept in a field so the not-found message can quote the ID that was searched.
				TransactionID = etTransID.getText().toString();
				rpc2.addProperty("TransactionID", TransactionID);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(rpc2);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				System.out.println("androidHttpTransport::::"
						+ androidHttpTransport.toString());
				try {
					System.out.println("try i ");
					androidHttpTransport.call(SOAP_ACTION
							+ "CheckTrasnsactionDtls", envelope);

					Object response2 = envelope.getResponse();
					displayText = response2.toString();
					// "anyType{}" is how ksoap2 prints an empty complex reply; the substitute text
					// has no '#', so it fails the check below and leads to the not-found message.
					if (displayText.contains("anyType{}")) {
						displayText = "No response from server!!";

					}
					// A record is accepted only if it lacks the text "Null" and has at least seven
					// '#'-separated fields; limit -1 keeps trailing empty fields, so
					// "100#d#Svc#Name#Card#Bank#A1" gives 7 and passes while "100#d" gives 2 and
					// fails.
					if (!displayText.contains("Null") && displayText.split("#", -1).length >= 7) {
						result = true;
					}
					b = result;

				} catch (SocketTimeoutException t) {
					t.printStackTrace();
					displayText = "Error";
					b = result;
				} catch (Exception e) {
					e.printStackTrace();
					displayText = "Error";
					b = result;
				}
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing()) {
				dialog.dismiss();

			}
			if (result) {

				txtResult.setVisibility(View.GONE);
				tblRes.setVisibility(View.VISIBLE);
				txtHeading.setVisibility(View.VISIBLE);
				
				// The text is split the same way as in the check, so indices 0 to 6 exist; any
				// fields past the seventh are ignored.
				String[] resText = displayText.split("#", -1);
				etTransAmt.setText(resText[0]);
				etTransDT.setText(resText[1]);
				etServiceName.setText(resText[2]);
				etAppName.setText(resText[3]);
				etPayMode.setText(resText[4]);
				etPayTH.setText(resText[5]);
				etAppNo.setText(resText[6]);
				displayText = "null";

			} else {
				// Any reply containing "Error" takes this branch too, not only the text set by the
				// catch blocks.
				if (displayText.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(TransactionActivity.this,
							alertMsg, true);

				}else{
				// The table and heading are hidden so a previous result is not left beside the new
				// message.
				txtHeading.setVisibility(View.GONE);
				tblRes.setVisibility(View.GONE);
				txtResult.setVisibility(View.GONE);
				txtResult.setText("");
				txtResult.setVisibility(View.VISIBLE);
				txtResult.setText("No payment details found against this Transaction ID:"+TransactionID);
				}
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}
}
