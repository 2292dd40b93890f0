// Stands in for the directory client library's value timestamp; the stand-in server keeps no
// timestamps, so it carries nothing.
package novell.jclient;

public class JCTimestamp {
	public JCTimestamp() {
	}
}
