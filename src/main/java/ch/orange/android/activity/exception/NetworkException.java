/*
 * Checked exception whose four constructors pass the message and cause they receive straight to
 * Exception.
 */
package ch.orange.android.activity.exception;

public class NetworkException extends Exception {

	private static final long serialVersionUID = -3588817428840841435L;

	public NetworkException() {
	}

	public NetworkException(String _message) {
		super(_message);
	}

	public NetworkException(String _message, Throwable _cause) {
		super(_message, _cause);
	}

	public NetworkException(Throwable _cause) {
		super(_cause);
	}
}
