/*
 * Walks the board's duplicate-document flow. It looks up a student by class, exam, document, pass
 * year and roll number, fills the postal form on the next screen and submits it. It also covers
 * the checks on each input, a repeated request for the same document and leaving the screen during
 * a lookup.
 */
package in.mpo.mpbse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import in.mpo.mponline.AppTestBase;
import in.mpo.mponline.MPBSE;
import in.mpo.mponline.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DuplicateRequestTest extends AppTestBase {

	/** The board menu opens the duplicate-document screen. */
	private static DuplicateRequest open() {
		// Position 5 of the launcher is the board menu.
		MPBSE menu = tap(launcher(), 5);
		GridView grid = menu.findViewById(R.id.gridview);
		assertEquals("Duplicate Document", ((TextView) grid.getAdapter().getView(0, null, grid)
				.findViewById(R.id.item_text)).getText().toString());
		return tap(menu, 0);
	}

	private static void choose(DuplicateRequest screen, int classPos, int examPos, int docPos, String year, String roll) {
		select(screen, R.id.spnClass, classPos);
		select(screen, R.id.spnExamType, examPos);
		select(screen, R.id.spnDocType, docPos);
		// Year positions are offset by 1999, so "2020" selects position 21 and "2022" selects
		// position 23.
		select(screen, R.id.spnPassYear, Integer.parseInt(year) - 1999);
		type(screen, R.id.etRollNo, roll);
	}

	private static SubmitDuplicateReqst submitScreen(DuplicateRequest screen) {
		((CheckBox) screen.findViewById(R.id.chckVerify)).setChecked(true);
		click(screen, R.id.btnVerifyRQ);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		return (SubmitDuplicateReqst) start(intent);
	}

	private static void fillAddress(SubmitDuplicateReqst form) {
		// values and ids are parallel arrays, with values[i] going into ids[i], so both must keep
		// the same order and the same length of eight.
		String[] values = {"12", "Arera Colony", "Bhopal", "Bhopal", "Madhya Pradesh", "462001", "9826012345", "rahul@mail.example"};
		int[] ids = {R.id.etHouseNo, R.id.etColony, R.id.etVillage, R.id.etDistrict, R.id.etState, R.id.etPostCode, R.id.etPhoneNo, R.id.etMailID};
		for (int i = 0; i < ids.length; i++) {
			type(form, ids[i], values[i]);
		}
	}

	/** Student details, then the request, then both refused for the same document. */
	@Test
	public void requestsDuplicateDocument() {
		DuplicateRequest screen = open();
		choose(screen, 1, 1, 1, "2020", "12345678");
		click(screen, R.id.btnGetDtls);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.lnlResult).getVisibility());
		assertEquals("Rahul Verma", text(screen, R.id.rtName));
		assertEquals("C101", text(screen, R.id.rtCentCode));
		assertEquals("First Division", text(screen, R.id.rtEduRes));

		SubmitDuplicateReqst form = submitScreen(screen);
		fillAddress(form);
		click(form, R.id.btnSubmit);
		// A successful submit shows the new request number in an alert.
		assertAlert("Your request has been submitted. Request No. : DR1001");
		// The submit button is disabled after success, so the same form cannot send the request
		// twice.
		assertFalse(form.findViewById(R.id.btnSubmit).isEnabled());
		// Pressing OK on the alert is what leads back to the board menu.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(MPBSE.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

		// A second form for the same student and document is refused, with the message in the
		// result text.
		SubmitDuplicateReqst again = submitScreen(screen);
		fillAddress(again);
		click(again, R.id.btnSubmit);
		assertEquals("We are unable to submit your request!", text(again, R.id.txtResult));

		// A new lookup now reports the existing request number instead of the student details.
		click(screen, R.id.btnGetDtls);
		assertEquals("A request for this document is already registered as request no. DR1001", text(screen, R.id.txtResult));
	}

	@Test
	public void checksSelectionsRollNoAndReplies() {
		DuplicateRequest screen = open();
		// With everything empty, the roll-number field error comes first, before any spinner
		// check.
		click(screen, R.id.btnGetDtls);
		assertEquals("Roll No. can not be blank", error(screen, R.id.etRollNo));
		type(screen, R.id.etRollNo, "12345678");
		click(screen, R.id.btnGetDtls);
		// The spinner checks raise alerts in order: class, then exam type, then document type.
		assertAlert("Please Select Class");
		select(screen, R.id.spnClass, 1);
		click(screen, R.id.btnGetDtls);
		assertAlert("Please Select Exam Type");
		select(screen, R.id.spnExamType, 1);
		click(screen, R.id.btnGetDtls);
		assertAlert("Please Select Document Type");
		select(screen, R.id.spnDocType, 2);
		// Seven digits fail even with every spinner set; the eight digits used below are accepted.
		type(screen, R.id.etRollNo, "1234567");
		click(screen, R.id.btnGetDtls);
		assertAlert("Please Enter Valid Roll Number");

		// Exam type 2 with document type 2 has no record for this roll number.
		choose(screen, 1, 2, 2, "2020", "12345678");
		click(screen, R.id.btnGetDtls);
		assertEquals("No Details Found!", text(screen, R.id.txtResult));

		choose(screen, 1, 1, 1, "2022", "11223344");
		click(screen, R.id.btnGetDtls);
		assertEquals("Arjun Mehta", text(screen, R.id.rtName));
		// This student has no result text, and it must show as empty instead of keeping the
		// earlier student's value.
		assertEquals("", text(screen, R.id.rtEduRes));
	}

	@Test
	public void leavingCancelsTheLookup() throws Exception {
		// The screen is built directly, not through the menu, so only the lookup task is held.
		ActivityController<DuplicateRequest> controller = Robolectric.buildActivity(DuplicateRequest.class).setup();
		choose(controller.get(), 1, 1, 1, "2020", "12345678");
		List<Runnable> held = holdTasks();
		click(controller.get(), R.id.btnGetDtls);
		// The screen is destroyed while the lookup is still queued; the task then runs on a worker
		// thread.
		controller.destroy();
		runNext(held);
		// The result panel stays hidden, so a result that arrives after destroy is not applied.
		assertEquals(View.GONE, controller.get().findViewById(R.id.lnlResult).getVisibility());
	}

	@Test
	public void submitChecksBlankFields() {
		DuplicateRequest screen = open();
		choose(screen, 2, 2, 3, "2021", "87654321");
		click(screen, R.id.btnGetDtls);
		assertEquals("Pooja Singh", text(screen, R.id.rtName));
		SubmitDuplicateReqst form = submitScreen(screen);
		// Only the email field is touched, and it is set empty; every other address field is left
		// blank.
		type(form, R.id.etMailID, "");
		click(form, R.id.btnSubmit);
		assertEquals("House no. can not be blank", error(form, R.id.etHouseNo));
		// Both errors are present, so submit checks every field instead of stopping at the first
		// blank one.
		assertEquals("Email Address can not be blank", error(form, R.id.etMailID));
	}
}
