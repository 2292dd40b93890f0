package com.novell.nds.dirxml.engine.gcv;

import com.novell.xml.util.XMLCharDefs;
import com.novell.xml.xpath.XPathUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A configurable value holding a string.
 */
public class GCStringValue extends GCValue {
    /*
     * -----------------------------------------------------------------------
     * ---- Constructors
     * -----------------------------------------------------------------------
     * ----
     */

    /**
     * Create a new string value object with the given name and an empty string
     * for content.
     * 
     * @param name
     *            Name to assign to the new value.
     */
    public GCStringValue(String name) throws GCVArgumentException {
        super(name, TYPE_STRING);
        // Empty content is valid, because parseValue rejects only null and non-XML characters.
        value = "";
    }
    
    /**
     * Create a new String-valued value object using the given XML element.
     * 
     * @exception GCVException
     *                Thrown if the value in the XML is invalid.
     */
    GCStringValue(String name, Element xml) throws GCVException {
        super(name, TYPE_STRING);
        value = "";
        /* Get the value text */
        Element valElement = (Element) xml.getElementsByTagNameNS(null,
                GCVDtd.TAG_VALUE).item(0);
        // Only the first value element beneath xml, in document order, is read. Without one, the
        // value stays empty.
        if (valElement != null) {
            String newValue = XPathUtil.getNodeValue(valElement);
            setValue(newValue);
        }
    }

    /*
     * -----------------------------------------------------------------------
     * ---- Validation
     * -----------------------------------------------------------------------
     * ----
     */

    /**
     * "Parse" by making sure that all the characters are legal XML characters.
     * 
     * @see XMLCharDefs
     */
    public void parseValue(String value) throws GCVException {
        if (value == null)
            throw new GCValueParseException(GCVException.ERR_VALUE_NULL, this);

        char curChar;
        boolean legalChar;

        // The loop stops at the first char that XMLCharDefs rejects and reports its index.
        for (int i = 0; i < value.length(); i++) {
            curChar = value.charAt(i);
            legalChar = XMLCharDefs.isXMLChar(curChar);
            if (!legalChar)
                throw new GCValueParseException(GCVException.ERR_VALUE_INVALID_CHAR, i, this);
        }
    }

    /*
     * -----------------------------------------------------------------------
     * ---- Value access
     * -----------------------------------------------------------------------
     * ----
     */

    public String getValue() {
        return value;
    }

    public void setValue(String newValue) throws GCVException {
        parseValue(newValue);
        value = newValue;
    }

    /* Package methods from GCValue */
    void addTypeXml(Element xml) throws GCVException {
        Document xmlDoc = xml.getOwnerDocument();

        Element valElement = xmlDoc.createElementNS(null, GCVDtd.TAG_VALUE);
        /* Preserve whitespace in the value. */
        valElement.setAttributeNS(GCVDtd.XML_NAMESPACE, GCVDtd.ATTR_XML_SPACE, GCVDtd.VAL_PRESERVE);
        // The text is stored raw; escaping markup characters is left to the DOM serializer.
        valElement.appendChild(xmlDoc.createTextNode(value));
        xml.appendChild(valElement);
    }

    /* Private instance data */
    private String value;
}
