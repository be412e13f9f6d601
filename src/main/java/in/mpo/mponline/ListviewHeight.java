/*
 * Sets a list's height to the sum of its rows' measured heights plus the dividers between them, so
 * a list placed inside a scrolling parent shows every row.
 */
package in.mpo.mponline;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a list to all its rows, so that it shows whole inside a scrolling screen.
 */
public class ListviewHeight {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		// Without an adapter there are no rows to measure, so the height is left as it is.
		if (adapter == null) {
			return;
		}
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.UNSPECIFIED);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Only the gaps between rows get a divider. For example, three rows of 50 px with 2 px
		// dividers give 150 + 2 × 2 = 154 px.
		params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
