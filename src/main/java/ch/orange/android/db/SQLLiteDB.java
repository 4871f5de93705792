/*
 * Defines the local user_table schema and lets the Android open-helper create it on first open and
 * rebuild it when the version changes; UserDao builds this helper with a fixed file name and
 * version.
 */
package ch.orange.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLLiteDB extends SQLiteOpenHelper {
	private static final String USER_TABLE = "user_table";
	private static final String COL_ID = "id";
	private static final String COL_NAME = "name";
	private static final String COL_PASSWORD = "password";
	private static final String CREATE_BDD = "CREATE TABLE " + USER_TABLE + " ("
			+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COL_NAME + " TEXT NOT NULL, "
			+ COL_PASSWORD + " TEXT NOT NULL);";

	public SQLLiteDB(Context _context, String _name, SQLiteDatabase.CursorFactory _factory, int _version) {
		super(_context, _name, _factory, _version);
	}

	@Override
	public void onCreate(SQLiteDatabase _db) {
		_db.execSQL(CREATE_BDD);
	}

	@Override
	public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
		// Upgrading drops the table and recreates it empty, so every stored user is lost when the
		// version passed to the constructor rises.
		_db.execSQL("DROP TABLE " + USER_TABLE + ";");
		onCreate(_db);
	}
}
