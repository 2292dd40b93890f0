package com.novell.nds.dirxml.engine.gcv;

import com.novell.xml.xpath.XPathUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>Represents a boolean GCValue.</p>
 */
public class GCBooleanValue extends GCValue
{
    private boolean value;

    /**
     * Initializes a new GCValue with a value of false.
     * @param name the name of the GCValue
     * @throws GCVArgumentException if the GCValue has invalid characters in
     * its name
     */
    GCBooleanValue(String name) throws GCVArgumentException
    {
        super(name, TYPE_BOOLEAN);
        value = false;
    }

    /**
     * Constructs the GCValue from a Nodeset (typically the subtree of an
     * XmlDoc).
     * @param name the name of the GCValue
     * @param defnNode the root node of the subtree of the XmlDoc representing
     * the GCValue
     * @throws GCVException if the name has invalid characters in it, or if the
     * subtree cannot be parsed.
     */
    GCBooleanValue(String name, Element defnNode) throws GCVException
    {
        super(name, TYPE_BOOLEAN);

        // Only the first "value" child counts. With none, the field keeps Java's default of false.
        Element node = (Element) defnNode.getElementsByTagNameNS(null, "value").item(0);
        if (node != null)
        {
            setValue(XPathUtil.getNodeValue(node));
        }
        //else value remains default value.
    }

    /**
     * <p>Takes a String and verifies that it is a valid value for this GCValue.
     * Because getValue returns Strings, setValue(getValue()) isn't guaranteed
     * to work on an arbitrary GCValue.</p>
     * @param val the String to parse as a value for the GCValue
     * @throws GCVException if the String is an invalid value for this GCValue
     */
    public void parseValue(String val) throws GCVException
    {
        // Matching is exact and case-sensitive: "true" and "false" pass, while "TRUE", " true" and
        // "" throw.
        if (val == null)
        {
            throw new GCValueParseException(GCVException.ERR_VALUE_NULL, this);
        }
        else if (val.equals("true") || val.equals("false"))
        {
            return;
        }
        else
        {
            throw new GCValueParseException(GCVException.ERR_VALUE_OUT_OF_RANGE, this);
        }
    }

    /* (non-Javadoc)
     * @see com.novell.nds.dirxml.engine.gcv.GCValue#getValue()
     */
    public String getValue()
    {
        return  value ? "true" : "false";
    }

    /**
     * Returns the primitive value of this GCBooleanValue.
     * @return a primitive boolean
     */
    public boolean getBooleanValue()
    {
        return value;
    }

    /* (non-Javadoc)
     * @see com.novell.nds.dirxml.engine.gcv.GCValue#setValue(java.lang.String)
     */
    public void setValue(String value) throws GCVException
    {
        // Validation runs first, so a null or bad string throws before value.equals is reached and
        // leaves the stored value unchanged.
        parseValue(value);
        if (value.equals("true"))
        {
            this.value = true;
        }
        else if (value.equals("false"))
        {
            this.value = false;
        }
    }

    /* (non-Javadoc)
     * @see com.novell.nds.dirxml.engine.gcv.GCValue#addTypeXml(Element)
     */
    void addTypeXml(Element defnNode) throws GCVException
    {
        Document doc = defnNode.getOwnerDocument();
        Element value = doc.createElementNS(null, "value");
        // The value element is always written, even for false, unlike GCDNValue, which omits an
        // empty value.
        value.appendChild(doc.createTextNode(getValue()));
        defnNode.appendChild(value);
    }
}
