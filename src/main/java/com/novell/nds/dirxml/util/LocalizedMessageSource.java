package com.novell.nds.dirxml.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <code>LocalizedMessageSource</code> uses {@link ResourceBundle}s
 * to return localized messages.  The message keys are listed
 * in the resource bundles.  To get a message:<br><br>
 *
<pre>
    String msg = new LocalizedMessageSource("com.novell.nds.dirxml.MyClass").
                     getMessage("key5",
                                new Object[] {
                                    new Integer(myInt),
                                    myString
                                });
</pre>
 *
 * The above message can be specified in the resource bundle as:<br>
 * <code>key5<wbr>=<wbr>Your account ID is {0} and you last logged in from {1}.</code><br>
 * or<br>
 * <code>key5<wbr>=<wbr>The key for this object is {0} and daily test complete
 * percentage is {1,number,#0.00}%.</code>
 * <br>
 * <b>Note:</b>&nbsp;&nbsp;This relies heavily on the following classes:<br>
 * <ul>
 * <li>{@link java.util.ResourceBundle}</li>
 * <li>{@link java.text.MessageFormat}</li>
 * </ul>
 *
 * @see		java.util.ResourceBundle
 * @see		java.text.MessageFormat
 */

public class LocalizedMessageSource implements MessageSource
{
    /**
     * Chosen once at construction; a later change of the default locale does not affect this
     * instance.
     */
    protected ResourceBundle bundle;
    /**
     * May be null, in which case a failed lookup ends with the key itself.
     */
    protected LocalizedMessageSource parent;


    /**
     * <code>LocalizedMessageSource()</code> constructs a message source
     * from the <code>ResourceBundle</code> with the given <code>baseName</code>
     * and the default <code>Locale</code>.
     *
     * @param                     baseName a <code>String</code> specifying a
     *                            <code>ResourceBundle</code>
     *
     * @exception  MissingResourceException if a bundle with the specified
     *             <code>baseName</code> does not exist
     *
     * @see        java.util.ResourceBundle
     * @see        java.util.Locale#getDefault
     */

    public LocalizedMessageSource( String baseName )
	throws MissingResourceException
    {
	this( baseName, null, null );
    }
    

    /**
     * <code>LocalizedMessageSource()</code> constructs a message source
     * from the <code>ResourceBundle</code> with the given <code>baseName</code>
     * and the given <code>locale</code>.
     *
     * @param                     baseName a <code>String</code> specifying a
     *                            <code>ResourceBundle</code>
     *
     * @param                     locale   the <code>Locale</code> for which
     *                            a resource bundle is desired
     *
     * @exception  MissingResourceException if a bundle with the specified
     *             <code>baseName</code> does not exist
     *
     * @see        java.util.ResourceBundle
     */

    public LocalizedMessageSource( String baseName, Locale locale )
	throws MissingResourceException
    {
	this( baseName, null, locale );
    }
    

    /**
     * <code>LocalizedMessageSource()</code> constructs a message source
     * from the <code>ResourceBundle</code> with the given
     * <code>baseName</code> and the default <code>Locale</code>.
     * If the resource bundle does not contain a given message, the
     * <code>parent</code> is used to recursively attempt to fetch the
     * message from its resource bundle.
     *
     * @param                     baseName a <code>String</code> specifying a
     *                            <code>ResourceBundle</code>
     *
     * @param                     parent a <code>LocalizedMessageSource</code>
     *                            to use if the primary resource bundle lacks
     *                            a message key
     *
     * @exception  MissingResourceException if a bundle with the specified
     *             <code>baseName</code> does not exist
     *
     * @see        java.util.ResourceBundle
     * @see        java.util.Locale#getDefault
     */

    public LocalizedMessageSource( String                baseName,
				   LocalizedMessageSource parent )
	throws MissingResourceException
    {
	this( baseName, parent, null );
    }
    

    /**
     * <code>LocalizedMessageSource()</code> constructs a message source
     * from the <code>ResourceBundle</code> with the given
     * <code>baseName</code> and the given <code>locale</code>.
     * If the resource bundle does not contain a given message, the
     * <code>parent</code> is used to recursively attempt to fetch the
     * message from its resource bundle.
     *
     * @param                     baseName a <code>String</code> specifying a
     *                            <code>ResourceBundle</code>
     *
     * @param                     parent a <code>LocalizedMessageSource</code>
     *                            to use if the primary resource bundle lacks
     *                            a message key
     *
     * @param                     locale   the <code>Locale</code> for which
     *                            a resource bundle is desired
     *
     * @exception  MissingResourceException if a bundle with the specified
     *             <code>baseName</code> does not exist
     *
     * @see        java.util.ResourceBundle
     */

    public LocalizedMessageSource( String                baseName,
				   LocalizedMessageSource parent,
				   Locale                locale )
	throws MissingResourceException
    {
	// A null locale means the JVM default locale at the time of construction.
	if ( locale != null )
	{
	    bundle = ResourceBundle.getBundle( baseName, locale );
	}
	else
	{
	    bundle = ResourceBundle.getBundle( baseName );
	}
	// On a miss the parent chain is searched in order, so a chain must never lead back to this
	// instance or lookups recurse without end.
	this.parent = parent;
    }


    /**
     * <code>getMessage()</code> fetches a message (<code>String</code>)
     * using the given <code>key</code> and has <code>java.text.MessageFormat</code>
     * format the <code>args</code> into the retrieved message.
     *
     * @param                     key a <code>String</code> key for which
     *                            a locale specific message is desired
     *
     * @param                     args a <code>Object []</code> of values
     *                            to put in the <code>key</code> specific
     *                            messages placemarkers (<code>{<i>n</i>}</code>)
     *
     * @return     The message found by {@link #getMessageString(String)}
     *             (or the <code>key</code> itself if no message is found),
     *             with the <code>args</code> formatted into it.
     *
     * @see        java.util.ResourceBundle
     * @see        java.text.MessageFormat
     */

    public  String getMessage( String key, Object [] args )
    {
	// The text is always parsed as a MessageFormat pattern, even when args is null: a literal
	// apostrophe must be written as two, and with no args placeholders print unchanged as {0}. A
	// missing key becomes the pattern itself.
	return MessageFormat.format( getMessageString( key ), args );
    }


    /**
     * <code>getMessageString()</code> fetches a message (<code>String</code>)
     * using the given <code>key</code>.
     *
     * @param                     key a <code>String</code> key for which
     *                            a locale specific message is desired
     *
     * @return     The localized message if this bundle contains the
     *             <code>key</code>, otherwise the parent's message, or the
     *             <code>key</code> itself if there is no parent.
     *
     * @see        java.util.ResourceBundle
     */

    public String getMessageString( String key )
    {
	try
	{
	    // Catching Throwable makes a missing key, a null key and a non-string value all take the
	    // same fallback path.
	    return bundle.getString( key );
	}
	catch ( Throwable e )
	{
	    // Returning the key lets callers detect a missing message by comparing the result with the
	    // key.
	    return ( parent != null ) ? parent.getMessageString( key ) : key;
	}
    }
}
