// Stands in for the directory client library's list callback: called once per listed entry; a
// non-zero return ends the listing.
package novell.jclient;

public interface JCEntryInfoCB {
	int entryInfoCallback(JCContext context, JCEntryInfo entryInfo);
}
