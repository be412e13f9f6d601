/*
 * Feeds a list of Item objects to a grid, inflating row_grid cells and filling each with its
 * item's bitmap and title over one shared background.
 */
package in.mpo.mponline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter of the grid menus: each cell shows its item's image and title over the given
 * background drawable.
 */
public class LinksGrid extends ArrayAdapter<Item> {
	int background;

	public LinksGrid(Context context, int background, ArrayList<Item> data) {
		super(context, R.layout.row_grid, data);
		this.background = background;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.row_grid, parent, false);
			// The background is set only when a cell is first inflated, because a recycled cell
			// already carries it.
			row.setBackgroundResource(background);
		}
		// Image and title are set on every call, because a recycled cell still shows the item it
		// held before.
		Item item = getItem(position);
		((ImageView) row.findViewById(R.id.item_image)).setImageBitmap(item.image);
		((TextView) row.findViewById(R.id.item_text)).setText(item.title);
		return row;
	}
}
