/*
 * Reports engine errors by printing each throwable's toString form to standard error.
 */
package com.novell.nds.dirxml.engine;

/**
 * Status log of the engine.
 */
public class StatusLog
{
    /**
     * Reports an error on standard error.
     */
    public static void log(Throwable e)
    {
        System.err.println(e.toString());
    }
}
