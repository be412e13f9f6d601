/*
 * Holds one shared check that a text field is not blank, which also shows or clears the field's
 * error.
 */
package in.mpo.mponline;

import android.widget.EditText;

/**
 * Field checks shared by the input screens.
 */
public class Validation {

	/**
	 * A blank field gets the message as its error and fails; a filled one has its error cleared.
	 */
	public static boolean hasText(EditText editText, String message) {
		String text = editText.getText().toString().trim();
		// Clearing first removes an old error from a field the user has since filled.
		// Whitespace-only text such as " " counts as blank after the trim.
		editText.setError(null);
		if (text.length() == 0) {
			editText.setError(message);
			return false;
		}
		return true;
	}
}
