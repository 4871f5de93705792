/*
 * Checked exception whose four constructors forward the given message and cause to Exception
 * unchanged.
 */
package ch.orange.android.activity.exception;

public class TechnicalException extends Exception {

	private static final long serialVersionUID = 6314118243177917007L;

	public TechnicalException() {
	}

	public TechnicalException(String _message) {
		super(_message);
	}

	public TechnicalException(String _message, Throwable _cause) {
		super(_message, _cause);
	}

	public TechnicalException(Throwable _cause) {
		super(_cause);
	}
}
