/*
 * Stores and reads users in user_table of users.db through the SQLLiteDB helper. The constructor
 * only builds the helper; open() must be called before insert, update, remove or getUser, since
 * they all use the handle open() sets, and close() closes that handle. getUser reads only the
 * first row returned, and remove deletes every row.
 */
package ch.orange.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UserDao {

	private static final String BDD_NAME = "users.db";
	private static final int BDD_VERSION = 1;
	private SQLLiteDB sQLiteDB;
	private SQLiteDatabase bdd;
	private static final String USER_TABLE = "user_table";
	private static final String COL_ID = "id";
	/**
	 * These positions follow the projection order in getUser, so the two must change together.
	 */
	private static final int NUM_COL_ID = 0;
	private static final String COL_NAME = "name";
	private static final int NUM_COL_NAME = 1;
	private static final String COL_PASSWORD = "password";
	private static final int NUM_COL_PASSWORD = 2;

	public UserDao(Context _context) {
			sQLiteDB = new SQLLiteDB(_context, BDD_NAME, null, BDD_VERSION);
	}

	public void open() {
			//on ouvre la BDD en écriture
			bdd = sQLiteDB.getWritableDatabase();
	}

	public void close() {
			bdd.close();
	}

	public SQLiteDatabase getBDD() {
			return bdd;
	}

	public long insert(User _user) {
		ContentValues values = new ContentValues();
		values.put(COL_NAME, _user.getName());
		values.put(COL_PASSWORD, _user.getPassword());
		return bdd.insert(USER_TABLE, null, values);
	}

	public int update(int _id, User _user){
			ContentValues values = new ContentValues();
			values.put(COL_NAME, _user.getName());
			values.put(COL_PASSWORD, _user.getPassword());
			// The id is joined into the where clause as text; only the row with that id changes,
			// and the return value is the number of rows updated (0 if none match).
			return bdd.update(USER_TABLE, values, COL_ID + " = " + _id, null);
	}

	public int remove(){
			// An empty where clause matches every row, so this clears the table and returns how
			// many rows were removed.
			return bdd.delete(USER_TABLE, "", null);
	}

	public User getUser(){
			Cursor c = bdd.query(USER_TABLE, new String[] {COL_ID, COL_NAME, COL_PASSWORD}, "", null, null, null, null);
			return cursorToUser(c);
	}

	private User cursorToUser(Cursor _c){
		User user = null;
		// An empty result closes the cursor and returns null; otherwise only the first row is read
		// before closing.
		if (_c.getCount() == 0){
			_c.close();
		} else {
			_c.moveToFirst();
			user = new User();
			user.setId(_c.getInt(NUM_COL_ID));
			user.setName(_c.getString(NUM_COL_NAME));
			user.setPassword(_c.getString(NUM_COL_PASSWORD));
			_c.close();
		}
		return user;
	}

}
