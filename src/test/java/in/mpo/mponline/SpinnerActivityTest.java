/*
 * Checks SpinnerActivity, started directly by intent. Its service list loads when it opens,
 * choosing a service loads that service's applications, and both lists stay empty when their
 * request fails.
 */
package in.mpo.mponline;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpinnerActivityTest extends AppTestBase {

	private static SpinnerActivity open() {
		return (SpinnerActivity) start(new Intent(RuntimeEnvironment.getApplication(), SpinnerActivity.class));
	}

	/** The services load on open, and a chosen service's applications follow. */
	@Test
	public void loadsServicesAndApplications() {
		SpinnerActivity screen = open();
		Spinner services = screen.findViewById(R.id.spnServiceName);
		assertEquals(4, services.getCount());
		assertEquals("Income Certificate", services.getItemAtPosition(2));
		select(screen, R.id.spnServiceName, 2);
		Spinner applications = screen.findViewById(R.id.spnApplicationName);
		assertEquals(2, applications.getCount());
		assertEquals("Renewal", applications.getItemAtPosition(1));
	}

	@Test
	public void listsThatFailToLoadStayEmpty() throws Exception {
		SpinnerActivity screen = open();
		select(screen, R.id.spnServiceName, 2);
		server.stop();
		// With the server stopped, service 1's applications fail to load. The list ends up empty
		// instead of keeping service 2's two entries.
		select(screen, R.id.spnServiceName, 1);
		assertEquals(0, ((Spinner) screen.findViewById(R.id.spnApplicationName)).getCount());
		// A new screen opened while the server is down has no services at all, not even a
		// placeholder.
		assertEquals(0, ((Spinner) open().findViewById(R.id.spnServiceName)).getCount());
	}
}
