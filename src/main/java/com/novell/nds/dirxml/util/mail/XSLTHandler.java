/*
 * Receives error, warning and message callbacks from an XSLT processor. Errors are counted and
 * thrown as XSLExceptions, warnings are counted and their formatted text is queued, and
 * xsl:message output is printed to standard output. The counts and the warning queue build up over
 * calls until resetCounts clears them together, and getWarnings copies the queue out.
 */
package com.novell.nds.dirxml.util.mail;

import com.novell.xml.dom.DOMUtil;
import com.novell.xsl.ErrorHandler;
import com.novell.xsl.MessageHandler;
import com.novell.xsl.XSLException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Class that handles XSLT errors and messages.
 */
public class XSLTHandler implements ErrorHandler, MessageHandler {
    /**
     * Raised only in error(), just before it throws, so it counts the errors reported since the
     * last reset.
     */
    private int errorCount = 0;

    private int warningCount = 0;

    /**
     * Holds one formatted string per warning() call, so its size always equals warningCount.
     */
    private Vector warnings = new Vector();

    public int getErrorCount() {
        return errorCount;
    }

    public int getWarningCount() {
        return warningCount;
    }

    public void resetCounts() {
        errorCount = 0;
        warningCount = 0;
        warnings.removeAllElements();
    }

    /**
     * Tracks an error, and throws an XSLException for it.
     */
    public void error(String msg) throws XSLException {
        errorCount++;

        String errorMessage = XSLException.constructMessage("e1", new String[] { msg });
        throw new XSLException(errorMessage);
    }

    /**
     * Tracks a warning, and returns.
     */
    public void warning(String msg) {
        warningCount++;

        String errorMessage = XSLException.constructMessage("e2", new String[] { msg });
        warnings.addElement(errorMessage);

    }

    /**
     * Returns a string array list of all of the warnings (if any).
     */
    public String[] getWarnings() {
        String[] rval = null;

        // With no warnings this returns null, not an empty array, so callers must check for null.
        if (warningCount > 0) {
            rval = new String[warningCount];
            // Reading up to warningCount is in range because warning() and resetCounts change the
            // count and the vector together.
            for (int i = 0; i < warningCount; i++) {
                rval[i] = (String) warnings.elementAt(i);
            }
        }

        return rval;
    }

    /**
     * Handles xsl:message by writing the message to standard output.
     */
    public void message(Node result) {
        try {
            StringWriter out = new StringWriter();
            out.write("xsl:message: ");
            short type = result.getNodeType();
            if (type == Node.DOCUMENT_NODE || type == Node.DOCUMENT_FRAGMENT_NODE) {
                Node child = result.getFirstChild();
                // Exactly one text child prints inline; for a message "done" the line reads
                // "xsl:message:  -> done". Anything else is printed as a fragment on a new line.
                if (child != null && child.getNextSibling() == null
                        && child.getNodeType() == Node.TEXT_NODE) {
                    out.write(" -> ");
                    out.write(child.getNodeValue());
                } else {
                    out.write("\n");
                    DOMUtil.printFragment(out, result);
                }
            } else {
                out.write("\n");
                DOMUtil.printFragment(out, result);
            }
            System.out.println(out.toString());
        } catch (IOException ioex) {
            // Ignored; the message is simply not printed.
        }
    }

}
