// Stands in for the directory client library's list filter. The stand-in uses the class name; the
// four flags, the name and the timestamp are not used.
package novell.jclient;

public class JCListFilter {
	final String className;

	public JCListFilter(boolean flag1, boolean flag2, boolean flag3, boolean flag4,
			String className, String name, JCTimestamp timestamp) {
		this.className = className;
	}
}
