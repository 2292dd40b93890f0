// Small replacement of outside XML toolkit code for this project; reads standard org.w3c.dom
// nodes (Xerces).
package com.novell.xml.xpath;

import org.w3c.dom.Node;

/**
 * XPath helpers.
 */
public class XPathUtil
{
	private XPathUtil()
	{
	}

	/**
	 * Returns the XPath string value of a node: for an element or document the text of all text
	 * descendants in document order; for an attribute, text, comment or processing instruction
	 * its value; "" for null.
	 */
	public static String getNodeValue(Node node)
	{
		if (node == null)
			return "";
		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE:
		case Node.DOCUMENT_NODE:
		case Node.DOCUMENT_FRAGMENT_NODE:
		case Node.ENTITY_REFERENCE_NODE:
			StringBuilder buf = new StringBuilder();
			appendText(node, buf);
			return buf.toString();
		default:
			String value = node.getNodeValue();
			return value == null ? "" : value;
		}
	}

	private static void appendText(Node node, StringBuilder buf)
	{
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
			switch (c.getNodeType()) {
			case Node.TEXT_NODE:
			case Node.CDATA_SECTION_NODE:
				buf.append(c.getNodeValue());
				break;
			case Node.ELEMENT_NODE:
			case Node.ENTITY_REFERENCE_NODE:
				appendText(c, buf);
				break;
			default:
				break;
			}
		}
	}
}
