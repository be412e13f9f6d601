/*
 * Loads two dependent dropdowns from a SOAP service and shows a complaint form. onCreate starts
 * GetServiceName, which fills the list field off the UI thread and then binds it to the service
 * spinner. Picking a service copies its text into ApplicationName and starts the ApplicationName
 * task, which fills AppName and binds it to the application spinner. The fields list, AppName and
 * ApplicationName are written in background steps and read afterwards in onPostExecute on the UI
 * thread, so each spinner is rebuilt only after its array is complete. Submit validates the form,
 * then runs AsyncCallWS, whose onPostExecute renders displayText into txtResult.
 */
package in.mpo.mponline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.StringTokenizer;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SpinnerActivity extends Activity {
	EditText etName, etMobileNo, etApplicationNo, etComplaint;
	Spinner spnApplicationName, spnServiceName;
	TextView txtResult;
	TextView txtComplaint;
	Button btnSubmit;
	/**
	 * Service names from GetServiceName; replaced wholesale on each load and bound to
	 * spnServiceName.
	 */
	String[] list;
	/**
	 * Application names returned for the currently selected service; bound to spnApplicationName.
	 */
	String[] AppName;
	/**
	 * Text of the selected service item, sent as the Service_Name parameter of GetApplicationName.
	 */
	String ApplicationName;
	String[] stringArray;
	String[] stringArray2;
	EditText etApplicationName;
	EditText etServiceName;

	boolean exc = false;
	String Result = "";
	String editText = "";
	String resp = "";
	String displayText = "";
	private static String NAMESPACE = "http://tempuri.org/";
	private static String URL = "http://192.168.1.94/Services/ccewebservice.asmx";
	/**
	 * Each call appends its web method name to this prefix to build the SOAP action header, such
	 * as this prefix followed by GetServiceName.
	 */
	private static String SOAP_ACTION = "http://tempuri.org/";

	/**
	 * The callback returns false for every message, so after it runs the Handler's own
	 * handleMessage is still invoked.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (!Result.equals(null)) {
				}
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spinner);
		etName = (EditText) findViewById(R.id.etName);
		etMobileNo = (EditText) findViewById(R.id.etMobileNo);
		spnApplicationName = (Spinner) findViewById(R.id.spnApplicationName);
		etApplicationNo = (EditText) findViewById(R.id.etApplicationNo);
		etComplaint = (EditText) findViewById(R.id.etComplaint);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		spnServiceName = (Spinner) findViewById(R.id.spnServiceName);
		// Each filter rejects a whole inserted chunk if any character fails, so pasting "AB-12"
		// into the application number inserts nothing rather than "AB12".
		etApplicationNo.setFilters(new InputFilter[] { alphaNumericFilter });
		etName.setFilters(new InputFilter[] { alphaFilter });

		txtResult = (TextView) findViewById(R.id.txtResult);

		new GetServiceName().execute();
		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkValidation()) {
					try {
						AsyncCallWS task = new AsyncCallWS();
						task.execute();

					} catch (Exception ee) {
						System.out
								.println(ee.getMessage() + ";" + ee.getStackTrace());
					}
				}
			}
		});
	}

	/**
	 * All three checks run even after one fails, so every field is checked in one tap; the form
	 * passes only if mobile number, name and complaint all have text.
	 */
	private boolean checkValidation() {
		boolean ret = true;
		if (!Validation.hasText(etMobileNo, "Mobile No. can not be blank"))
			ret = false;
		if (!Validation.hasText(etName, "Name can not be blank"))
			ret = false;
		if (!Validation.hasText(etComplaint, "Complaint can not be blank!"))
			ret = false;
		return ret;
	}

	InputFilter alphaNumericFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			for (int k = start; k < end; k++) {

				// Returning an empty string discards the entire source range from start to end,
				// not just the offending character.
				if (!Character.isLetterOrDigit(source.charAt(k))) {
					return "";
				}

			}
			// Null tells the framework to accept the input unchanged.
			return null;
		}
	};

	InputFilter alphaFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence src, int start, int end,
				Spanned d, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Character.isLetter(src.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};

	/**
	 * Called from GetServiceName.onPostExecute once list holds the response; an empty list yields
	 * an empty spinner that never reports a selection.
	 */
	public void spnServiceNameMeth() {
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, list);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnServiceName.setAdapter(adapter1);
		spnServiceName.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// The item is read from the spinner rather than through pos; both name the same
				// entry here.
				ApplicationName = spnServiceName.getSelectedItem().toString();
				// Each selection starts a fresh task with its own progress dialog.
				new ApplicationName().execute();
			}
		});
	}

	/**
	 * Binds AppName after the ApplicationName task finishes; its listener does not store the
	 * chosen application.
	 */
	public void spinner2meth() {

		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, AppName);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnApplicationName.setAdapter(adapter2);
		spnApplicationName.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos1, long id) {
			}
		});
	}

	public void spinner() {
		Spinner spnServiceName = (Spinner) findViewById(R.id.spnServiceName);
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, list);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnServiceName.setAdapter(adapter1);
		spnServiceName.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Fetches application names for the service held in ApplicationName; the dialog covers the
	 * screen from onPreExecute until onPostExecute.
	 */
	class ApplicationName extends AsyncTask<Void, Void, Void> {
		private final ProgressDialog dialog = new ProgressDialog(
				SpinnerActivity.this);

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Loading data");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			// A failed call leaves the list empty, not null or the previous service's.
			AppName = new String[0];
			SoapObject rpc = new SoapObject(NAMESPACE, "GetApplicationName");
			rpc.addProperty("Service_Name", ApplicationName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// With dotNet set, ksoap2 encodes the request in the form that ASP.NET .asmx services
			// expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			try {
				androidHttpTransport
						.call(SOAP_ACTION + "GetApplicationName", envelope);
				// The reply is cast to a complex object whose properties are the names in order; a
				// reply of another type throws, is caught below, and leaves the empty array set
				// above.
				SoapObject response = (SoapObject) envelope.getResponse();

				int count = response.getPropertyCount();
				AppName = new String[count];
				// Zero properties give a zero-length array; each entry is the string form of one
				// property, so three returned names give AppName a length of 3.
				for (int i1 = 0; i1 < count; i1++) {
					AppName[i1] = response.getPropertyAsString(i1).toString();

				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();

			}
			// Runs on the UI thread after the background step, so the adapter sees the finished
			// array.
			spinner2meth();

		}
	}

	private class AsyncCallWS extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// A null displayText takes the else branch and shows the fixed no-records message.
			if (displayText != null && displayText != "") {

				// StringTokenizer skips empty tokens, so "A#B##C" adds "A", "B" and "C" to resp,
				// one per line.
				StringTokenizer tk = new StringTokenizer(displayText, "#");
				while (tk.hasMoreTokens()) {
					resp = resp + tk.nextToken() + "\n";
				}
				txtResult.setVisibility(View.VISIBLE);
				txtResult.setText(resp);
			} else {
				System.out.println("tv:::::" + txtResult.toString());
				txtResult.setVisibility(View.VISIBLE);
				txtResult
						.setText("No records Found for given barcode number in eDistrict Portal!! ");

			}

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}

	/**
	 * Started once from onCreate; its result seeds the service spinner, whose selection in turn
	 * drives the ApplicationName task.
	 */
	class GetServiceName extends AsyncTask<Void, Void, Void> {
		private final ProgressDialog dialog = new ProgressDialog(
				SpinnerActivity.this);

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Loading data");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			// A failed call leaves the list empty, not null.
			list = new String[0];
			// GetServiceName takes no parameters, unlike GetApplicationName.
			SoapObject request = new SoapObject(NAMESPACE, "GetServiceName");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			System.out.println("androidHttpTransport::::"
					+ androidHttpTransport.toString());
			try {
				System.out.println("try i ");

				androidHttpTransport.call(SOAP_ACTION + "GetServiceName",
						envelope);

				SoapObject response = (SoapObject) envelope.getResponse();

				// As with application names, the property count sets the array length and each
				// property becomes one entry.
				int count = response.getPropertyCount();
				list = new String[count];
				for (int i1 = 0; i1 < count; i1++) {
					list[i1] = response.getPropertyAsString(i1).toString();

				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// The service spinner is bound only here, after the dialog is dismissed.
			spnServiceNameMeth();
		}
	}

}
