package com.novell.nds.dirxml.engine.gcv;

import com.novell.xml.xpath.XPathUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A configurable value holding a signed integer, with range restriction
 * features.
 */
public class GCIntegerValue extends GCValue {
    /* Constructors */
    /**
     * Create a new integer value object with the given name and default content
     * and range.
     */
    GCIntegerValue(String name) throws GCVArgumentException {
        // The value starts at 0, which lies inside the default range of Integer.MIN_VALUE to
        // Integer.MAX_VALUE.
        super(name, TYPE_INTEGER);
        value = 0;
    }

    /**
     * Create a new Integer GC value object using the given XML element.
     * 
     * @exception GCVException
     *                Thrown if the range or value in the XML is invalid.
     */
    GCIntegerValue(String name, Element xml) throws GCVException {
        super(name, TYPE_INTEGER);
        /* Get the range limits */
        String rangeStr = xml.getAttributeNS(null, GCVDtd.ATTR_RANGE_LO);
        // Both bounds are applied before the value, so parseValue checks the value against the
        // final range. When range-lo is above range-hi, the order decides the result. For example,
        // with lo 10 and hi 5, the low setter first lifts hi and the value to 10, then the high
        // setter pulls lo and the value down to 5.
        if (rangeStr.length() > 0)
            setRangeLo(rangeStr);
        rangeStr = xml.getAttributeNS(null, GCVDtd.ATTR_RANGE_HI);
        if (rangeStr.length() > 0)
            setRangeHi(rangeStr);

        /* Get the value text and set it */
        String valueStr;
        // This takes the first value element anywhere below xml, in document order. Without one,
        // the value stays 0, or the bound it was clamped to if the range excludes 0.
        Element valueElem = (Element) xml.getElementsByTagNameNS(null,
                GCVDtd.TAG_VALUE).item(0);
        if (valueElem != null) {
            valueStr = XPathUtil.getNodeValue(valueElem);
            setValue(valueStr);
        }
    }

    /* Validation */

    public void parseValue(String value) throws GCVException {
        int intValue;

        /* Try easy conversion to integer */
        if ((value == null) || (value.length() == 0))
            throw new GCValueParseException(GCVException.ERR_VALUE_NULL, this);

        try {
            intValue = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            /* Find what was wrong with the value */
            int i = 0;
            // The scan reports the index of the first non-digit. A string of digits that overflows
            // int, such as "99999999999", or a lone "-" passes the scan and gets the general
            // format error.
            if (value.charAt(i) == '-')
                ++i; /* a negative sign is allowed at the beginning */

            while (i < value.length()) {
                char c = value.charAt(i);
                if ((c < '0') || (c > '9'))
                    throw new GCValueParseException(GCVException.ERR_VALUE_INVALID_CHAR, i, this);
                ++i;
            }
            /*
             * Couldn't determine anything special about the string, but it must
             * be a bad number format
             */
            throw new GCValueParseException(GCVException.ERR_VALUE_OUT_OF_RANGE, this);

        }

        /* Test the range */
        if ((intValue < getRangeLo()) || (intValue > getRangeHi()))
            throw new GCValueParseException(GCVException.ERR_VALUE_OUT_OF_RANGE, this);
    }

    /* Value access */

    public String getValue() {
        return Integer.toString(value);
    }

    public int getIntegerValue() {
        return value;
    }

    public void setValue(String newValue) throws GCVException {
        /* First validate */
        parseValue(newValue);

        /* If OK, set actual value. parseValue has already validated it */
        try {
            this.value = Integer.parseInt(newValue);
        } catch (NumberFormatException ignored) {
            /* CANNOT OCCUR SINCE PARSEVALUE WILL HAVE THROWN EXCEPTION */
        }
    }

    /* Range access */

    /**
     * Get the lower bound of value's range.
     * 
     * @return int the lower bound of value's range
     */
    public int getRangeLo() {
        return rangeLo;
    }

    /**
     * Set the lower bound of value's range, raising the upper bound and the
     * value if they fall below it.
     * 
     * @param rangeLo
     *            The lower bound of value's range
     */
    public void setRangeLo(int rangeLo) {
        // After this setter rangeLo is never above rangeHi and the value lies inside the range.
        // For example, a value of 3 with a new lo of 10 becomes 10.
        this.rangeLo = rangeLo;
        if (this.rangeHi < this.rangeLo)
            this.rangeHi = this.rangeLo;
        if (this.value < this.rangeLo)
            this.value = this.rangeLo;
    }

    /**
     * Set the lower bound of value's range. Shortcut for setting a string
     * representation.
     * 
     * @throws GCVException
     *             Thrown when the string given can't be converted
     */
    public void setRangeLo(String rangeLo) throws GCVException {
        /* Convert string to numeric equivalent and call numeric method. */
        try {
            // A non-numeric string, or one outside the int range, becomes argument reason 19, the
            // same code setRangeHi uses.
            setRangeLo(Integer.parseInt(rangeLo));
        } catch (NumberFormatException e) {
            throw new GCVArgumentException(GCVException.ERR_BAD_RANGE_VALUE);
        }
    }

    /**
     * Get the upper bound of value's range.
     * 
     * @return int The upper bound of value's range
     */
    public int getRangeHi() {
        return rangeHi;
    }

    /**
     * Set the upper bound of value's range, lowering the lower bound and the
     * value if they lie above it.
     * 
     * @param rangeHi
     *            The upper bound of value's range
     */
    public void setRangeHi(int rangeHi) {
        // This mirrors setRangeLo. With lo 10 and value 8, a new hi of 5 leaves lo at 5 and the
        // value at 5.
        this.rangeHi = rangeHi;
        if (this.rangeLo > this.rangeHi)
            this.rangeLo = this.rangeHi;
        if (this.value > this.rangeHi)
            this.value = this.rangeHi;
    }

    /**
     * Set the upper bound of value's range. Shortcut for setting a string
     * representation.
     * 
     * @throws GCVException
     *             Thrown when the string given can't be converted
     */
    public void setRangeHi(String rangeHi) throws GCVException {
        /* Convert string to numeric equivalent and call numeric method. */
        try {
            setRangeHi(Integer.parseInt(rangeHi));
        } catch (NumberFormatException e) {
            throw new GCVArgumentException(GCVException.ERR_BAD_RANGE_VALUE);
        }
    }

    /* Package methods */
    /**
     * Output the type-specific parts of an integer value to XML.
     * 
     * @param xml
     *            The element to add the range attributes and value to.
     * @see GCValue#addTypeXml(org.w3c.dom.Element)
     */
    void addTypeXml(Element xml) throws GCVException {
        final Document xmlDoc = xml.getOwnerDocument();

        /*
         * Add the range, if not the absolute minimums for the type (which is
         * not the same as having the range set to these values)
         */
        if (this.getRangeLo() != Integer.MIN_VALUE)
            xml.setAttributeNS(null, GCVDtd.ATTR_RANGE_LO, Integer
                    .toString(this.getRangeLo()));
        // As with the low bound, an omitted attribute reads back as the type's extreme, so the
        // written range reloads unchanged.
        if (this.getRangeHi() != Integer.MAX_VALUE)
            xml.setAttributeNS(null, GCVDtd.ATTR_RANGE_HI, Integer
                    .toString(this.getRangeHi()));

        /* Create the value subelement */
        Element value = xmlDoc.createElementNS(null, GCVDtd.TAG_VALUE);
        // Integer.toString output is plain decimal, which parseValue accepts on reload.
        value.appendChild(xmlDoc.createTextNode(this.getValue()));
        xml.appendChild(value);
    }

    /* Private instance variables */
    /**
     * The value stored in this component.
     */
    private int value;

    /**
     * The lower bound of the value's range.
     */
    private int rangeLo = Integer.MIN_VALUE;

    /**
     * The upper bound of the value's range.
     */
    private int rangeHi = Integer.MAX_VALUE;
}
