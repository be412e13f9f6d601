/*
 * Builds the on-device database by running the SQL script shipped in the assets, one statement at
 * a time; DBAdapter later opens the same file by DB_NAME.
 */
package in.mpo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Puts the local counselling database in place from the SQL script in the assets.
 */
public class DataBaseHelper {
	static final String DB_NAME = "dtecounselling.db";
	private static final String DB_SCRIPT = "dtecounselling.sql";
	private final Context context;

	public DataBaseHelper(Context context) {
		this.context = context;
	}

	/**
	 * Builds the database from the script when it is missing, or anew when forceUpdate is set.
	 */
	public void createDataBase(boolean forceUpdate) throws IOException {
		// An existing file is kept unless forceUpdate is set, so the script normally runs only
		// once per install.
		if (!forceUpdate && context.getDatabasePath(DB_NAME).exists()) {
			return;
		}
		// The script is read before the old file is deleted, so a failed asset read leaves the
		// existing database untouched.
		String script = readScript();
		context.deleteDatabase(DB_NAME);
		SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		try {
			// Statements are taken as the text between semicolons. The blank piece after the last
			// semicolon fails the trim check and is skipped.
			for (String statement : script.split(";")) {
				if (statement.trim().length() > 0) {
					db.execSQL(statement);
				}
			}
		} finally {
			db.close();
		}
	}

	private String readScript() throws IOException {
		InputStream in = context.getAssets().open(DB_SCRIPT);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
