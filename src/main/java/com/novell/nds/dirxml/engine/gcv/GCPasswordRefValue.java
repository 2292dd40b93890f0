package com.novell.nds.dirxml.engine.gcv;

import com.novell.xml.util.XMLCharDefs;
import com.novell.xml.xpath.XPathUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A configurable value holding a password reference string.
 */
public class GCPasswordRefValue extends GCValue {
    public GCPasswordRefValue(String name) throws GCVArgumentException {
        super(name, TYPE_PASSWORD_REF);
        // The value starts as the empty string, which parseValue accepts because only null is
        // rejected.
        value = "";
    }

    GCPasswordRefValue(String name, Element xml) throws GCVException {
        super(name, TYPE_PASSWORD_REF);
        value = "";
        // Only the first value element beneath xml, in document order, is read. Without one, the
        // value stays empty.
        Element valueElement = (Element) xml.getElementsByTagNameNS(null,
                GCVDtd.TAG_VALUE).item(0);
        if (valueElement != null) {
            String newValue = XPathUtil.getNodeValue(valueElement);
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

        // Each char is tested on its own, and the index of the first illegal one goes into the
        // exception.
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

        // xml:space="preserve" tells XML consumers to keep leading, trailing and repeated
        // whitespace in the value.
        valElement.setAttributeNS(GCVDtd.XML_NAMESPACE, GCVDtd.ATTR_XML_SPACE, GCVDtd.VAL_PRESERVE);

        valElement.appendChild(xmlDoc.createTextNode(value));
        xml.appendChild(valElement);
    }

    /* Private instance data */
    private String value;
}
