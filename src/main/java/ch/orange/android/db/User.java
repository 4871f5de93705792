/*
 * Plain holder for one remembered-user row: the setters fill its id, name and password, and the
 * getters give back the name and password.
 */
package ch.orange.android.db;

/**
 * The user remembered by the "remember me" box, one row of the user table.
 */
public class User {

	private int id;
	private String name;
	private String password;

	public void setId(int _id) {
		id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String _name) {
		name = _name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String _password) {
		password = _password;
	}
}
