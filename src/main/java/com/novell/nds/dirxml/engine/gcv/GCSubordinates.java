package com.novell.nds.dirxml.engine.gcv;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A Subordinates GCValue, composed of a group of GCValues and an active value
 * which the leader of the parent group must take for these values to be used.
 */

public class GCSubordinates extends GCParent {
    /* Constructors */
    /**
     * Create a new Subordinates value with the given active value and owning
     * Definitions.
     */
    protected GCSubordinates(String activeValue, GCDefinitions owner)
            throws GCVArgumentException {
        // setActiveValue rejects null and empty, so neither constructor yields a subordinates
        // without an active value.
        super(TYPE_SUBORDINATES, owner);
        this.setActiveValue(activeValue);
    }

    /**
     * Build a Subordinates structure from the given XML element.
     * 
     * @exception GCVException
     *                Thrown if the XML structure is incorrect or the active
     *                value is missing.
     */
    protected GCSubordinates(Element xml, GCDefinitions owner)
            throws GCVException {
        // Children are parsed before the active value is read. An absent active-value attribute
        // reads as the empty string and is rejected with reason 25.
        super(TYPE_SUBORDINATES, xml, owner);
        this.setActiveValue(xml.getAttributeNS(null, GCVDtd.ATTR_ACTIVE_VALUE));
    }

    /**
     * Set the active value and throw an exception if it is empty.
     * 
     * @param newActive
     *            The new active value.
     * @exception GCVArgumentException
     *                Thrown if the value is null or empty.
     */
    public void setActiveValue(String newActive) throws GCVArgumentException {
        if ((newActive == null) || (newActive.length() == 0))
            throw new GCVArgumentException(GCVException.ERR_MISSING_ACTIVE_VALUE);
        /* Checked against the leader later, by validateActiveValue */
        this.activeValue = newActive;
    }

    public String getActiveValue() {
        return this.activeValue;
    }

    /*
     * -----------------------------------------------------------------------
     * ---- Package methods
     * -----------------------------------------------------------------------
     * ----
     */

    /**
     * Check that the active value fits the leader of the parent group.
     * 
     * @return true if the validation succeeded.
     */
    protected boolean validateActiveValue() {
        /* Validate the controller value. */
        if ((this.activeValue != null) && (this.activeValue.length() > 0)
                && (this.parent != null)
                && (this.parent.getType() == TYPE_GROUP)) {
            /* Make sure the parent has a controller member. */
            final GCValue controller = ((GCGroup) this.parent).getLeader();
            // A group with no leader falls through to false.
            if (controller != null) {
                /*
                 * With the controller set, test the active value, using a
                 * combination of type and value matching.
                 */
                if (controller.getType() == TYPE_BOOLEAN)
                    return (this.activeValue.equals(GCVDtd.VAL_TRUE) || this.activeValue
                            .equals(GCVDtd.VAL_FALSE));
                else if (controller.getType() == TYPE_ENUM) {
                    /* The active value must be one of the enum choices */
                    return ((GCEnumValue) controller)
                            .getEnumChoice(this.activeValue) != null;
                }
                /* A gcv-ref leader accepts any active value */
                else if (controller.getType() == TYPE_GCV_REF)
                    return true;
            }
        }

        // This is reached for a missing parent, a parent that is not a group, a missing leader, or
        // a leader of any type other than TYPE_BOOLEAN, TYPE_ENUM or TYPE_GCV_REF.
        return false;
    }

    /**
     * Add the active-value attribute to the normal list conversion
     * implementation, and throw an exception if there is no valid active value.
     */
    Element toXml(Node node) throws GCVException {
        /* If there is no active value throw an exception */
        if (getActiveValue() == null || getActiveValue().length() == 0)
            throw new GCVStateException(GCVException.ERR_MISSING_ACTIVE_VALUE);
        else if (!validateActiveValue())
            throw new GCVStateException(GCVException.ERR_INVALID_ACTIVE_VALUE);
        /* Write out the value as usual. */
        Element x = super.toXml(node);

        /* Add the active value and return it. */
        x.setAttributeNS(null, GCVDtd.ATTR_ACTIVE_VALUE, getActiveValue());
        // Both checks ran before super.toXml, so an invalid subordinates appends nothing to node.
        // The attribute is added after the children have been written.
        return x;
    }

    /* Private instance data */
    /* The value the controller needs to take for this subordinate to be used */
    private String activeValue;
}
