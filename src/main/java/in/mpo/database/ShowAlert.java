/*
 * Shows a message to the user in a plain AlertDialog with a single OK button.
 */
package in.mpo.database;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ShowAlert {

	/**
	 * Shows the message in a dialog whose OK button closes it.
	 */
	public void showAlertDialog(Context context, String message, Boolean status) {
		// OK only dismisses the dialog, and show returns at once, so the caller learns nothing
		// when the user closes it.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setMessage(message);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}
}
