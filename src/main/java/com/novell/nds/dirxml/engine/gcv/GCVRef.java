package com.novell.nds.dirxml.engine.gcv;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reference to another GCV by name. Holds no value of its own.
 */
public class GCVRef extends GCValue {

	public GCVRef (String name) throws GCVArgumentException {
		super(name, TYPE_GCV_REF);
	}

	/**
	* Construct object from a gcv-ref Element.
	*/
	GCVRef (Element xml) throws GCVException {
        // A missing name attribute gives the empty string. That string must still pass the
        // XML-name check in GCValue, because gcv-ref requires a name.
        super(xml.getAttributeNS(null, "name"), TYPE_GCV_REF);
	}

	/**
	* No value to parse; ignored.
	*/
    public void parseValue (String value) throws GCVException {
	}

	/**
	* Fetch this value; always empty.
	*/
	public String getValue () {
        // Returns an empty string, never null, so callers need no null check.
        return "";
	}

	/**
	* No value to set; ignored.
	*/
	public void setValue (String value) throws GCVException {
	}

    void addTypeXml (Element xml) throws GCVException {
	}

    /**
     * Overrides the base toXml. It writes a gcv-ref element with only a name, so display name,
     * hide and description are never written for references.
     */
    Element toXml (Node parent) throws GCVException {

        Element root;

        root = parent.getOwnerDocument().createElementNS(null, "gcv-ref");
        parent.appendChild(root);

        root.setAttributeNS(null, "name", getName());

        return root;
	}

}
