// Stands in for the directory client library's network address: the host and TCP port of the
// stand-in server; the address type is not used.
package novell.jclient;

import java.net.InetAddress;

public class JCNetworkAddress {
	final InetAddress address;
	final int port;

	public JCNetworkAddress(int type, InetAddress address, int port) {
		this.address = address;
		this.port = port;
	}
}
