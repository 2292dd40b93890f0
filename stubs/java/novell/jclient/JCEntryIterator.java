// Stands in for the directory client library's search iterator: holds the DNs the stand-in server
// found and starts on the first one.
package novell.jclient;

public class JCEntryIterator {
	private final String[] dns;
	private int position;

	JCEntryIterator(String[] dns) {
		this.dns = dns;
	}

	public long count(int flags) {
		return dns.length;
	}

	public JCEntryData current() {
		return (position < dns.length) ? new JCEntryData(new JCEntryInfo(dns[position])) : null;
	}

	public JCEntryData next(int flags) {
		if (position < dns.length)
			position++;
		return current();
	}

	public void close() {
		position = dns.length;
	}
}
