// Stands in for the directory client library's search expression: a single search item.
package novell.jclient;

public class JCSearchExp {
	final JCValue item;

	public JCSearchExp(JCValue item) {
		this.item = item;
	}
}
