// Stands in for the directory client library's attribute value: the attribute name, an operation
// (the change for a modify, the operator for a search item) and the value as text.
package novell.jclient;

public abstract class JCValue {
	final String attrName;
	final int operation;
	final String value;

	JCValue(String attrName, int operation, String value) {
		this.attrName = attrName;
		this.operation = operation;
		this.value = value;
	}
}
