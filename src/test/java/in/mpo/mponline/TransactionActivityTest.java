/*
 * Robolectric tests of the transaction search screen. Each UI test opens the screen with
 * tap(launcher(), 0), types a transaction ID, presses search and checks the fields, messages or
 * alert that result. The last test calls WebService.VerifyPayment directly and compares its raw
 * reply. The tests rely on the inherited helpers and server field.
 */
package in.mpo.mponline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionActivityTest extends AppTestBase {

	/** A known transaction ID fills the payment table. */
	@Test
	public void verifiesPayment() {
		TransactionActivity screen = tap(launcher(), 0);
		type(screen, R.id.etTransID, "TXN1001");
		click(screen, R.id.btnSearch);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tblRes).getVisibility());
		String[] expected = {"250.00", "12/03/2026", "Birth Certificate", "New Application", "Online", "Net Banking", "APP5001"};
		int[] views = {R.id.etTransAmt, R.id.etTransDT, R.id.etServiceName, R.id.etAppName, R.id.etPayMode, R.id.etPayTH, R.id.etAppNo};
		// expected and views pair by index, so both arrays must keep the same order and length.
		for (int i = 0; i < views.length; i++) {
			assertEquals(expected[i], text(screen, views[i]));
		}
		// A second search on the same screen must overwrite the earlier fields: TXN1003 has an
		// empty application number, so etAppNo must become empty rather than keep APP5001.
		type(screen, R.id.etTransID, "TXN1003");
		click(screen, R.id.btnSearch);
		assertEquals("Kiosk", text(screen, R.id.etPayTH));
		assertEquals("", text(screen, R.id.etAppNo));
	}

	@Test
	public void unknownBlankAndUnreachable() throws Exception {
		TransactionActivity screen = tap(launcher(), 0);
		type(screen, R.id.etTransID, "TXN9999");
		click(screen, R.id.btnSearch);
		assertEquals("No payment details found against this Transaction ID:TXN9999", text(screen, R.id.txtResult));
		// A not-found result is shown only in txtResult, and no alert dialog may open.
		assertNull(alert());

		type(screen, R.id.etTransID, "");
		click(screen, R.id.btnSearch);
		assertEquals("Transaction ID can not be blank", error(screen, R.id.etTransID));

		// The server is stopped only after the successful searches. From here every search fails
		// to reach it, which the screen must report as the slow-connection alert.
		server.stop();
		type(screen, R.id.etTransID, "TXN1001");
		click(screen, R.id.btnSearch);
		assertAlert("Your internet connection is slow, Please try again later");
	}

	/** The call returns the server's reply text. */
	@Test
	public void verifyPaymentByCall() throws Exception {
		assertEquals("120.00#02/04/2026#Income Certificate#Renewal#Cash#Kiosk#APP5002", WebService.VerifyPayment("TXN1002"));
	}
}
