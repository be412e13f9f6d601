/*
 * Looks up a counselling candidate's status by course, round and roll number. onCreate fills the
 * course spinner from the local database, and picking a course calls BindRound, which refills the
 * round spinner through the same getAllValues helper. Submit validates the roll number, checks
 * connectivity and both selections, then starts CheckCandidateDtls, which calls a SOAP method on a
 * background thread and leaves the raw reply in resTxt. onPostExecute splits that reply into four
 * "&&" sections, each holding "#"-separated fields, and shows or hides one panel per section.
 */
package in.mpo.dtecounselling;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CheckCandidateStatus extends Activity {

    /**
     * Result panels, one per reply section plus a footer; onPostExecute toggles each between
     * VISIBLE and GONE.
     */
    LinearLayout relBasicDetails, relRegistration, relVerfication, relChoice,
            relMoreDetails;
    /**
     * NAMESPACE and SOAP_ACTION hold the same value; the action sent is SOAP_ACTION followed by
     * the method name.
     */
    private static String NAMESPACE = "http://tempuri.org/";
    private static String URL = "https://mponline.gov.in/MPOandroid/MPOwebservices/DTEAndroid.asmx";
    private static String SOAP_ACTION = "http://tempuri.org/";
    Spinner spnCourse, spnRound;
    EditText etRollNo;
    Button btnSubmit, btnBack;
    LinearLayout viewResult;
    /**
     * Opened and closed around each query in getAllValues rather than held open for the activity's
     * lifetime.
     */
    DBAdapter db = null;
    /**
     * Course receives the cursor of every getAllValues query, whichever spinner is being filled.
     */
    Cursor Course, Round;
    Context context = null;
    /**
     * resTxt is written on the background thread and read in onPostExecute; besides a real reply
     * it can hold the markers "null", "error" or the no-response text.
     */
    String resTxt = null,alertMsg;
    NetworkInfo nf;
    /**
     * Kept so onDestroy can cancel a lookup still in flight.
     */
    private CheckCandidateDtls checkCandidateDtls;
    String displayText;
    String[] responseReult;
    String[] strBasicDetails;
    String[] strRegistration;
    String[] strVerification;
	String[] strChoice;
    TextView txtResult, etName, etFName, etGender, etDOB, etRollNoT,
            etRegTansID, etRegPayMode, etRegTransAmt, etRegFee,
            etRegTransDate, etChTransID, etChPayMode,
            etChTransAmt, etChFee, etChTransDate, etVerifiedBy, etHelpCenter,
            etVerDate,etVerStatus, etMoreDetails;
    String TransactionID;
    SoapObject request = null;
    SoapObject response = null;
    private ProgressDialog dialog;
    ShowAlert alert = new ShowAlert();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dte_candidate_status);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        db = new DBAdapter(this);
        ConnectivityManager cn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        nf = cn.getActiveNetworkInfo();

        CharSequence text = "";
        int duration = Toast.LENGTH_LONG;
        context = getApplicationContext();
        dialog = new ProgressDialog(this);

        spnCourse = (Spinner) findViewById(R.id.spnCourseName);
        spnRound = (Spinner) findViewById(R.id.spnRoundName);
        etRollNo = (EditText) findViewById(R.id.etRollNo);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnBack = (Button) findViewById(R.id.btnBack);
        viewResult = (LinearLayout) findViewById(R.id.viewResult);
        txtResult = (TextView) findViewById(R.id.txtResult);
        etMoreDetails = (TextView) findViewById(R.id.etMoreDetails);
        // Blocks any typed or pasted input that contains a character other than a letter or digit.
        etRollNo.setFilters(new InputFilter[] { alphaNumericFilter });

        relBasicDetails = (LinearLayout) findViewById(R.id.relBasicDetails);
        relRegistration = (LinearLayout) findViewById(R.id.relRegDetails);
        relVerfication = (LinearLayout) findViewById(R.id.relVerDetails);
        relChoice = (LinearLayout) findViewById(R.id.relChDetails);
        relMoreDetails = (LinearLayout) findViewById(R.id.relMoreDetails);

        etRollNoT = (TextView) findViewById(R.id.txtRollNo);
        etName = (TextView) findViewById(R.id.etName);
        etFName = (TextView) findViewById(R.id.etFName);
        etGender = (TextView) findViewById(R.id.etGender);
        etDOB = (TextView) findViewById(R.id.etDOB);

        etRegTansID = (TextView) findViewById(R.id.etRegTransID);
        etRegPayMode = (TextView) findViewById(R.id.etRegPayMode);
        etRegTransAmt = (TextView) findViewById(R.id.etRegAmt);
        etRegFee = (TextView) findViewById(R.id.etRegFee);
        etRegTransDate = (TextView) findViewById(R.id.etRegTransDate);

        etVerifiedBy = (TextView) findViewById(R.id.etVerifiedBy);
        etHelpCenter = (TextView) findViewById(R.id.etHelpCenter);
        etVerDate = (TextView) findViewById(R.id.etVerDate);
        etVerStatus = (TextView) findViewById(R.id.etVerStatus);

        etChTransID = (TextView) findViewById(R.id.etChTransID);
        etChPayMode = (TextView) findViewById(R.id.etChPayMode);
        etChTransAmt = (TextView) findViewById(R.id.etChAmt);
        etChFee = (TextView) findViewById(R.id.etChFee);
        etChTransDate = (TextView) findViewById(R.id.etChTransDate);

        try {
            // The list starts with a placeholder whose id is "0", followed by every Course_Master
            // row.
            List<SpinnerObject> CourseName = getAllValues("SELECT CM_COURSE_ID,CM_COURSE_NAME FROM Course_Master",
					"spnCourse");
            ArrayAdapter<SpinnerObject> getCourseName = new ArrayAdapter<SpinnerObject>(
                    this, android.R.layout.simple_spinner_item, CourseName);
            getCourseName
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnCourse.setAdapter(getCourseName);
        } catch (SQLException ex) {

            Log.e("Exception on query", ex.toString());

            context = getApplicationContext();
            text = ex.toString();

            Toast.makeText(context, text, duration).show();
        }
        // Attached after the adapter, so each course selection rebuilds the round list for that
        // course.
        spnCourse.setOnItemSelectedListener(spnCourseOnSelectedListener);

        btnBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent iMainPage = new Intent(CheckCandidateStatus.this,
                        LinksActivity.class);
                startActivity(iMainPage);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                InputMethodManager inputMethodManager = 
                        (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 
                         InputMethodManager.HIDE_NOT_ALWAYS);
        		// Ids are read only to test for the "0" placeholders; the task reads its own
        		// copies when it is constructed.
        		String CourseName = ((SpinnerObject) spnCourse.getSelectedItem()).getId();
        		String RoundName = ((SpinnerObject) spnRound.getSelectedItem()).getId();
        		if (checkValidation()) {
        			if (NetworkUtilities.isNetworkAvailable(CheckCandidateStatus.this)) {
                		// Both ids must differ from "0". A new task object is created for each
                		// lookup because an AsyncTask can only be executed once.
                		if(!"0".equals(CourseName) && !"0".equals(RoundName))
                			(checkCandidateDtls = new CheckCandidateDtls()).execute();
        				else{
        					alertMsg = "Please select Course Name!";	
        					alert.showAlertDialog(CheckCandidateStatus.this, alertMsg,true);
        				}
        			}else{
        				// Reached when NetworkUtilities reports no network; the roll number has
        				// already passed validation.
        				alertMsg = "We don't have found any internet connection in your phone, Please enable internet connection and try again.";	
    					alert.showAlertDialog(CheckCandidateStatus.this, alertMsg,true);
        			}
        		}
        	}
            });
    }

    private AdapterView.OnItemSelectedListener spnCourseOnSelectedListener = new AdapterView.OnItemSelectedListener() {

        // Fires on every course change and reloads the rounds that belong to that course.
        public void onItemSelected(AdapterView<?> parentView,
                View selectedItemView, int position, long id) {
            BindRound();

        }

        public void onNothingSelected(AdapterView<?> parentView) {
        }
    };

    /**
     * Builds a join of COURSE_PHASE_MASTER and ROUND_MASTER for the selected course id, ordered by
     * RM_ORDER, and puts the rows into spnRound. Because getAllValues adds the "Select Round Name"
     * placeholder only while the course placeholder is selected, a real course yields a round list
     * whose first real round is preselected. Only course "0" produces a round "0".
     */
    void BindRound() {

        String CourseID = ((SpinnerObject) spnCourse.getSelectedItem())
                .getId();

        Context context = getApplicationContext();
        CharSequence text = "";
        int duration = Toast.LENGTH_LONG;
        try {

            // The course id is concatenated into the SQL text, and the rows come back as id and
            // name.
            List<SpinnerObject> Round = getAllValues(
                    "SELECT PM_ROUND_ID,RM_ROUND_NAME "
                            + "FROM COURSE_PHASE_MASTER CM,ROUND_MASTER RM "
                            + "WHERE RM_ROUND_ID=PM_ROUND_ID AND PM_COURSE_ID='"
                            + CourseID + "' ORDER BY RM_ORDER ASC",
					"spnRound");
            ArrayAdapter<SpinnerObject> getRoundName = new ArrayAdapter<SpinnerObject>(
                    this, android.R.layout.simple_spinner_item, Round);
            getRoundName
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnRound.setAdapter(getRoundName);
        } catch (SQLException ex) {

            // A query failure is logged and shown as a toast, and spnRound keeps its previous
            // adapter.
            Log.e("Exception on query", ex.toString());

            context = getApplicationContext();
            text = ex.toString();

            Toast.makeText(context, text, duration).show();
        }
    }

    /**
     * Runs SQLQuery and turns each row into a SpinnerObject, using column 0 as the id and column 1
     * as the label. spnName decides which placeholder, if any, goes first. The database is opened
     * and closed on each call.
     */
    private List<SpinnerObject> getAllValues(String SQLQuery, String spnName) {

        List<SpinnerObject> labels = new ArrayList<SpinnerObject>();

        db.open();
        Course = db.ExecuteQuery(SQLQuery);
        // spinner Label
        if (spnName.contains("spnCourse"))
        	labels.add(new SpinnerObject("0", "Select Course Name"));
        // The round placeholder is added only when the course placeholder "0" is selected.
        if (spnName.contains("spnRound"))
        	if (((SpinnerObject) spnCourse.getSelectedItem()).getId().equals("0"))
        		labels.add(new SpinnerObject("0", "Select Round Name"));
        // looping through all rows and adding to list
        if (Course.moveToFirst()) {
            // moveToFirst is false when no row matches. The list then holds only the placeholder,
            // or nothing at all for rounds of a real course.
            do {
                labels.add(new SpinnerObject(Course.getString(0),
                        Course.getString(1)));
            } while (Course.moveToNext());
        }
        // Cursor and database are closed before returning, so each caller gets plain objects.
        Course.close();
        db.close();

        // returning labels
        return labels;
    }

    /**************************************************************************
     * Method - onDestroy Desc - Cancels the running AsyncTask when the
     * activity is destroyed.
     * Parameter - NA Return - NA
     **************************************************************************/
    @Override
    protected void onDestroy() {

        // cancel(true) may interrupt the background thread, and a cancelled AsyncTask skips
        // onPostExecute, so no views are touched after the activity is gone.
        if (checkCandidateDtls != null
                && checkCandidateDtls.getStatus() != AsyncTask.Status.FINISHED)
            checkCandidateDtls.cancel(true);

        super.onDestroy();
    }

    /**
     * Field initializers run in the constructor on the UI thread when Submit is pressed, so the
     * course, round and roll number sent are those selected at that moment. Later spinner changes
     * do not affect a lookup already running.
     */
    private class CheckCandidateDtls extends AsyncTask<String, Void, Boolean> {
        String CourseID = ((SpinnerObject) spnCourse.getSelectedItem()).getId(),
        		RoundID = ((SpinnerObject) spnRound.getSelectedItem()).getId(),
                RollNo = etRollNo.getText().toString(),
                CourseName = ((SpinnerObject) spnCourse.getSelectedItem())
                .getValue(),
        		RoundName = ((SpinnerObject) spnRound.getSelectedItem()).getValue();

        protected void onPreExecute() {
        }

        protected Boolean doInBackground(String... params) {
            // Returns before any network work when the task was cancelled before starting.
            if (isCancelled()) {
                return null;
            }
            Boolean ret = false;
            // Reset so a failed call never leaves a previous reply in place.
            resTxt = "null";
            request = new SoapObject(NAMESPACE, "CheckCandidateStatus_DTE");
            // The parameter named CourseName carries the course id, and RoundName carries the
            // round id.
            request.addProperty("CourseName", CourseID);
            request.addProperty("RollNo", RollNo);
            request.addProperty("RoundName", RoundID);
            System.out.println("");
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // Sets .NET-style encoding on the envelope.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            System.out.println("androidHttpTransport::::"
                    + androidHttpTransport.toString());
            try {
                System.out.println("try i ");
                androidHttpTransport.call(SOAP_ACTION
                        + "CheckCandidateStatus_DTE", envelope);
                // getResponse yields the method's single return value, which is then handled as
                // one delimited string.
                Object object = envelope.getResponse();
                resTxt = object.toString();
                // An empty reply prints as "anyType{}" and is replaced by a message. That message
                // fails the section check below and leads to the not-found branch.
                if (resTxt.contains("anyType{}")) {
                    resTxt = "No response from server!!";
                }
                // Success needs no "Null" anywhere and at least four "&&" sections. With limit -1,
                // trailing empty sections count, so "1#A#B#M#D&&&&&&" splits into four parts and
                // passes, while a reply with a single "&&" gives two parts and fails.
                if (!resTxt.contains("Null") && resTxt.split("&&", -1).length >= 4) {
                    ret = true;
                }

            } catch (MalformedURLException e) {
                // Each failure path sets "error", which onPostExecute turns into the
                // slow-connection alert rather than the not-found message.
                e.printStackTrace();
                resTxt = "error";
            } catch (SocketTimeoutException st) {
                st.printStackTrace();
                resTxt = "error";
            } catch (Exception e) {
                e.printStackTrace();
                resTxt = "error";
            }
            return ret;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

        protected void onPostExecute(final Boolean success) {
            // The dialog is dismissed only if it is showing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (success) {
                viewResult.setVisibility(View.GONE);
                // Split again with the same delimiter and limit as in doInBackground, so the four
                // sections checked there are present here.
                responseReult = resTxt.split("&&", -1);

				// A section is shown only when it is neither the literal "null" nor empty;
				// otherwise its panel is hidden, so results from an earlier lookup never linger.
				if (!responseReult[0].toString().equals("null") && !responseReult[0].toString().isEmpty()){
					// Displaying basic details
					strBasicDetails = responseReult[0].split("#", -1);
					// Basic details are read as five "#"-separated fields in a fixed order: roll
					// number, name, father's name, gender, date of birth.
					etRollNoT.setText(strBasicDetails[0]);
					etName.setText(strBasicDetails[1]);
					etFName.setText(strBasicDetails[2]);
					etGender.setText(strBasicDetails[3]);
					etDOB.setText(strBasicDetails[4]);
					relBasicDetails.setVisibility(View.VISIBLE);
					}
				else{
					relBasicDetails.setVisibility(View.GONE);
				}
				
				// Registration payment is read as five fields: transaction id, mode, amount, fee,
				// date.
				if (!responseReult[1].toString().equals("null") && !responseReult[1].toString().isEmpty()){
					// Displaying Registration details
					strRegistration = responseReult[1].split("#", -1);
					etRegTansID.setText(strRegistration[0]);
					etRegPayMode.setText(strRegistration[1]);
					etRegTransAmt.setText(strRegistration[2]);
					etRegFee.setText(strRegistration[3]);
					etRegTransDate.setText(strRegistration[4]);
					relRegistration.setVisibility(View.VISIBLE);
				}
				else{
					relRegistration.setVisibility(View.GONE);
				}
					
				// Verification carries four fields, one fewer than the other sections.
				if (!responseReult[2].toString().equals("null") && !responseReult[2].toString().isEmpty()){
						// Displaying Verification details
					strVerification = responseReult[2].split("#", -1);
					etVerifiedBy.setText(strVerification[0]);
					etHelpCenter.setText(strVerification[1]);
					etVerDate.setText(strVerification[2]);
					etVerStatus.setText(strVerification[3]);
					relVerfication.setVisibility(View.VISIBLE);
				}
				else{
					relVerfication.setVisibility(View.GONE);
				}
					
				// Choice payment uses the same five-field layout as registration.
				if (!responseReult[3].toString().equals("null") && !responseReult[3].toString().isEmpty()){
						// Displaying Choice details
					strChoice = responseReult[3].split("#", -1);
					etChTransID.setText(strChoice[0]);
					etChPayMode.setText(strChoice[1]);
					etChTransAmt.setText(strChoice[2]);
					etChFee.setText(strChoice[3]);
					etChTransDate.setText(strChoice[4]);
					relChoice.setVisibility(View.VISIBLE);
				}
				else{
					relChoice.setVisibility(View.GONE);
				}
					
					// The footer is shown after every successful lookup, whichever sections were
					// present.
					etMoreDetails.setText("For more details kindly visit our website http://www.mponline.gov.in");
					relMoreDetails.setVisibility(View.VISIBLE);

            } else {
				// "error" comes only from the exception paths. Any other failure, such as a "Null"
				// reply, fewer than four sections or the no-response text, hides every panel and
				// shows a not-found message.
				if (resTxt.contains("error")) {
					alertMsg = "Your internet connection is slow, Please try again later";	
					alert.showAlertDialog(CheckCandidateStatus.this, alertMsg,true);
				}else {
					relBasicDetails.setVisibility(View.GONE);
					relRegistration.setVisibility(View.GONE);
					relVerfication.setVisibility(View.GONE);
					relChoice.setVisibility(View.GONE);
					relMoreDetails.setVisibility(View.GONE);
					// Course and round names come from the values captured when the task was
					// built, but the roll number is read from the field again at this point.
					txtResult.setText("No candidate details found for Course Name : "
									+ CourseName
									+ ", Round Name : " + RoundName + " and Roll Number : "
									+ etRollNo.getText().toString());
					viewResult.setVisibility(View.VISIBLE);
				}
			}
        }
    }

     /**
      * Returns false when Validation.hasText rejects an empty roll number field, using the given
      * message.
      */
     private boolean checkValidation() {
     boolean ret = true;
     if (!Validation.hasText(etRollNo,"Roll No. can not be blank")) ret = false;
     return ret;
     }
     /* FOR APP INPUT VALIDATION */
     InputFilter alphaNumericFilter = new InputFilter() {

         @Override
         public CharSequence filter(CharSequence source, int start, int end,
                 Spanned dest, int dstart, int dend) {
             // Each inserted chunk is checked whole: returning "" discards all of it, so pasting
             // "AB-12" adds nothing, while returning null accepts the chunk unchanged.
             for (int k = start; k < end; k++) {
                 if (!Character.isLetterOrDigit(source.charAt(k))) {
                     return "";
                 }
             }
             return null;
         }
     };
}
