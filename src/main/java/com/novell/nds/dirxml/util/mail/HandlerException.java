package com.novell.nds.dirxml.util.mail;

/**
 * The exception that is thrown by an action handler.
 */
public class HandlerException extends java.lang.Exception
{
	/**
	 * Creates an instance of HandlerException with a description of the error.
	 * @param message the description of the exception
	 */
	public HandlerException(String message)
	{
		// Only the message text is kept; no cause is attached.
		super(message);
	}
}
