package com.novell.nds.dirxml.engine.rules.util;

/**
 * An <code>UpgradeException</code> is thrown by the <code>FilterUpgrader</code> and
 * <code>RuleUpgrader</code> indicating an error has occurred during an upgrade.
 */
public class UpgradeException extends Exception
{
    /**
     * Constructors are package-private, so only classes in this package can create this exception;
     * outside code can only catch it.
     */
    UpgradeException()
    {
        super();
    }

    /**
     * Constructs an <code>UpgradeException</code> with the specified detail message.
     *
     * @param msg The detailed error message.
     */
    UpgradeException(String msg)
    {
        super(msg);
    }

    /**
     * Constructs an <code>UpgradeException</code> with a message constructed from a java exception.
     *
     * @param x The java exception that was thrown by the upgrader.
     */
    UpgradeException(Throwable x)
    {
        super(x);
    }
}
