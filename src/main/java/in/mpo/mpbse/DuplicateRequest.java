/*
 * Screen for asking for a duplicate marksheet, certificate or migration document. onCreate fills
 * the class, exam-type, document-type and year spinners and wires three buttons: Back, a lookup
 * button that checks the inputs and starts CheckCandidateDtls, and a submit button.
 * CheckCandidateDtls copies the inputs, calls the getStudentDtls SOAP operation off the UI thread
 * and keeps the raw reply in resTxt. Its onPostExecute then either fills the detail TextViews or
 * shows a message. Submitting needs the confirmation checkbox ticked and hands the current
 * selections, plus the centre code shown, to SubmitDuplicateReqst inside a Struct_DuplicateReqst.
 */
package in.mpo.mpbse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.database.NetworkUtilities;
import in.mpo.database.ShowAlert;
import in.mpo.mponline.LinksActivity;
import in.mpo.mponline.R;
import in.mpo.mponline.Validation;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DuplicateRequest extends Activity {

	Context context = null;
	/**
	 * Raw reply of the last lookup; doInBackground writes it, or sets it to "Error" when the call
	 * throws, and onPostExecute reads it to choose what to show.
	 */
	String resTxt = null;

	// Variable For using with AsyncTask
	private ProgressDialog dialog;

	// Dynamic variables(s),
	String responseReult[];
	String ClassName, ExamType, DocType, YearPass;

	// Static variable(s),
	private static String NAMESPACE = "http://tempuri.org/";
	private static String URL = "https://203.0.113.10/MPOWebServices/MPBSE.asmx";
	/**
	 * The action sent is this prefix followed by the operation name, the same name used for the
	 * request element in NAMESPACE.
	 */
	private static String SOAP_ACTION = "http://tempuri.org/";

	SoapObject request = null;
	SoapObject response = null;

	ShowAlert alert = new ShowAlert();
	String alertMsg;

	Spinner spnPassYear, spnClass, spnExamType, spnDocType;
	Button btnGetDtls, btnBack, btnVerifyRQ;
	LinearLayout lnlResult, viewResult;
	TextView rtEnRoll, rtName, rtFatherName, rtMotherName, rtDOB, rtSchCode,
			rtEduRes, txtResult , rtCentCode, rtRegPvt;

	EditText etRollNo;

	TextView txtHeading;
	CheckBox chckVerify;

	/**
	 * Latest lookup task, kept so onDestroy can cancel it; each lookup click replaces it with a
	 * new instance.
	 */
	private CheckCandidateDtls checkCandidateDtls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mpbse_duplicate_reqst);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		context = getApplicationContext();
		// The dialog gets the activity itself rather than the application context stored above,
		// because a dialog needs an activity window to attach to.
		dialog = new ProgressDialog(DuplicateRequest.this);

		spnClass = (Spinner) findViewById(R.id.spnClass);
		spnExamType = (Spinner) findViewById(R.id.spnExamType);
		spnDocType = (Spinner) findViewById(R.id.spnDocType);
		spnPassYear = (Spinner) findViewById(R.id.spnPassYear);
		viewResult = (LinearLayout) findViewById(R.id.viewResult);
		txtResult = (TextView) findViewById(R.id.txtResult);

		etRollNo = (EditText) findViewById(R.id.etRollNo);
		btnGetDtls = (Button) findViewById(R.id.btnGetDtls);
		btnVerifyRQ = (Button) findViewById(R.id.btnVerifyRQ);
		btnBack = (Button) findViewById(R.id.btnBack);
		txtHeading = (TextView) findViewById(R.id.txtHeading);

		// The filter runs on every edit, so the roll number field only ever holds letters and
		// digits.
		etRollNo.setFilters(new InputFilter[] { numericFilter });
		rtName = (TextView) findViewById(R.id.rtName);
		rtFatherName = (TextView) findViewById(R.id.rtFName);
		rtMotherName = (TextView) findViewById(R.id.rtMotherName);
		rtDOB = (TextView) findViewById(R.id.rtDOB);
		rtEnRoll = (TextView) findViewById(R.id.rtEnRoll);
		rtCentCode = (TextView) findViewById(R.id.rtCentCode);
		rtSchCode = (TextView) findViewById(R.id.rtSchCode);
		rtRegPvt = (TextView) findViewById(R.id.rtRegPvt);
		rtEduRes = (TextView) findViewById(R.id.rtEduRes);
		chckVerify = (CheckBox) findViewById(R.id.chckVerify);
		lnlResult = (LinearLayout) findViewById(R.id.lnlResult);

		// Create List with Class
		List<SpinnerObject> Class = new ArrayList<SpinnerObject>();
		Class.add(new SpinnerObject("0", "Select Class"));
		Class.add(new SpinnerObject("10", "10th"));
		Class.add(new SpinnerObject("12", "12th"));

		ArrayAdapter<SpinnerObject> getClass = new ArrayAdapter<SpinnerObject>(
				this, android.R.layout.simple_spinner_item, Class);
		getClass.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnClass.setAdapter(getClass);

		// Create List with Exam Type
		List<SpinnerObject> Exam = new ArrayList<SpinnerObject>();
		Exam.add(new SpinnerObject("0", "Select Exam Type"));
		Exam.add(new SpinnerObject("M", "Main"));
		Exam.add(new SpinnerObject("S", "Supp"));

		ArrayAdapter<SpinnerObject> getExam = new ArrayAdapter<SpinnerObject>(this, android.R.layout.simple_spinner_item,
				Exam);
		getExam.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnExamType.setAdapter(getExam);

		// Create List with Document Type
		List<SpinnerObject> Doc = new ArrayList<SpinnerObject>();
		Doc.add(new SpinnerObject("0", "Select Document Type"));
		Doc.add(new SpinnerObject("DMa", "Duplicate Marksheet"));
		Doc.add(new SpinnerObject("DCe", "Duplicate Certificate"));
		Doc.add(new SpinnerObject("DMi", "Duplicate Migration"));

		ArrayAdapter<SpinnerObject> getDOC = new ArrayAdapter<SpinnerObject>(
				this, android.R.layout.simple_spinner_item, Doc);
		getDOC.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnDocType.setAdapter(getDOC);

		// Spinner Drop down Elements
		ArrayList<String> years = new ArrayList<String>();
		// The year list runs from 1999 to the current calendar year inclusive, so if the current
		// year is Y it has Y - 1998 entries, oldest first.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 1999; i <= thisYear; i++) {
			years.add(Integer.toString(i));
		}

		ArrayAdapter<String> PassYear = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, years);
		PassYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnPassYear.setAdapter(PassYear);

		// Switching back to LinksActivity
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent iMainPage = new Intent(DuplicateRequest.this,
						LinksActivity.class);
				startActivity(iMainPage);
			}
		});

		// Start AsyncTask - Sending data from Device to Service
		btnGetDtls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// Getting Dropdown value
				ClassName = ((SpinnerObject) spnClass.getSelectedItem())
						.getId();
				ExamType = ((SpinnerObject) spnExamType.getSelectedItem())
						.getId();
				DocType = ((SpinnerObject) spnDocType.getSelectedItem())
						.getId();
				YearPass = spnPassYear.getSelectedItem().toString();

				// Getting EditText lenght
				int RollLength = etRollNo.getText().length();

				// Check Field Validation
				if (checkValidation()) {

					if (NetworkUtilities.isNetworkAvailable(DuplicateRequest.this)) {

						if (ClassName == "0") {
							alertMsg = "Please Select Class";
							alert.showAlertDialog(DuplicateRequest.this, alertMsg,
									true);

						} else if (ExamType == "0") {
							alertMsg = "Please Select Exam Type";
							alert.showAlertDialog(DuplicateRequest.this, alertMsg,
									true);

						} else if (DocType == "0") {
							alertMsg = "Please Select Document Type";
							alert.showAlertDialog(DuplicateRequest.this, alertMsg,
									true);
						} else if (RollLength <= 7) {
							alertMsg = "Please Enter Valid Roll Number";
							alert.showAlertDialog(DuplicateRequest.this, alertMsg,
									true);
						} else {
							// A fresh task is created per click because an AsyncTask instance can
							// be executed only once.
							checkCandidateDtls = new CheckCandidateDtls();
							checkCandidateDtls.execute();
						}

					} else {
						// do something when internet is not available
						alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";
						alert.showAlertDialog(DuplicateRequest.this, alertMsg,
								true);
					}
				}

			}
		});

		// Submit Duplicate Request
		btnVerifyRQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Getting Dropdown value
				ClassName = ((SpinnerObject) spnClass.getSelectedItem())
						.getId();
				ExamType = ((SpinnerObject) spnExamType.getSelectedItem())
						.getId();
				DocType = ((SpinnerObject) spnDocType.getSelectedItem())
						.getId();
				YearPass = spnPassYear.getSelectedItem().toString();

				// The centre code comes from the TextView that a successful lookup fills with
				// field 5 of the reply.
				String CentCode = rtCentCode.getText().toString();
				String RollNo = etRollNo.getText().toString();

				if (chckVerify.isChecked()) {
					Intent iDuplicateRqst = new Intent(DuplicateRequest.this,
							SubmitDuplicateReqst.class);

					// Struct_DuplicateReqst is Parcelable, so it travels inside the Intent under
					// the key "StDetails" and is rebuilt by its CREATOR when read back.
					Struct_DuplicateReqst t_Struct_DupliateRqst = new Struct_DuplicateReqst(
							RollNo, CentCode, YearPass, ExamType, DocType,
							ClassName);

					iDuplicateRqst.putExtra("StDetails",
							t_Struct_DupliateRqst);
					startActivity(iDuplicateRqst);
				} else {
					// Without the tick nothing is sent; turning the checkbox text red is the only
					// feedback.
					chckVerify.setFocusable(true);
					chckVerify.setTextColor(getResources().getColor(
							R.color.Red));
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Cancelling with interruption stops a pending lookup from updating views of a destroyed
		// activity; a finished task is left alone.
		if (checkCandidateDtls != null
				&& checkCandidateDtls.getStatus() != AsyncTask.Status.FINISHED) {
			checkCandidateDtls.cancel(true);
		}
		super.onDestroy();
	}

	// Validate input fields
	private boolean checkValidation() {
		// Starts true and drops to false when Validation.hasText returns false; only the roll
		// number is checked here.
		boolean ret = true;

		if (!Validation.hasText(etRollNo, "Roll No. can not be blank"))
			ret = false;

		return ret;
	}

	// Rejects input containing anything other than letters and digits
	InputFilter numericFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Returning "" discards the whole inserted chunk, so pasting "12-3" inserts nothing;
			// returning null keeps the input unchanged.
			for (int k = start; k < end; k++) {
				if (!Character.isLetterOrDigit(source.charAt(k))) {
					return "";
				}
			}
			return null;
		}
	};

	/**
	 * Lookup task: onPreExecute shows the dialog, doInBackground makes the SOAP call and returns
	 * whether the reply holds enough fields, and onPostExecute updates the UI. The parameter and
	 * progress types are unused.
	 */
	private class CheckCandidateDtls extends AsyncTask<String, Void, Boolean> {

		/**
		 * These fields are set when the task is constructed on the UI thread, so doInBackground
		 * works from a copy and never reads the views from the background thread.
		 */
		String ClassName = ((SpinnerObject) spnClass.getSelectedItem()).getId();

		String ExamType = ((SpinnerObject) spnExamType.getSelectedItem()).getId();

		String DocType = ((SpinnerObject) spnDocType.getSelectedItem()).getId();

		String YearPass = spnPassYear.getSelectedItem().toString();

		String RollNum = etRollNo.getText().toString();

		@Override
		protected Boolean doInBackground(String... params) {
			// b stays null only when the task was already cancelled; in that case AsyncTask calls
			// onCancelled instead of onPostExecute.
			Boolean b = null;
			Boolean result = false;
			resTxt = null;
			if (!isCancelled()) {
				request = new SoapObject(NAMESPACE, "getStudentDtls");

				request.addProperty("RollNo",RollNum);
				request.addProperty("passYear", YearPass);
				request.addProperty("examType",ExamType);
				request.addProperty("docType",DocType);
				request.addProperty("passClass",ClassName);
				System.out.println();
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// dotNet makes ksoap2 write the request in the form ASP.NET web services expect.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				System.out.println("androidHttpTransport::::"
						+ androidHttpTransport.toString());
				try {
					System.out.println("try i ");
					androidHttpTransport.call(SOAP_ACTION + "getStudentDtls",
							envelope);
					Object response = envelope.getResponse();
					resTxt = response.toString();
					// An empty reply is replaced by a message that has neither "&&" nor enough
					// "##" fields, so it ends as false and onPostExecute shows "No Details
					// Found!".
					if (resTxt.contains("anyType{}")) {
						resTxt = "No response from server!!";
					}
					// A reply containing "&&" or "Null" counts as no match; in onPostExecute the
					// text after the first "&&" becomes the shown message.
					if (resTxt.contains("&&")) {
						result = false;
					} else if (resTxt.contains("Null")) {
						result = false;
					} else {
						// Limit -1 keeps trailing empty fields, so "A##B##C##D##E##F##G##H##"
						// still splits into 9 parts and passes.
						result = resTxt.split("##", -1).length >= 9;
					}
					b = result;
				} catch (SocketTimeoutException t) {
					t.printStackTrace();
					resTxt = "Error";
					b = result;
				} catch (Exception e) {
					e.printStackTrace();
					resTxt = "Error";
					b = result;
				}
			}// end of isCancelled if
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// The dialog is closed on every outcome before any result or alert is shown.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Success has already guaranteed at least 9 "##" fields, so indexes 0 to 8 exist; this
			// order ties each field to its TextView.
			if (result == true) {
				String[] responseRes = resTxt.split("##", -1);
				rtName.setText(responseRes[0]);
				rtFatherName.setText(responseRes[1]);
				rtMotherName.setText(responseRes[2]);
				rtDOB.setText(responseRes[3]);
				rtEnRoll.setText(responseRes[4]);
				rtCentCode.setText(responseRes[5]);
				rtSchCode.setText(responseRes[6]);
				rtRegPvt.setText(responseRes[7]);
				rtEduRes.setText(responseRes[8]);

				lnlResult.setVisibility(View.VISIBLE);
				txtResult.setVisibility(View.GONE);
				txtHeading.setVisibility(View.VISIBLE);
			} else {
				// "Error" is what either catch block leaves in resTxt, so network and parsing
				// failures both show the slow-connection alert.
				if (resTxt.contains("Error")) {
					alertMsg = "Your internet connection is slow, Please try again later";
					alert.showAlertDialog(DuplicateRequest.this, alertMsg,
							true);
				} else {
					// Set Values
					txtResult.setVisibility(View.VISIBLE);
					txtHeading.setVisibility(View.GONE);
					// For a reply "x&&msg", the text shows "msg".
					if (resTxt.contains("&&")) {
						String[] responseRes = resTxt.split("&&");
						txtResult.setText(responseRes[1]);
					} else {
						txtResult.setText("No Details Found!");
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground starts, so the dialog is up for the
			// whole call.
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... progress) {
		}
	}// End of CheckCandidateDtls ASynTask
}
