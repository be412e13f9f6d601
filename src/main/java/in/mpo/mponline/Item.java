/*
 * Holds the icon bitmap and the title that LinksGrid draws for one grid cell.
 */
package in.mpo.mponline;

import android.graphics.Bitmap;

/**
 * One cell of a grid menu: its icon and its title.
 */
public class Item {
	Bitmap image;
	String title;

	public Item(Bitmap image, String title) {
		this.image = image;
		this.title = title;
	}
}
