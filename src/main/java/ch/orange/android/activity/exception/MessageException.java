/*
 * Checked exception that stores a second cause message apart from its main message and returns it
 * through getCauseMessage.
 */
package ch.orange.android.activity.exception;

public class MessageException extends Exception {

	private static final long serialVersionUID = 8948476930809820979L;
	
	private String causeMessage;

	public MessageException(String _message, String _causeMessage) {
		super(_message);
		
		causeMessage = _causeMessage;
	}
	
	public String getCauseMessage() {
		return causeMessage;
	}
}
