/*
 * Menu entry that flips a boolean each time it is run and shows a localized checked or unchecked
 * marker before its text; because its exit flag is false, choosing it keeps Menu.run looping.
 */
package com.novell.nds.dirxml.util;

class CheckedMenuItem extends MenuItem
{
    private static LocalizedMessageSource messageSource =
	new LocalizedMessageSource(
			   "com.novell.nds.dirxml.util.CheckedMenuItem");
    
    private static final String MSG_UNCHECKED = "cmi_unchk";
    private static final String MSG_CHECKED   = "cmi_chk";
    
    private static String msgUnchecked = messageSource.getMessage(MSG_UNCHECKED, null);
    private static String msgChecked   = messageSource.getMessage(MSG_CHECKED, null);
    
    protected boolean state;
    
    protected CheckedMenuItem()
    {
    }

    public CheckedMenuItem(String displayString, boolean state)
    {
	super(displayString);
	this.state = state;
	// Overrides the true that the one-argument MenuItem constructor sets, so toggling the entry
	// does not close the menu.
	this.exit  = false;
    }

    public boolean isChecked()
    {
	return state;
    }
    
    public void run()
    {
	state = !state;
    }

    public String getDisplayString()
    {
	StringBuffer buffer = new StringBuffer();
	buffer.append((isChecked()) ? msgChecked : msgUnchecked);
	buffer.append(super.getDisplayString());
	return buffer.toString();
    }
}
