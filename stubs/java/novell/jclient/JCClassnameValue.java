// Stands in for the directory client library's class-name value, used as a search item (operation
// 17 matches the entry's base class); the flags and the timestamp are not used by the stand-in.
package novell.jclient;

public class JCClassnameValue extends JCValue {
	public JCClassnameValue(String attrName, int operation, long flags, JCTimestamp timestamp,
			String className) {
		super(attrName, operation, className);
	}
}
