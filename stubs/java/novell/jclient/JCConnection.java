// Stand-in transport of the directory client library: one TCP connection to the stand-in server
// (standin.DirectoryServer), framed as standin.Frames says. An answer's code other than 0 becomes a
// JCException.
package novell.jclient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import standin.Frames;

final class JCConnection {
	static final int TRANSPORT_FAILURE = -625;

	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;

	JCConnection(JCNetworkAddress address) throws JCException {
		try {
			socket = new Socket(address.address, address.port);
			in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		} catch (IOException e) {
			throw new JCException(TRANSPORT_FAILURE, e.toString());
		}
	}

	// Each argument is a byte[] sent as it is, or anything else sent as its string in UTF-8.
	synchronized byte[][] call(String name, Object... args) throws JCException {
		try {
			byte[][] parts = new byte[args.length][];
			for (int i = 0; i < args.length; i++) {
				parts[i] = (args[i] instanceof byte[]) ? (byte[]) args[i]
						: String.valueOf(args[i]).getBytes(StandardCharsets.UTF_8);
			}
			out.writeUTF(name);
			Frames.write(out, parts);

			int code = in.readInt();
			String text = in.readUTF();
			parts = Frames.read(in);
			if (code != 0)
				throw new JCException(code, text);
			return parts;
		} catch (IOException e) {
			throw new JCException(TRANSPORT_FAILURE, e.toString());
		}
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// Already gone.
		}
	}

	static String text(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
