/*
 * Checks the grievance status screen, opened from launcher position 4. A known number shows its
 * status and details row, an unknown one shows a not-found message, and a blank field shows an
 * error.
 */
package in.mpo.mponline;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckGrievanceStatusTest extends AppTestBase {

	/** Status with its details row, then an unknown number and a blank field. */
	@Test
	public void showsStatusWithDetailsOrNotFound() {
		CheckGrievanceStatus screen = tap(launcher(), 4);
		type(screen, R.id.etGrnvcNo, "GR1001");
		click(screen, R.id.btnSearch);
		assertEquals("Resolved", text(screen, R.id.txtGrvncStatus));
		assertEquals("Certificate issued on 14/03/2026", text(screen, R.id.txtGrvncDtls));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tableRow2).getVisibility());

		type(screen, R.id.etGrnvcNo, "GR4040");
		click(screen, R.id.btnSearch);
		assertEquals("No Grievance Found!", text(screen, R.id.txtResult));
		// The not-found text must be both set and made visible.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.txtResult).getVisibility());

		// A single space counts as blank, so the number is trimmed before the check.
		type(screen, R.id.etGrnvcNo, " ");
		click(screen, R.id.btnSearch);
		assertEquals("Grievance no. can not be blank", error(screen, R.id.etGrnvcNo));
	}
}
