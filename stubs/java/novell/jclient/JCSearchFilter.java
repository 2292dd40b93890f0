// Stands in for the directory client library's search filter. The stand-in uses the scope (0 the
// entry, 1 its children, 2 its subtree) and the expression; the other arguments are not used.
package novell.jclient;

public class JCSearchFilter {
	final long scope;
	final JCSearchExp exp;

	public JCSearchFilter(long scope, long arg2, long arg3, long arg4, long arg5, long arg6,
			Object arg7, JCSearchExp exp) {
		this.scope = scope;
		this.exp = exp;
	}
}
