// Stands in for the directory client library's DN-valued attribute value. Operation 2 adds the
// value, 3 removes it; the flags and the timestamp are not used by the stand-in.
package novell.jclient;

public class JCDistnameValue extends JCValue {
	public JCDistnameValue(String attrName, int operation, long flags, JCTimestamp timestamp,
			String dn) {
		super(attrName, operation, dn);
	}
}
