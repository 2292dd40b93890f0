// Stands in for the directory client library's exception for an entry field that came back empty.
package novell.jclient;

public class JCEntryInfoEmptyFieldException extends JCException {
	JCEntryInfoEmptyFieldException(String field) {
		super(0, "empty field " + field);
	}
}
