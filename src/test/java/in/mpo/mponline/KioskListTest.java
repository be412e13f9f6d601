/*
 * Checks the kiosk list screen, opened from launcher position 3, which lists the kiosks of a
 * pincode with their count. It also checks KioskXmlParser, which turns a kiosk XML reply into one
 * map per kiosk.
 */
package in.mpo.mponline;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KioskListTest extends AppTestBase {

	/** The kiosks of a pincode, their count, and none for another. */
	@Test
	public void listsKiosksOfPincode() {
		KioskList screen = tap(launcher(), 3);
		type(screen, R.id.etPinCode, "462001");
		click(screen, R.id.btnSearch);
		ListView list = screen.findViewById(R.id.lvKioskList);
		assertEquals(2, list.getAdapter().getCount());
		@SuppressWarnings("unchecked")
		HashMap<String, String> kiosk = (HashMap<String, String>) list.getAdapter().getItem(1);
		assertEquals("New Market Kiosk", kiosk.get("kiosk_name"));
		assertEquals("CH1002", kiosk.get("ChannelID"));
		assertEquals("Total Kiosk : 2", text(screen, R.id.txtRowCount));

		type(screen, R.id.etPinCode, "110001");
		click(screen, R.id.btnSearch);
		assertEquals("No Kiosk Found!", text(screen, R.id.txtResult));
		// A pincode with no kiosks hides the list and shows the message in its place.
		assertEquals(View.GONE, list.getVisibility());
	}

	/** Tags that the parser does not know are skipped, nested ones too. */
	@Test
	public void parserSkipsUnknownTags() throws Exception {
		// The parser skips Note with its nested a and also Fax; it reads kiosk_name, City and the
		// empty Mobile.
		List<HashMap<String, String>> kiosks = new KioskXmlParser().parse(new StringReader(
				"<Kiosk><Note><a>x</a></Note><KioskList><kiosk_name>K1</kiosk_name><Fax>1</Fax>"
						+ "<City>Bhopal</City><Mobile/></KioskList></Kiosk>"));
		assertEquals(1, kiosks.size());
		assertEquals("K1", kiosks.get(0).get("kiosk_name"));
		// A field that is absent from the reply is stored as an empty string, not left missing.
		assertEquals("", kiosks.get(0).get("OwnerName"));
		// details joins the address, city, phone and mobile lines in this exact format, with empty
		// values left blank.
		assertEquals("Address : \nCity : Bhopal\nPhone No. : \nMobile No. ", kiosks.get(0).get("details"));
	}
}
