// Small replacement of outside code for this project: receives the errors and warnings of a
// Stylesheet.
package com.novell.xsl;

/**
 * Receives the errors and warnings reported while a Stylesheet loads or processes.
 */
public interface ErrorHandler
{
    /**
     * Reports an error. Throwing stops the load or process call, which then throws this
     * exception; returning lets the work go on where it can.
     */
    void error(String msg) throws XSLException;

    /**
     * Reports a warning.
     */
    void warning(String msg);
}
