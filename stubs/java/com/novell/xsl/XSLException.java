// Small replacement of outside code for this project: the exception of the Stylesheet classes.
package com.novell.xsl;

/**
 * Thrown when a stylesheet cannot be loaded or processed.
 */
public class XSLException extends Exception
{
    public XSLException(String msg)
    {
        super(msg);
    }

    /**
     * Builds a message text from a key and its arguments. Key "e1" makes an error text and "e2"
     * a warning text from the first argument; any other key is followed by its arguments.
     */
    public static String constructMessage(String key, String[] args)
    {
        String arg = (args != null && args.length > 0) ? args[0] : "";

        if ("e1".equals(key))
        {
            return "XSLT error: " + arg;
        }
        if ("e2".equals(key))
        {
            return "XSLT warning: " + arg;
        }

        StringBuffer buf = new StringBuffer(String.valueOf(key));
        if (args != null)
        {
            for (int i = 0; i < args.length; i++)
            {
                buf.append(i == 0 ? ": " : ", ");
                buf.append(args[i]);
            }
        }
        return buf.toString();
    }
}
