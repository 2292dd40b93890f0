package com.novell.nds.dirxml.util;

/**
 * <code>MessageSource</code> returns the message for a key, with its
 * arguments formatted into it.
 *
 * @see LocalizedMessageSource
 */
public interface MessageSource
{
    /**
     * Returns the message for <code>key</code> with <code>args</code>
     * formatted into it.
     */
    String getMessage( String key, Object [] args );

    /**
     * Returns the message for <code>key</code> as it stands.
     */
    String getMessageString( String key );
}
