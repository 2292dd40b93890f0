// Stands in for the directory client library's search result item.
package novell.jclient;

public class JCEntryData {
	public final JCEntryInfo entryInfo;

	JCEntryData(JCEntryInfo entryInfo) {
		this.entryInfo = entryInfo;
	}
}
