/*
 * Drives the DTE counselling screens from the launcher and checks what they show for candidates
 * and allotments. Covered are the course and round lists, the panels that are shown or hidden, the
 * not-found messages, the placeholder check and connectivity changes. The expected values are what
 * the StubServer from AppTestBase answers with.
 */
package in.mpo.dtecounselling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import in.mpo.mponline.AppTestBase;
import in.mpo.mponline.DTECounselling;
import in.mpo.mponline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CounsellingTest extends AppTestBase {

	/**
	 * Reads the entry's text through toString, so this works whatever type the spinner's adapter
	 * holds.
	 */
	private static String label(Spinner spinner, int position) {
		return spinner.getItemAtPosition(position).toString();
	}

	/** The menu puts the course database in place and offers both status screens. */
	@Test
	public void menuOffersBothStatusScreens() {
		// Position 2 of the launcher is the counselling menu, and its items 0 and 1 open the
		// candidate and allotment screens.
		DTECounselling menu = tap(launcher(), 2);
		GridView grid = menu.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("Candidate Status", ((TextView) grid.getAdapter().getView(0, null, grid)
				.findViewById(R.id.item_text)).getText().toString());
		CheckAllotmentStatus allotment = tap(menu, 1);
		// Position 0 of the course spinner is the placeholder, so position 1 is the first real
		// course; finding it proves the course list is loaded when the screen opens.
		assertEquals("B.E.", label(allotment.findViewById(R.id.spnCourseName), 1));
	}

	/** All four panels for a candidate; absent sections hide theirs. */
	@Test
	public void showsCandidateStatus() {
		// Course 1 with roll DTE1001 has every section filled in, so even the choice-filling panel
		// is visible.
		CheckCandidateStatus screen = tap(tap(launcher(), 2), 0);
		select(screen, R.id.spnCourseName, 1);
		type(screen, R.id.etRollNo, "DTE1001");
		click(screen, R.id.btnSubmit);
		assertEquals("Amit Kumar", text(screen, R.id.etName));
		assertEquals("TR9001", text(screen, R.id.etRegTransID));
		assertEquals("Verified", text(screen, R.id.etVerStatus));
		assertEquals("10/06/2026", text(screen, R.id.etChTransDate));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.relChDetails).getVisibility());

		// The second candidate has registration data only, so the verification and choice-filling
		// panels must be hidden and not left showing the first candidate's values.
		select(screen, R.id.spnCourseName, 2);
		type(screen, R.id.etRollNo, "DTE2001");
		click(screen, R.id.btnSubmit);
		assertEquals("Neha Gupta", text(screen, R.id.etName));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.relRegDetails).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.relVerDetails).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.relChDetails).getVisibility());
	}

	@Test
	public void candidateNotFoundAndPlaceholderCourse() {
		CheckCandidateStatus screen = tap(tap(launcher(), 2), 0);
		// No course is selected yet, so submit must stop at the course alert without a lookup.
		type(screen, R.id.etRollNo, "DTE1001");
		click(screen, R.id.btnSubmit);
		assertAlert("Please select Course Name!");

		// The roll number typed above stays in the field. B.E. in Second Round has no record for
		// it, which gives the not-found message naming all three inputs.
		select(screen, R.id.spnCourseName, 1);
		select(screen, R.id.spnRoundName, 1);
		click(screen, R.id.btnSubmit);
		assertEquals("No candidate details found for Course Name : B.E., Round Name : Second Round"
				+ " and Roll Number : DTE1001", text(screen, R.id.txtResult));
	}

	/** The round list follows the chosen course, in round order. */
	@Test
	public void roundsFollowCourse() {
		CheckCandidateStatus screen = tap(tap(launcher(), 2), 0);
		Spinner rounds = screen.findViewById(R.id.spnRoundName);
		// Before a course is chosen, the round spinner holds only its placeholder.
		assertEquals("Select Round Name", label(rounds, 0));
		select(screen, R.id.spnCourseName, 1);
		// B.E. has three rounds: position 1 is Second Round, as
		// candidateNotFoundAndPlaceholderCourse uses, and position 2 is College Level Round.
		assertEquals(3, rounds.getCount());
		assertEquals("College Level Round", label(rounds, 2));
		// Course 3 has a single round and no placeholder, so its spinner starts at First Round.
		select(screen, R.id.spnCourseName, 3);
		assertEquals(1, rounds.getCount());
		assertEquals("First Round", label(rounds, 0));
	}

	/** The connectivity check, then the allotment; and an unknown roll no. */
	@Test
	public void showsAllotmentOrNotFound() {
		CheckAllotmentStatus screen = tap(tap(launcher(), 2), 1);
		select(screen, R.id.spnCourseName, 1);
		type(screen, R.id.etRollNo, "DTE1001");
		// No round is chosen here, yet the results name First Round, so position 0 of the B.E.
		// round list is a real round and submit uses it.
		click(screen, R.id.btnSubmit);
		assertEquals("First Round", text(screen, R.id.etRoundName));
		assertEquals("DTE1001", text(screen, R.id.etAllotRollNo));
		assertEquals("Government Engineering College, Bhopal", text(screen, R.id.etAllotInst));
		assertEquals("Reported", text(screen, R.id.etRptStatus));
		assertEquals("20/06/2026", text(screen, R.id.etRptDate));

		// Only the roll number changes; course and round stay as chosen, which the not-found
		// message repeats.
		type(screen, R.id.etRollNo, "DTE9999");
		click(screen, R.id.btnSubmit);
		assertEquals("No candidate allotment details found for Course Name : B.E., Round Name : First Round"
				+ " and Roll Number : DTE9999", text(screen, R.id.txtResult));
		// The allotment panel is hidden on not-found, so the earlier candidate's values do not
		// stay on screen.
		assertEquals(View.GONE, screen.findViewById(R.id.relAllotDetails).getVisibility());

		// A candidate who has not reported gets an empty report date instead of keeping the
		// previous one.
		select(screen, R.id.spnCourseName, 2);
		type(screen, R.id.etRollNo, "DTE2001");
		click(screen, R.id.btnSubmit);
		assertEquals("Not Reported", text(screen, R.id.etRptStatus));
		assertEquals("", text(screen, R.id.etRptDate));
	}

	@Test
	public void allotmentWithServerUnreachable() throws Exception {
		CheckAllotmentStatus screen = tap(tap(launcher(), 2), 1);
		select(screen, R.id.spnCourseName, 1);
		type(screen, R.id.etRollNo, "DTE1001");
		// Stopping the server before submit makes the request fail.
		server.stop();
		click(screen, R.id.btnSubmit);
		assertAlert("We don't have found any internet connection in your device, Kindly enable internet connection and try again!");
		// The first dialog shown during the test must no longer be showing once the alert is up.
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
	}

	/** The network is checked at submit, not only when the screen opened. */
	@Test
	public void allotmentOpenedOfflineWorksOnceOnline() {
		// The current network info is kept so that it can be put back after the screen opens.
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// With no active network, the screen opens as if the device were offline.
		shadowOf(manager).setActiveNetworkInfo(null);
		CheckAllotmentStatus screen = tap(tap(launcher(), 2), 1);
		// Connectivity returns before submit. If the screen relied on the state it saw at open, no
		// round name would appear below.
		shadowOf(manager).setActiveNetworkInfo(network);
		select(screen, R.id.spnCourseName, 1);
		type(screen, R.id.etRollNo, "DTE1001");
		click(screen, R.id.btnSubmit);
		assertEquals("First Round", text(screen, R.id.etRoundName));
	}
}
