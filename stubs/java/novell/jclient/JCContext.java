// Stands in for the directory client library's context: a connection to the stand-in server (shared
// by duplicates), the DN delimiters names are given and returned in, the base DN that relative
// names are resolved under, and the entry last resolved (the server's entry id; 0 is the tree root).
package novell.jclient;

public class JCContext {
	private JCConnection connection;
	private String baseDN = "";
	String delims;
	String entry = "0";

	public JCContext(int flags, String name, String delims) {
		this.delims = delims;
	}

	public void connect(long flags, JCNetworkAddress address) throws JCException {
		connection = JClient.open(address);
	}

	// The server's own DN, with the tree name, in this context's DN form.
	public String getServerName() throws JCException {
		return JCConnection.text(call("servername", delims)[0]);
	}

	public void setBaseDN(String dn, String delims) {
		this.baseDN = dn;
		this.delims = delims;
	}

	public void resolve(int flags, String dn) throws JCException {
		entry = JCConnection.text(call("resolve", delims, baseDN, dn)[0]);
	}

	// Logs the connection in as the entry last resolved.
	public void login(String password) throws JCException {
		call("login", entry, password);
	}

	public JCContext duplicate() {
		JCContext copy = new JCContext(0, null, delims);
		copy.connection = connection;
		copy.baseDN = baseDN;
		copy.entry = entry;
		return copy;
	}

	public void free() {
		connection = null;
	}

	public JCEntryIterator createIterator(JCSearchFilter filter) throws JCException {
		JCValue item = filter.exp.item;
		byte[][] found = call("search", entry, delims, filter.scope, item.operation, item.value);
		String[] dns = new String[found.length];
		for (int i = 0; i < dns.length; i++)
			dns[i] = JCConnection.text(found[i]);
		return new JCEntryIterator(dns);
	}

	byte[][] call(String name, Object... args) throws JCException {
		if (connection == null)
			throw new JCException(JCConnection.TRANSPORT_FAILURE, "context not connected");
		return connection.call(name, args);
	}
}
