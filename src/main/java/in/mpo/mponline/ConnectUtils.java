/*
 * Checks on a background thread whether a public site answers over HTTP, then reports true or
 * false to the MainActivity it was built with.
 */
package in.mpo.mponline;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks in the background that the internet answers, then hands the answer to
 * MainActivity.isOnline on the UI thread.
 */
public class ConnectUtils extends AsyncTask<Void, Void, Boolean> {
	private final MainActivity activity;

	public ConnectUtils(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			HttpURLConnection urlc = (HttpURLConnection) new URL("http://www.google.com").openConnection();
			// Connecting and reading each give up after 10 seconds, so a dead network yields false
			// instead of hanging the task.
			urlc.setConnectTimeout(10000);
			urlc.setReadTimeout(10000);
			urlc.connect();
			try {
				// Only a 200 reply counts as online; any other status gives false, and any
				// IOException on the way also gives false.
				return urlc.getResponseCode() == 200;
			} finally {
				urlc.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Runs on the UI thread, so isOnline may touch views.
		activity.isOnline(result);
	}
}
