// Stands in for the directory client library's exception: carries the error code the stand-in
// server (or the client's transport) reports.
package novell.jclient;

public class JCException extends Exception {
	private final int errorCode;

	JCException(int errorCode, String text) {
		super(text + " (" + errorCode + ")");
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
