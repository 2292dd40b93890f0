// Framing between the directory client stub (novell.jclient.JCConnection) and the stand-in server
// (DirectoryServer), both stand-ins: a call is its name (writeUTF) and its parts; the answer is a
// code (0 for success, else the error code), a text and its parts. Parts are a count and that
// many length-prefixed byte arrays.
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Frames {
	public static void write(DataOutputStream out, byte[][] parts) throws IOException {
		out.writeInt(parts.length);
		for (byte[] part : parts) {
			out.writeInt(part.length);
			out.write(part);
		}
		out.flush();
	}

	public static byte[][] read(DataInputStream in) throws IOException {
		byte[][] parts = new byte[in.readInt()][];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = new byte[in.readInt()];
			in.readFully(parts[i]);
		}
		return parts;
	}
}
