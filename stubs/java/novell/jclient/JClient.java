// Stands in for the directory client library's entry points. Every call goes over the context's
// connection to the stand-in server (standin.DirectoryServer); see JCConnection for the framing.
package novell.jclient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JClient {
	private static final int INSUFFICIENT_BUFFER = -649;
	private static final List<JCConnection> connections = new ArrayList<>();

	public static void initialize() {
		// Nothing to set up: a connection opens when a context connects.
	}

	public static void cleanup() {
		synchronized (connections) {
			for (JCConnection connection : connections)
				connection.close();
			connections.clear();
		}
	}

	static JCConnection open(JCNetworkAddress address) throws JCException {
		JCConnection connection = new JCConnection(address);
		synchronized (connections) {
			connections.add(connection);
		}
		return connection;
	}

	// Sends the request bytes under the verb, with the room the response buffer has (chunked results
	// and the named password list are sized by it), and copies the reply into response; returns its
	// length.
	public static int ndsRequest(JCContext context, int verb, int requestSize, byte[] request,
			int responseSize, byte[] response) throws JCException {
		byte[] reply = context.call("request", verb, Arrays.copyOf(request, requestSize),
				responseSize)[0];
		if (reply.length > responseSize)
			throw new JCException(INSUFFICIENT_BUFFER, "reply of " + reply.length + " bytes");
		System.arraycopy(reply, 0, response, 0, reply.length);
		return reply.length;
	}

	// Applies each value's change to the entry the context last resolved.
	public static void modifyEntry(JCContext context, JCValue[] values) throws JCException {
		List<Object> args = new ArrayList<>(List.of(context.entry, context.delims));
		for (JCValue value : values)
			args.addAll(List.of(value.attrName, value.operation, value.value));
		context.call("modify", args.toArray());
	}

	// Lists the children of the entry the context last resolved that pass the filter.
	public static void listToCB(JCContext context, JCListFilter filter, int bufferSize,
			JCEntryInfoCB callback) throws JCException {
		byte[][] dns = context.call("list", context.entry, context.delims, filter.className);
		for (byte[] dn : dns) {
			if (callback.entryInfoCallback(context, new JCEntryInfo(JCConnection.text(dn))) != 0)
				break;
		}
	}
}
