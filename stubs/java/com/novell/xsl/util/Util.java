// Small replacement of outside code for this project: XPath helpers for DOM nodes.
package com.novell.xsl.util;

import com.novell.xml.xpath.XPathUtil;

import org.w3c.dom.Node;

public class Util
{
    /**
     * Returns the XPath string value of a node ("" for null); see XPathUtil.getNodeValue.
     */
    public static String getXSLStringValue(Node node)
    {
        return XPathUtil.getNodeValue(node);
    }
}
