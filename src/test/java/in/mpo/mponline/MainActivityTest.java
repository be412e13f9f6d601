/*
 * Checks the grievance registration screen, opened from launcher position 1. It covers the service
 * and application lists loaded from the server, the ID row that depends on user type, the
 * blank-field and selection checks, and a registration that the status screen then finds. It also
 * covers a failure of each request, including failures on a worker thread and a result that
 * arrives after the screen is gone.
 */
package in.mpo.mponline;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

	private static MainActivity openWithService() {
		MainActivity screen = tap(launcher(), 1);
		Spinner services = screen.findViewById(R.id.spnServiceName);
		// Four entries: the placeholder at 0 and three services.
		assertEquals(4, services.getCount());
		assertEquals("Select Service Name", services.getItemAtPosition(0));
		assertEquals("Birth Certificate", services.getItemAtPosition(1));
		// Choosing a service loads that service's applications into the second spinner.
		select(screen, R.id.spnServiceName, 1);
		Spinner applications = screen.findViewById(R.id.spnApplicationName);
		assertEquals("Correction in Certificate", applications.getItemAtPosition(1));
		return screen;
	}

	private static void fill(MainActivity screen) {
		type(screen, R.id.etName, "Ravi Kumar");
		type(screen, R.id.etMobileNo, "9826012345");
		type(screen, R.id.etApplicationNo, "APP5001");
		type(screen, R.id.etComplaint, "Certificate not received");
	}

	/** A Kiosk user registers a grievance, which Grievance Status then finds. */
	@Test
	public void registersGrievanceThatStatusFinds() {
		MainActivity screen = openWithService();
		// User type 1 shows the ID row, which is where the kiosk user ID is typed.
		select(screen, R.id.spnUserType, 1);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rowTW).getVisibility());
		type(screen, R.id.etUserID, "KIOSK01");
		fill(screen);
		click(screen, R.id.btnSubmit);
		assertAlert("Your grievance has been registered. Grievance No. : GR1003");
		// A successful registration clears the form.
		assertEquals("", text(screen, R.id.etName));
		assertEquals("", text(screen, R.id.etComplaint));

		CheckGrievanceStatus status = tap(launcher(), 4);
		type(status, R.id.etGrnvcNo, "GR1003");
		click(status, R.id.btnSearch);
		// The status screen finds the new number. A fresh grievance is Pending, with no details
		// row.
		assertEquals("Pending", text(status, R.id.txtGrvncStatus));
		assertEquals(View.GONE, status.findViewById(R.id.tableRow2).getVisibility());
	}

	@Test
	public void citizenNeedsNoIdButBlankFieldsAndUserTypeAreChecked() {
		MainActivity screen = openWithService();
		fill(screen);
		click(screen, R.id.btnSubmit);
		// With no user type chosen, submit stops at the user-type alert.
		assertAlert("Please select user type!");

		// User type 3 needs a G2G ID, so leaving it blank gives the field error.
		select(screen, R.id.spnUserType, 3);
		type(screen, R.id.etUserID, "");
		click(screen, R.id.btnSubmit);
		assertEquals("G2G ID can not be blank!", error(screen, R.id.etUserID));

		// User type 2 hides the ID row, and submit then moves on without an ID to the name check.
		select(screen, R.id.spnUserType, 2);
		assertEquals(View.GONE, screen.findViewById(R.id.rowTW).getVisibility());
		type(screen, R.id.etName, "");
		click(screen, R.id.btnSubmit);
		assertEquals("Name can not be blank", error(screen, R.id.etName));

		type(screen, R.id.etName, "Ravi Kumar");
		// Going back to the service placeholder is caught even after the applications were loaded.
		select(screen, R.id.spnServiceName, 0);
		click(screen, R.id.btnSubmit);
		assertAlert("Please select service name!");

		select(screen, R.id.spnServiceName, 2);
		click(screen, R.id.btnSubmit);
		// With service 2 and user type 2, the form is accepted without any ID.
		assertAlert("Your grievance has been registered. Grievance No. : GR1003");
	}

	/** A service list that fails on the worker thread, as on a device, ends in an alert. */
	@Test
	public void serviceListThatFailsShowsAlert() throws Exception {
		// Tasks are held so that the first one runs while the server is up and the second runs
		// after it stops, both on a worker thread.
		List<Runnable> held = holdTasks();
		tap(launcher(), 1);
		runNext(held);
		server.stop();
		runNext(held);
		assertAlert("We don't have found any internet connection in your device, please enable internet connection and try again");
	}

	@Test
	public void applicationListThatFailsShowsAlert() throws Exception {
		MainActivity screen = tap(launcher(), 1);
		server.stop();
		select(screen, R.id.spnServiceName, 1);
		// With the server stopped before a service is chosen, the application list request fails
		// and shows the same alert as a failed service list.
		assertAlert("We don't have found any internet connection in your device, please enable internet connection and try again");
	}

	@Test
	public void complaintThatFailsOnTheWorkerThreadIsReported() throws Exception {
		MainActivity screen = openWithService();
		select(screen, R.id.spnUserType, 2);
		fill(screen);
		// Tasks are held only after the lists have loaded, so the submit task is the only one
		// queued.
		List<Runnable> held = holdTasks();
		click(screen, R.id.btnSubmit);
		// The server stops between queuing and running, so the failure happens on the worker
		// thread.
		server.stop();
		runNext(held);
		assertAlert("Not able to register your complaint.");
	}

	@Test
	public void leavingCancelsTheServiceListRequest() throws Exception {
		List<Runnable> held = holdTasks();
		// Built directly, so the screen's own tasks are the first ones held.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		runNext(held);
		controller.destroy();
		runNext(held);
		// Only the placeholder remains, because the service list that ran after destroy was not
		// applied.
		assertEquals(1, ((Spinner) controller.get().findViewById(R.id.spnServiceName)).getCount());
	}
}
