package com.novell.nds.dirxml.engine.gcv;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A complex GCValue which holds other GCValue components. Used to model both
 * groups and subordinates.
 */
public class GCParent extends GCValue {
    /* Protected methods */
    /**
     * Create a parent value by connecting with a specific GCDefinitions owner
     * object.
     * 
     * @param type
     *            The type of GCValue this is being built into.
     * @param owner
     *            The owner to attach to the new object
     */
    protected GCParent(int type, GCDefinitions owner)
            throws GCVArgumentException {
        super("", type);
        this.owner = owner;
    }

    /**
     * Create a new list holder value object using the given XML element.
     * <p>
     * Parse elements until valid value (or an exception is encountered).
     * 
     * @exception GCVException
     *                Thrown if there is an error reading the definition from
     *                XML.
     */
    protected GCParent(int type, Element xml, GCDefinitions owner)
            throws GCVException {
        super("", type);
        // The owner field must be set before the loop, because appendValue registers each child
        // through it.
        this.owner = owner;

        GCValue newEl;
        Node child;
        for (child = xml.getFirstChild(); child != null; child = child
                .getNextSibling()) {
            /* Only process it if it is an element */
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                /* Make sure it is an acceptable tag */
                String tagName = ((Element) child).getTagName();
                // For a definition, the type for the allowance check comes from its type
                // attribute. For group, subordinates and gcv-ref it comes from the tag name
                // itself.
                if (tagName.equals(GCVDtd.TAG_DEFINITION) || tagName.equals(GCVDtd.TAG_GROUP)
                        || tagName.equals(GCVDtd.TAG_SUBORDINATES) || tagName.equals(GCVDtd.TAG_GCV_REF)) {
                    /* Make sure it is an allowed type for this parent */
                    int elType = GCValue.typeFromString((tagName.equals(GCVDtd.TAG_DEFINITION)) ? ((Element) child)
                            .getAttributeNS(null, GCVDtd.ATTR_TYPE)
                            : tagName);
                    // The check runs before construction, so a disallowed child is never built or
                    // registered.
                    if (!owner.checkAllowedType(elType))
                        throw new GCVXmlParseException(GCVException.ERR_BAD_XML);

                    /* Construct it from the XML */
                    newEl = GCValue.construct((Element) child, owner);
                    /* Put this element into the list */
                    this.appendValue(newEl);

                    /*
                     * Extra step - if it is a subordinates, validate the active
                     * value after the group leader has been added.
                     */
                    if (newEl instanceof GCSubordinates) {
                        // By this point appendValue has set the parent link. Without that link,
                        // validateActiveValue returns false for every subordinates.
                        if (!((GCSubordinates) newEl).validateActiveValue())
                            throw new GCVXmlParseException(GCVException.ERR_INVALID_ACTIVE_VALUE);
                    }
                } else if (tagName.equals(GCVDtd.TAG_HEADER))
                    /* Headers are not accepted here; other elements are ignored */
                    throw new GCVXmlParseException(GCVException.ERR_BAD_XML);
            }
        }
    }

    /**
     * Retrieve the GCDefinitions which owns this value and all of its children.
     */
    public GCDefinitions getOwner() {
        return this.owner;
    }

    /**
     * Add a GCValue to the end of this parent.
     * <p>
     * If the new value's name is already known to the owning Definitions, throw
     * an exception.
     */
    public void appendValue(GCValue newValue) throws GCVArgumentException {
        // A null anchor means the value is appended at the end of the list.
        this.insertValue(newValue, (GCValue) null);
    }

    /**
     * A version of InsertValue which takes the name of an existing value.
     * 
     * @see #insertValue(GCValue, GCValue)
     */
    public void insertValue(GCValue newValue, String before)
            throws GCVArgumentException {
        GCValue beforeVal;

        // The anchor is looked up by name in defsMap. An unknown name raises reason 16, the same
        // as an anchor that is missing from the list.
        beforeVal = (GCValue) this.defsMap.get(before);
        if (beforeVal == null)
            throw new GCVArgumentException(GCVException.ERR_INSERTION_POINT_NOT_FOUND);
        else
            this.insertValue(newValue, beforeVal);
    }

    /**
     * Insert the value in this parent before the given existing value. If the
     * before value is not a child of the parent, throw a GCVArgumentException.
     * <p>
     * If the new value's name is already known to the owning Definitions, throw
     * an exception.
     */
    public void insertValue(GCValue newValue, GCValue before)
            throws GCVArgumentException {
        // Both failure checks run before any change, so a rejected insert leaves the list, the
        // owner and the value's parent link as they were. Names are checked through the owner, so
        // they must be unique across all of its values, not just within this parent.
        int beforeIdx;

        /* Reject a name that is already in use. */
        if (owner.getValue(newValue.getName()) != null)
            throw new GCVArgumentException(GCVException.ERR_DUPLICATE_VALUE_NAME, newValue);

        /* Find the given location for this component */
        if (before != null) {
            /* Look it up in the list. If not found, throw invalid value */
            beforeIdx = defsList.indexOf(before);
            // The new value goes before the anchor, which moves back by one position.
            if (beforeIdx == -1)
                throw new GCVArgumentException(GCVException.ERR_INSERTION_POINT_NOT_FOUND);
            else
                defsList.add(beforeIdx, newValue);
        } else
            defsList.add(newValue);

        /* Register the name with the owner and attach the value here. */
        owner.addName(newValue);
        if (newValue.getName().length() > 0)
            this.defsMap.put(newValue.getName(), newValue);
        // The parent link is set last. validateActiveValue on a subordinates depends on it.
        newValue.parent = this;
    }

    /**
     * Remove the component with the given name from the parent.
     * 
     * @return boolean true if the component was found and removed; false if
     *         the component wasn't found in this parent
     */
    public boolean removeValue(String name) {
        GCValue removed;
        // When the name is not in defsMap, this returns false without touching the list or the
        // owner.
        removed = (GCValue) this.defsMap.get(name);
        if (removed == null)
            return false;
        else {
            this.defsList.remove(removed);
            this.defsMap.remove(name);
            removed.parent = null;
            owner.removeName(removed);
            return true;
        }
    }

    /**
     * Remove the given component from the parent.
     * 
     * @return boolean true if the component was found and removed; false if the
     *         component wasn't found in this parent
     */
    public boolean removeValue(GCValue value) {
        if (!this.defsList.remove(value))
            return false;
        owner.removeName(value);
        this.defsMap.remove(value.getName());
        value.parent = null;
        return true;
    }

    /**
     * Iterate over all children of this parent and any children which are
     * parents in turn, flattening the whole structure for traversal.
     * <p>
     * Does not return headers.
     */
    public Iterator iterator() {
        // Only leaf values are yielded. Nested parents are descended into but never returned
        // themselves.
        return new DeepGCVIterator();
    }

    /**
     * Return an iterator which only iterates over the immediate children of
     * this parent, not any grandchildren, in definition file order.
     * 
     * @see java.util.Iterator
     */
    public Iterator shallowIterator() {
        return new ValueIterator();
    }

    /* These are never meant to be invoked, but implement them just in case */

    public void parseValue(String value) throws GCVException {
    }

    public String getValue() {
        // A parent has no scalar content of its own, so this is an empty string.
        return "";
    }

    public void setValue(String newValue) throws GCVException {
    }

    /* Package methods */
    /**
     * Null implementation because the parent level does not contain a type.
     */
    void addTypeXml(Element xml) throws GCVException {
    }

    /**
     * Extract the XML form of this parent and its descendants. Output them to
     * a group or subordinates tag, depending on this value's type.
     */
    Element toXml(Node parentNode) throws GCVException {
        /* Create this object and attach it to the parent */
        Document xmldoc = parentNode.getOwnerDocument();
        // TYPE_GROUP writes a group tag. Any other type writes a subordinates tag.
        Element x = xmldoc.createElementNS(null,
                ((getType() == TYPE_GROUP) ? GCVDtd.TAG_GROUP : GCVDtd.TAG_SUBORDINATES));
        // The element is attached before the children are written, so each child's toXml appends
        // under x, in list order.
        parentNode.appendChild(x);

        /* Output this object's immediate children */
        Iterator valIt = shallowIterator();
        while (valIt.hasNext())
            ((GCValue) valIt.next()).toXml(x);

        return x;
    }

    /* Protected instance variables */
    /**
     * The underlying structure, mapping names to values.
     */
    protected Map defsMap = new HashMap();

    /**
     * A variable to maintain values in definition file order.
     */
    protected List defsList = new LinkedList();

    /** The GCDefinitions object which owns these values. */
    protected GCDefinitions owner;

    /* Private classes */
    /**
     * An iterator for a GCParent's children which does not iterate through
     * children of those children.
     */
    private class ValueIterator implements Iterator {
        /* Iterator over its group's list */
        private Iterator listIt;

        /** The last value returned by next() */
        private GCValue lastValue = null;

        ValueIterator() {
            this.listIt = defsList.iterator();
        }

        public boolean hasNext() {
            return this.listIt.hasNext();
        }

        public Object next() throws NoSuchElementException {
            GCValue value = (GCValue) this.listIt.next();
            // The value is kept so that remove() can drop its map entry and names after the list
            // iterator has moved on.
            this.lastValue = value;
            return value;
        }

        public void remove() throws UnsupportedOperationException,
                IllegalStateException {
            // The list iterator enforces one remove per next and throws IllegalStateException
            // otherwise.
            this.listIt.remove();
            defsMap.remove(this.lastValue.getName());
            owner.removeName(this.lastValue);
            this.lastValue = null;
        }
    }

    /**
     * An iterator for a GCValue structure which iterates down the whole
     * structure in order of components in the definition file. Interacts with
     * the lists in GCParent.
     */
    private class DeepGCVIterator implements Iterator {
        /* Iterator over its group's list */
        private Iterator listIt;

        /* Iterator over a subgroup, if one is currently being processed */
        private Iterator childIt;

        /* A value that has been read from listIt but not yet processed */
        private GCValue peekAhead;

        /** The last value returned by next() */
        private GCValue lastValue;

        /**
         * childIt walks a nested parent. peekAhead holds one non-parent value that hasNext has
         * read but next has not yet returned.
         */
        DeepGCVIterator() {
            this.listIt = defsList.iterator();
            this.childIt = null;
            this.peekAhead = null;
            this.lastValue = null;
        }

        public boolean hasNext() {
            /*
             * Shortcut for when we are in the middle of going down the list
             * with an iterator.
             */
            if (((this.childIt == null) || !this.childIt.hasNext())
                    && (this.peekAhead == null)) {
                // The finished child iterator is dropped so that next() does not consult it again.
                // When listIt moves on below, the value last returned can no longer be removed.
                this.childIt = null;
                if (this.listIt.hasNext())
                    this.lastValue = null;

                /*
                 * Look for a value. Keep reading until we get one that is not
                 * a header or run out
                 */
                while (this.listIt.hasNext()
                        && ((this.peekAhead = (GCValue) this.listIt.next()) instanceof GCHeader))
                    this.peekAhead = null;

                /* If we find a value, next returns it */
                if (this.peekAhead != null) {
                    /* When it is an iterable type, init the iterator */
                    if (this.peekAhead instanceof GCParent) {
                        // A parent found while peeking is not buffered. Its own deep iterator
                        // takes over; an empty parent is passed over to the values after it.
                        this.childIt = ((GCParent) this.peekAhead).iterator();
                        this.peekAhead = null;
                        return this.childIt.hasNext() || hasNext();
                    } else
                        return true;
                } else
                    return false;
            } else
                return true;
        }

        public Object next() throws NoSuchElementException {
            // This is cleared first, so a remove() after a value from a nested parent goes to
            // childIt rather than to this list.
            this.lastValue = null;

            /*
             * Shortcut: see if we're already on a value from the last one we
             * got.
             */
            if ((this.childIt != null) && this.childIt.hasNext())
                return this.childIt.next();

            /* None left, so close this iterator */
            this.childIt = null;

            /* Shortcut: if we already read one ahead, return it */
            if (this.peekAhead != null) {
                // peekAhead came straight from listIt, so listIt.remove() deletes this value.
                this.lastValue = this.peekAhead;
                this.peekAhead = null;
                return this.lastValue;
            }

            /*
             * Go down the definition list to find an element. Skip headers, but
             * hasNext() should have prevented those from getting here.
             */
            GCValue rtnVal;
            // This point is reached only when hasNext was not called first. listIt.next() throws
            // NoSuchElementException at the end of the list.
            do
                rtnVal = (GCValue) this.listIt.next();
            while (rtnVal instanceof GCHeader);

            /*
             * If we found a subgroup, init an iterator through it. When
             * iteration is finished (!hasNext()), iterate over the next
             * component
             */
            if (rtnVal instanceof GCParent) {
                this.childIt = ((GCParent) rtnVal).iterator();
                return this.childIt.hasNext() ? this.childIt.next() : next();
            } else {
                this.lastValue = rtnVal;
                return rtnVal;
            }
        }

        /**
         * When the last value came from a nested parent, removal is delegated to that parent's
         * iterator.
         */
        public void remove() throws UnsupportedOperationException,
                IllegalStateException {
            /* If last was the actual thing, remove it */
            if (this.lastValue != null) {
                this.listIt.remove();
                defsMap.remove(this.lastValue.getName());
                owner.removeName(this.lastValue);
                this.lastValue = null;
            } else if (this.childIt != null)
                this.childIt.remove();
            else
                throw new IllegalStateException();
        }
    }
}
