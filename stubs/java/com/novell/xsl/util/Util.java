// Small replacement of outside code for this project: XPath helpers for DOM nodes.
package com.novell.xsl.util;

import org.w3c.dom.Node;

public class Util
{
    /**
     * Returns the XPath string value of a node: for an element, document or document fragment
     * the text of all its descendant text nodes in document order, for other nodes their value.
     * A null node gives "".
     */
    public static String getXSLStringValue(Node node)
    {
        if (node == null)
        {
            return "";
        }

        switch (node.getNodeType())
        {
            case Node.ELEMENT_NODE:
            case Node.DOCUMENT_NODE:
            case Node.DOCUMENT_FRAGMENT_NODE:
            case Node.ENTITY_REFERENCE_NODE:
                StringBuffer buf = new StringBuffer();
                appendText(node, buf);
                return buf.toString();

            default:
                String value = node.getNodeValue();
                return (value == null) ? "" : value;
        }
    }

    private static void appendText(Node parent, StringBuffer buf)
    {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
        {
            switch (child.getNodeType())
            {
                case Node.TEXT_NODE:
                case Node.CDATA_SECTION_NODE:
                    buf.append(child.getNodeValue());
                    break;

                case Node.ELEMENT_NODE:
                case Node.ENTITY_REFERENCE_NODE:
                    appendText(child, buf);
                    break;

                default:
                    // Comments and processing instructions are not part of the string value.
                    break;
            }
        }
    }
}
