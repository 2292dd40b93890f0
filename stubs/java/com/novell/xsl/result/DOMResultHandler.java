// Small replacement of outside code for this project: tells a Stylesheet to build its result
// in a DOM document.
package com.novell.xsl.result;

import org.w3c.dom.Document;

/**
 * Result target of a Stylesheet: the result nodes are appended to the given document.
 */
public class DOMResultHandler
{
    private Document document;

    public DOMResultHandler(Document document)
    {
        this.document = document;
    }

    /**
     * Returns the document that receives the result.
     */
    public Document getDocument()
    {
        return document;
    }
}
