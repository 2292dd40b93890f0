// Small replacement of outside code for this project: receives the xsl:message output of a
// Stylesheet.
package com.novell.xsl;

import org.w3c.dom.Node;

/**
 * Receives the output of each xsl:message a Stylesheet runs.
 */
public interface MessageHandler
{
    /**
     * Called once per xsl:message with a document fragment that holds the message as one text
     * node.
     */
    void message(Node result);
}
