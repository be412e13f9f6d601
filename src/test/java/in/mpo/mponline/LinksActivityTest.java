/*
 * Checks the launcher menu: its six labels in grid order and, for each tap, the class of the
 * activity it starts. These positions are the ones the other tests pass to tap.
 */
package in.mpo.mponline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import in.mpo.dtecounselling.CheckAllotmentStatus;
import in.mpo.dtecounselling.CheckCandidateStatus;
import in.mpo.mpbse.DuplicateRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinksActivityTest {

	/** The menu shows its six items and each tap opens its screen. */
	@Test
	public void menuShowsItemsAndOpensScreens() {
		LinksActivity links = Robolectric.buildActivity(LinksActivity.class).setup().get();
		GridView grid = links.findViewById(R.id.gridview);
		String[] labels = {"Verify Payment", "Register Grievance", "DTE MP Counselling",
				"Authorized KIOSK List", "Grievance Status", "MPBSE"};
		Class<?>[] screens = {TransactionActivity.class, MainActivity.class, DTECounselling.class,
				KioskList.class, CheckGrievanceStatus.class, MPBSE.class};
		assertEquals(labels.length, grid.getAdapter().getCount());
		for (int i = 0; i < labels.length; i++) {
			TextView label = grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_text);
			assertEquals(labels[i], label.getText().toString());
			// As AppTestBase.tap does, the tap passes no view and uses the position as the id.
			grid.performItemClick(null, i, i);
			// getNextStartedActivity consumes the intent, so each pass of the loop sees only the
			// intent from its own tap.
			assertEquals(screens[i].getName(),
					shadowOf(links).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
