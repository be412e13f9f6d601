/*
 * Gives every test its own StubServer and runs AsyncTask work on the calling thread. It has
 * helpers that open screens from grid taps, fill in and click views, and read texts, field errors
 * and the latest alert. holdTasks and runNext let a test instead queue tasks and run them later on
 * a worker thread, one at a time.
 */
package in.mpo.mponline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.StubServer;

/**
 * Runs each test against a fresh stand-in server, with AsyncTasks run at once, and taps through
 * the app the way a user does.
 */
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer();
		// With this executor the background step runs on the test thread inside execute. The
		// result is still posted to the main looper, which is why the helpers call idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() throws Exception {
		// Runs after every test, including those that already stopped the server to force a
		// failure.
		server.stop();
	}

	/** Taps the grid item at that position and opens the screen of the started intent. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T tap(Activity menu, int position) {
		AdapterView<?> grid = menu.findViewById(R.id.gridview);
		// No view is passed, and the id is set equal to the position.
		grid.performItemClick(null, position, position);
		// The screen is taken from the intent the menu started. The cast to T is unchecked, so a
		// wrong screen type fails at the caller's assignment.
		return (T) start(shadowOf(menu).getNextStartedActivity());
	}

	protected static Activity start(Intent intent) {
		// setup takes the activity through create, start and resume; idle then runs whatever its
		// start-up posted to the main looper.
		Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
		idle();
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A class name that cannot be loaded fails the test as an assertion error.
			throw new AssertionError(e);
		}
	}

	protected static LinksActivity launcher() {
		return Robolectric.buildActivity(LinksActivity.class).setup().get();
	}

	protected static void idle() {
		// Runs everything queued on the main looper, including AsyncTask results and spinner
		// selection callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the field; the window keeps no focus, as when a user taps a button straight away. */
	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Holds the AsyncTasks started from now on, for runNext. */
	protected static List<Runnable> holdTasks() {
		List<Runnable> held = new ArrayList<Runnable>();
		// Replaces the run-at-once executor, so tasks queue up in this list until runNext takes
		// them.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** Runs the first held task on a worker thread, as a device does, then its result on the main thread. */
	protected static void runNext(List<Runnable> held) throws InterruptedException {
		// Tasks are taken in the order they were started; on an empty list, remove(0) throws.
		Thread worker = new Thread(held.remove(0));
		worker.start();
		// join waits for the background step, so its result is already posted when idle runs.
		worker.join();
		idle();
	}

	protected static void select(Activity activity, int id, int position) {
		((Spinner) activity.findViewById(id)).setSelection(position);
		// idle lets the spinner's selection listener run, since the selection is delivered through
		// the looper.
		idle();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String error(Activity activity, int id) {
		CharSequence error = ((TextView) activity.findViewById(id)).getError();
		// null means the field shows no error.
		return error == null ? null : error.toString();
	}

	protected static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// null when no AlertDialog has been shown during the test.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	protected static void assertAlert(String message) {
		assertEquals(message, alert());
	}
}
