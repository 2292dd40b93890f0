// Stands in for the directory client library's entry information: here only the entry's DN, in the
// asking context's DN form.
package novell.jclient;

public class JCEntryInfo {
	private final String entryDN;

	JCEntryInfo(String entryDN) {
		this.entryDN = entryDN;
	}

	public String getEntryDN() throws JCEntryInfoEmptyFieldException {
		if (entryDN == null)
			throw new JCEntryInfoEmptyFieldException("entry DN");
		return entryDN;
	}
}
