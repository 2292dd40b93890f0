package com.novell.nds.dirxml.engine.gcv;

import com.novell.xml.xpath.NumberValue;
import com.novell.xml.xpath.XPathUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A configurable value holding a 64-bit double, with range restriction
 * features.
 */
public class GCRealValue extends GCValue {
    /*
     * -----------------------------------------------------------------------
     * ---- Constructors
     * -----------------------------------------------------------------------
     * ----
     */

    /**
     * Create a new real-valued value object from scratch with the given name.
     * Give it the default content and range limits (the negative and positive
     * maximum doubles).
     * 
     * @see GCDefinitions
     */

    GCRealValue(String name) throws GCVArgumentException {
        super(name, TYPE_REAL);
        // 0 lies inside the default range of -Double.MAX_VALUE to Double.MAX_VALUE.
        value = 0;
    }

    GCRealValue(String name, Element xml) throws GCVException {
        super(name, TYPE_REAL);
        /* Get the range limits */
        String rangeStr = xml.getAttributeNS(null, GCVDtd.ATTR_RANGE_LO);
        // Bounds go first so that the value below is checked against the final range. With lo 10
        // and hi 5, both bounds end at 5, because the high setter pulls lo down.
        if (rangeStr.length() > 0)
            setRangeLo(rangeStr);
        rangeStr = xml.getAttributeNS(null, GCVDtd.ATTR_RANGE_HI);
        if (rangeStr.length() > 0)
            setRangeHi(rangeStr);

        /* Get the value text and set it */
        String valueStr;
        // Only the first value element beneath xml, in document order, is read. Without one, the
        // value stays 0 or its clamped bound.
        Element valueElem = (Element) xml.getElementsByTagNameNS(null, GCVDtd.TAG_VALUE)
                .item(0);
        if (valueElem != null) {
            valueStr = XPathUtil.getNodeValue(valueElem);
            setValue(valueStr);
        }
    }

    /*
     * -----------------------------------------------------------------------
     * ---- Validation
     * -----------------------------------------------------------------------
     * ----
     */

    public void parseValue(String value) throws GCVException {
        double dblValue;

        /* Try easy conversion to double */
        if ((value == null) || (value.length() == 0))
            throw new GCValueParseException(GCVException.ERR_VALUE_NULL, this);

        dblValue = NumberValue.convertToNumber(value);
        // NaN means the text did not convert. The scan below only locates the problem, and every
        // path through it ends in an exception.
        if (Double.isNaN(dblValue)) {
            /* Find what was wrong with the value */
            boolean digitFound = false;
            boolean dotFound = false;

            int i = 0;
            // The scan reports the first bad position. For example, ".5" fails at index 0, "1.2.3"
            // at index 3, and "1e5" at index 1.
            if (value.charAt(i) == '-')
                ++i; /* a negative sign is allowed at the beginning */

            while (i < value.length()) {
                char c = value.charAt(i);
                if (c == '.') {
                    /* A dot must follow a digit and may appear only once */
                    if (!digitFound || dotFound)
                        throw new GCValueParseException(GCVException.ERR_VALUE_INVALID_CHAR, i, this);
                    dotFound = true;
                } else if ((c >= '0') && (c <= '9'))
                    digitFound = true;
                else
                    throw new GCValueParseException(GCVException.ERR_VALUE_INVALID_CHAR, i, this);
                ++i;
            }

            // A trailing dot gets reason 4, distinct from the general format error given below.
            if (value.charAt(value.length() - 1) == '.')
                throw new GCValueParseException(GCVException.ERR_VALUE_INCOMPLETE, this);

            /*
             * Couldn't determine anything special about the string, but it must
             * be a bad number format
             */
            throw new GCValueParseException(GCVException.ERR_VALUE_OUT_OF_RANGE, this);
        } else if (Double.isInfinite(dblValue))
            /* Infinite values are outside any range */
            throw new GCValueParseException(GCVException.ERR_VALUE_OUT_OF_RANGE, this);

        /* Test the range */
        if ((dblValue < getRangeLo()) || (dblValue > getRangeHi()))
            throw new GCValueParseException(GCVException.ERR_VALUE_OUT_OF_RANGE, this);
    }

    /*
     * -----------------------------------------------------------------------
     * ---- Value access
     * -----------------------------------------------------------------------
     * ----
     */

    public String getValue() {
        // The value is formatted by NumberValue, the same library setValue uses to parse it.
        return NumberValue.getStringValue(this.value);
    }

    public void setValue(String newValue) throws GCVException {
        /* First validate */
        parseValue(newValue);

        /* If OK, set actual value. parseValue has already validated it */
        this.value = NumberValue.convertToNumber(newValue);
    }

    /*
     * -----------------------------------------------------------------------
     * ---- Range access
     * -----------------------------------------------------------------------
     * ----
     */

    /**
     * Get the lower bound of this value's range.
     */
    public double getRangeLo() {
        return this.rangeLo;
    }

    /**
     * Set the lower bound of this value's range, and normalize the rest of the
     * range limits.
     * <p>
     * If the content is below the new lower bound, set it to the lower bound.
     * 
     * @param rangeLo
     *            The new lower limit of the range.
     * @exception GCVException
     *                Never thrown.
     */
    public void setRangeLo(double rangeLo) throws GCVException {
        // Afterwards rangeLo is never above rangeHi and the value is inside the range. For
        // example, a value of 1.5 with a new lo of 2.0 becomes 2.0.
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
     *             Thrown when the string given can't be converted to a finite
     *             number
     */
    public void setRangeLo(String rangeLo) throws GCVException {
        /* Convert string to numeric equivalent and call numeric method. */
        double bound = NumberValue.convertToNumber(rangeLo);
        // NaN and infinite bounds are refused, so bounds set from strings are always finite.
        if (Double.isNaN(bound) || Double.isInfinite(bound))
            throw new GCVArgumentException(GCVException.ERR_BAD_RANGE_VALUE);
        setRangeLo(bound);
    }

    /**
     * Get the upper bound of this value's range.
     */
    public double getRangeHi() {
        return this.rangeHi;
    }

    /**
     * Set the upper bound of this value's range, and normalize the rest of the
     * range limits.
     * <p>
     * If the content is above the new upper bound, set it to the upper bound.
     * 
     * @param rangeHi
     *            The new upper limit of the range.
     * @exception GCVException
     *                Never thrown.
     */
    public void setRangeHi(double rangeHi) throws GCVException {
        this.rangeHi = rangeHi;
        // This mirrors setRangeLo. With lo 3.0 and value 2.5, a new hi of 2.0 makes lo and the
        // value both 2.0.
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
     *             Thrown when the string given can't be converted to a finite
     *             number
     */
    public void setRangeHi(String rangeHi) throws GCVException {
        /* Convert string to numeric equivalent and call numeric method. */
        double bound = NumberValue.convertToNumber(rangeHi);
        if (Double.isNaN(bound) || Double.isInfinite(bound))
            throw new GCVArgumentException(GCVException.ERR_BAD_RANGE_VALUE);
        setRangeHi(bound);
    }

    /*
     * -----------------------------------------------------------------------
     * ---- Package methods
     * -----------------------------------------------------------------------
     * ----
     */

    /**
     * Output the type-specific parts of a real-valued value to XML.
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
        if (this.getRangeLo() != -(Double.MAX_VALUE))
            xml.setAttributeNS(null, GCVDtd.ATTR_RANGE_LO, NumberValue
                    .getStringValue(this.getRangeLo()));
        // Only a non-default bound is written. A missing attribute reloads as -Double.MAX_VALUE or
        // Double.MAX_VALUE.
        if (this.getRangeHi() != Double.MAX_VALUE)
            xml.setAttributeNS(null, GCVDtd.ATTR_RANGE_HI, NumberValue
                    .getStringValue(this.getRangeHi()));

        /* Create the value subelement */
        Element value = xmlDoc.createElementNS(null, GCVDtd.TAG_VALUE);
        value.appendChild(xmlDoc.createTextNode(this.getValue()));
        xml.appendChild(value);
    }

    /* Private instance variables */
    /** The actual value stored in this component. */
    private double value;

    /**
     * The lower bound of the value's range.
     * 
     * @see #getRangeLo()
     */
    private double rangeLo = -(Double.MAX_VALUE);

    /**
     * The upper bound of the value's range.
     * 
     * @see #getRangeHi()
     */
    private double rangeHi = Double.MAX_VALUE;
}
