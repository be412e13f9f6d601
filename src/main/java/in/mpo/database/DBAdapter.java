/*
 * Opens the database file that DataBaseHelper builds, read-only, and runs raw SQL queries on it.
 * open must come before ExecuteQuery, and close ends the session.
 */
package in.mpo.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads the local counselling database that DataBaseHelper puts in place.
 */
public class DBAdapter {
	private final Context context;
	/**
	 * Stays null until open is called, so close does nothing if open never ran.
	 */
	private SQLiteDatabase db;

	public DBAdapter(Context context) {
		this.context = context;
	}

	public void open() {
		db = SQLiteDatabase.openDatabase(context.getDatabasePath(DataBaseHelper.DB_NAME).getPath(),
				null, SQLiteDatabase.OPEN_READONLY);
	}

	public void close() {
		if (db != null) {
			db.close();
		}
	}

	public Cursor ExecuteQuery(String sql) {
		return db.rawQuery(sql, null);
	}
}
