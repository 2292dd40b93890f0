package com.novell.nds.dirxml.engine.gcv;

import com.novell.nds.dirxml.util.XdsDN;
import com.novell.xml.xpath.XPathUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>Represents a DNValue GCValue.  DNValues are internally stored as Strings,
 * but must parse in the given DNForm into an XdsDN.  Therefore a DNValue is not
 * guaranteed to be in any particular DN form (this is an acceptable tradeoff
 * for not having to normalize all DNs to conform to the current DNForm setting
 * by the user).</p>
 */
public class GCDNValue extends GCValue
{
    /**
     *  The min length of custom delims Strings is 8 characters
     */
    public static final int MIN_DELIMS_LENGTH = 8;

    /**
     * Order must match DN_TYPE_LDAP through DN_TYPE_CUSTOM, since getDNTypeString and
     * getDNTypeIndex map between index and name.
     */
    private static String[] DN_TYPES = {
        "ldap", "slash", "qualified-slash", "dot", "qualified-dot", "custom"
    };

    /**
     * One entry per fixed type, indexed like DN_TYPES. There is no custom entry, so this is never
     * indexed with DN_TYPE_CUSTOM. Each qualified form differs from its unqualified one only in
     * the first character, and the four non-LDAP strings are 8 characters, equal to
     * MIN_DELIMS_LENGTH.
     */
    private static String[] DN_DELIMS = {
        "10,,+=*\\\r<>#;\"", "00.\\+=*'", "10.\\+=*'", "00..+=*\\", "10..+=*\\"
    };

    /**
     * Represents a LDAP DN form.
     */
    public static final int DN_TYPE_LDAP           = 0;
    /**
     * Represents a Slash DN form.
     */
    public static final int DN_TYPE_SLASH          = 1;
    /**
     * Represents a Qualified Slash DN form.
     */
    public static final int DN_TYPE_QSLASH         = 2;
    /**
     * Represents a Dot DN form.
     */
    public static final int DN_TYPE_DOT            = 3;
    /**
     * Represents a Qualified Dot DN form.
     */
    public static final int DN_TYPE_QDOT           = 4;
    /**
     * Represents a custom DN form.
     * @see #getDelims
     */
    public static final int DN_TYPE_CUSTOM         = 5;

    private String value;
    private int dnType;
    private String delims;

    /**
     * Initializes a new GCValue with an empty value and the slash DN type.
     * @param name the name of the GCValue
     * @throws GCVArgumentException if the name has invalid characters in it.
     */
    GCDNValue(String name) throws GCVArgumentException
    {
        super(name, TYPE_DN);
        value = "";
        dnType = DN_TYPE_SLASH;
        delims = null;
    }

    /**
     * Constructs the GCValue from a node with children found in an XmlDoc.
     * @param name the name of the GCValue
     * @param defnNode the root node of the subtree of the XmlDoc representing
     * the GCValue
    * @throws GCVException if the name has invalid characters in it, or if the
     * subtree cannot be parsed.
     */
    GCDNValue(String name, Element defnNode) throws GCVException
    {
        super(name, TYPE_DN);
        // getAttributeNS returns an empty string for a missing attribute. That matches no entry in
        // DN_TYPES and ends in the -1 branch.
        int type = getDNTypeIndex(defnNode.getAttributeNS(null, "dn-type"));
        if (type == DN_TYPE_CUSTOM)
        {
            //Throws if the dn-delims are shorter than MIN_DELIMS_LENGTH
            setCustomDNType(defnNode.getAttributeNS(null, "dn-delims"));
        }
        else if (type == -1)
        {
            throw new GCVArgumentException(GCVException.ERR_BAD_DN_FORMAT);
        }
        else
        {
            setDNType(type);
        }

        Element node = (Element) defnNode.getElementsByTagNameNS(null , "value").item(0);
        if (node != null)
        {
            setValue(XPathUtil.getNodeValue(node));
        }
        else
        {
            this.value = "";
        }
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
        // Empty and null pass without parsing, so an empty DN is valid under any delimiters.
        if (val == null || val.length() == 0)
        {
            return;
        }
        else
        {
            // Parses with the current type's delimiters, so the same string can be valid for one
            // type and not for another.
            XdsDN dn = new XdsDN(val, getDelims().toCharArray());
            if (dn.getParseErr() != 0)
            {
                throw new GCValueParseException(GCVException.ERR_VALUE_INVALID_CHAR, this);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.novell.nds.dirxml.engine.gcv.GCValue#getValue()
     */
    public String getValue()
    {
        return this.value;
    }

    /* (non-Javadoc)
     * @see com.novell.nds.dirxml.engine.gcv.GCValue#setValue(java.lang.String)
     */
    public void setValue(String value) throws GCVException
    {
        if (value == null)
        {
            // Null is stored as "", so value is never null after setValue.
            value = "";
        }
        parseValue(value);
        this.value = value;
    }

    /**
     * Returns the DN type.
     * @return the DN type of the GCDNValue.  Must be between
     * {@link GCDNValue#DN_TYPE_LDAP} and {@link GCDNValue#DN_TYPE_CUSTOM}
     */
    public int getDNType()
    {
        return dnType;
    }

    /**
     * See getDNType.
     * @return the getDNType as a String
     */
    public String getDNTypeString()
    {
        return DN_TYPES[dnType];
    }

    /**
     * <p>If the dn is a custom dn, returns the custom dn delims, which is an
     * XdsDN delimiter String taken from the configuration file.</p>
     * <p>If the dn is not a custom dn, returns a normalized static value.</p>
     * @return the dn delims (see above)
     */
    public String getDelims()
    {
        if (getDNType() == DN_TYPE_CUSTOM)
        {
            return this.delims;
        }
        else
        {
            return DN_DELIMS[getDNType()];
        }
    }

    /**
     * <p>Sets the DN type.</p>
     * @param dnType the dnType from {@link #DN_TYPE_LDAP} to
     * {@link #DN_TYPE_QDOT}
     * @throws GCVArgumentException if the dnType is not valid (custom types
     * must be set with {@link #setCustomDNType})
     * @see #parseValue
     */
    public void setDNType(int dnType) throws GCVException
    {
        // DN_TYPE_CUSTOM is refused here because it needs delimiters; only setCustomDNType sets
        // it.
        if (dnType >= DN_TYPE_LDAP && dnType < DN_TYPE_CUSTOM)
        {
            // The type is stored before adjustValue so that the re-check uses the new delimiters.
            this.dnType = dnType;
            adjustValue();
        }
        else
        {
            throw new GCVArgumentException(GCVException.ERR_BAD_DN_FORMAT);
        }
    }

    /**
     * <p>Sets the custom delimiters for a custom DN.</p>
     * <p>Note that if the delims are changed to a valid form, but are not the
     * same as the actual delims used in the DN, the parse will fail and the
     * value will remain <empty>.
     * @param dnDelims the delimiter string to use for following custom dn
     * values.
     * @see #parseValue
     */
    public void setCustomDNType(String dnDelims) throws GCVException
    {
        // Only the length is checked here. The characters themselves are tested only when a
        // non-empty value is parsed.
        if (dnDelims.length() < MIN_DELIMS_LENGTH)
        {
            throw new GCVArgumentException(GCVException.ERR_BAD_DN_DELIMS);
        }
        else
        {
            // delims and dnType are both set before adjustValue, since getDelims reads both when
            // the value is re-parsed.
            this.delims = dnDelims;
            this.dnType = DN_TYPE_CUSTOM;
            adjustValue();
        }
    }

    /* (non-Javadoc)
     * @see com.novell.nds.dirxml.engine.gcv.GCValue#addTypeXml(Element)
     */
    void addTypeXml(Element defnNode) throws GCVException
    {
        Document doc = defnNode.getOwnerDocument();
        defnNode.setAttributeNS(null, "dn-type", getDNTypeString());
        if (getDNType() == DN_TYPE_CUSTOM)
        {
            defnNode.setAttributeNS(null, "dn-delims", getDelims());
        }
        Element value = doc.createElementNS(null, "value");
        // An empty value writes no element. Reading it back without one gives "" again, so the
        // round trip holds.
        if (this.value == null || this.value.length() == 0)
        {
            //Do nothing - optional element
        }
        else
        {
            value.appendChild(doc.createTextNode(this.value));
            defnNode.appendChild(value);
        }
    }

    private int getDNTypeIndex(String type)
    {
        for (int i = 0; i < DN_TYPES.length; i++)
        {
            if (type.equals(DN_TYPES[i]))
            {
                return i;
            }
        }
        return -1;
    }

    //Clears the value if it no longer parses with the current delimiters
    private void adjustValue()
    {
        // The null check also covers the constructor, where setDNType or setCustomDNType runs
        // before value has been assigned.
        if (this.value != null && this.value.length() > 0)
        {
            try
            {
                parseValue(getValue());
            }
            catch (GCVException e)
            {
                // A value that fails under the new delimiters is dropped rather than kept, so
                // callers see "" afterwards.
                value = "";
            }
        }
    }
}
