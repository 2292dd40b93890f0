package com.novell.nds.dirxml.engine.gcv;

import com.novell.nds.dirxml.util.LocalizedMessageSource;
import com.novell.xml.util.XMLUtil;
import com.novell.xml.xpath.XPathUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Abstract class for basic GCV.
 * There are several user defined types, all derived from this GCValue.
 */
public abstract class GCValue {

	// Type contants
	public static final int TYPE_STRING = 0;
	public static final int TYPE_BOOLEAN = 1;
	public static final int TYPE_INTEGER = 2;
	public static final int TYPE_REAL = 3;
	public static final int TYPE_DN = 4;
	public static final int TYPE_ENUM = 5;
	public static final int TYPE_PASSWORD_REF = 6;
	/**
	 * Types 0 to 6 carry an actual value and are the only ones the generic construct factories
	 * build.
	 */
	private static final int MAX_NORMAL_TYPE = 6;  // For validation/checking

	// Other types: do not represent actual value
	public static final int TYPE_GCV_REF = 7;
    public static final int TYPE_HEADER = 8;
    public static final int TYPE_GROUP = 9;
    public static final int TYPE_SUBORDINATES = 10;
	/**
	 * Highest valid index into TYPE_MAP and both flag maps. typeFromString scans up to and
	 * including it.
	 */
	private static final int MAX_TYPE = 10;  // For type construction


	// Data members
	private final String       name; // Value name is immutable once defined
	/**
	 * Used directly as an index into TYPE_MAP and the flag maps, so it must stay between 0 and
	 * MAX_TYPE.
	 */
	private final int          type; // Type name is immutable once defined
	private String             displayName;

	// Name of the display-name-ref, if present
	private String             displayNameRef;

	//There is one for description also
	private String             description         = null;
	private String descriptionRef = null;

	private boolean hide = false;

	// Parent GCVs. Used for definitions parent Collection & group leader, 
	//   otherwise null.
	protected GCParent    parent = null;


	/**
	* Static factory method: GCVs are factory constructed to permit optimizing
	* and hiding of implementation. Creates a GCV with the specified name, and the specified 
	* display-name and type.
	*
	* @return	GCValue
	*/
	public static GCValue construct (String name, String displayName, int type) 
		throws GCVException {

        GCValue gcv;

		// Construct GCV
		switch (type) {
			case TYPE_STRING:
				gcv = new GCStringValue(name);
				break;
			case TYPE_BOOLEAN:
				gcv = new GCBooleanValue(name);
				break;
			case TYPE_INTEGER:
				gcv = new GCIntegerValue(name);
				break;
			case TYPE_REAL:
				gcv = new GCRealValue(name);
				break;
			case TYPE_DN:
				gcv = new GCDNValue(name);
				break;
			case TYPE_ENUM:
				gcv = new GCEnumValue(name);
				break;
			case TYPE_PASSWORD_REF:
				gcv = new GCPasswordRefValue(name);
				break;
			// Types 7 to 10 are rejected here. Use constructHeader, constructGroup,
			// constructSubordinates or constructGCVRef instead.
			default:
				throw new GCVArgumentException(GCVException.ERR_INVALID_TYPE_SPECIFIER);
		}

		// Set display name
		gcv.setDisplayName(displayName);
		// Clears any reference, so a fresh value starts with no display-name-ref.
		gcv.setDisplayNameRef(null);

		return gcv;
	}

	/**
	* Static factory method: creates a header with the given display name.
	*/
	public static GCValue constructHeader (String displayName) throws GCVException {
		// Headers require a display name, so a null or empty displayName throws
		// ERR_MISSING_DISPLAY_NAME.
		GCValue gcv = new GCHeader();
		gcv.setDisplayName(displayName);
		gcv.setDisplayNameRef(null);
		return gcv;
	}

	/* 
	* Construct group
	*/
	public static GCValue constructGroup (GCDefinitions definitions) 
		throws GCVException {
		return new GCGroup(definitions);
	}

	/* 
	* Construct subordinates
	*/
	public static GCValue constructSubordinates (String name, 
		GCDefinitions definitions) throws GCVException {
		return new GCSubordinates(name, definitions);
	}

	/* 
    * Construct GCV-ref
	*/
	public static GCValue constructGCVRef (String name) throws GCVException {
		return new GCVRef(name);
	}

	/* 
	* Construct a GCV as above and also set its display-name-ref.
	*/
	public static GCValue construct (String name, String displayName, 
		String displayNameRef, int type) throws GCVException {
		GCValue gcv = GCValue.construct(name, displayName, type);
		// Must run after construct, which has just cleared the reference. An empty or null ref is
		// stored as null.
		gcv.setDisplayNameRef(displayNameRef);
		return gcv;
	}


	/**
	* Construct object from a field definition Element.
	*/
    static GCValue construct (Element xml, GCDefinitions definitions) throws GCVException {

        String tag = xml.getTagName();
        GCValue gcv;

        if (tag.equals("header"))
            return new GCHeader(xml);

        else if (tag.equals("group"))
            return new GCGroup(xml, definitions);

        else if (tag.equals("subordinates")) {
            return new GCSubordinates(xml, definitions);
        }

        else if (tag.equals("gcv-ref")) {

			// The definitions set, when given, must permit gcv-ref entries. Otherwise the XML is
			// reported as bad.
			if ((definitions != null) && !definitions.checkAllowedType(TYPE_GCV_REF))
				throw new GCVXmlParseException(GCVException.ERR_BAD_XML);
			return new GCVRef(xml);

		}

		// Parse constraints and build object

        String valueName = xml.getAttributeNS(null, "name");
        // An unknown or missing type string yields -1. If checkAllowedType does not reject it
        // first, it reaches the default case and is reported as ERR_INVALID_TYPE_SPECIFIER.
        int type = typeFromString(xml.getAttributeNS(null, "type"));

        // A null definitions skips the allowed-type check entirely.
        if ((definitions != null) && !definitions.checkAllowedType(type))
			throw new GCVXmlParseException(GCVException.ERR_BAD_XML);

		// Create object
		switch (type) {
			case GCValue.TYPE_STRING:
				gcv = new GCStringValue(valueName, xml);
				break;
			case GCValue.TYPE_BOOLEAN:
				gcv = new GCBooleanValue(valueName, xml);
				break;
			case GCValue.TYPE_INTEGER:
				gcv = new GCIntegerValue(valueName, xml);
				break;
			case GCValue.TYPE_REAL:
				gcv = new GCRealValue(valueName, xml);
				break;
			case GCValue.TYPE_DN:
				gcv = new GCDNValue(valueName, xml);
				break;
			case GCValue.TYPE_ENUM:
				gcv = new GCEnumValue(valueName, xml);
				break;
			case GCValue.TYPE_PASSWORD_REF:
				gcv = new GCPasswordRefValue(valueName, xml);
				break;
			default:
				throw new GCVArgumentException(GCVException.ERR_INVALID_TYPE_SPECIFIER);
		}

		// Parse display-name & display-name-ref
		String str;
		str = xml.getAttributeNS(null, "display-name");
		// A missing display-name attribute reads as empty, and that throws for every value type.
		gcv.setDisplayName(str);
		str = xml.getAttributeNS(null, "display-name-ref");
		// An empty attribute leaves the reference null, so toXml writes no display-name-ref.
		if (str.length() > 0)
			gcv.setDisplayNameRef(str);

		// Only the first description is used. Also, there might a description-ref stored
		//  on the <description> element.
		Element e = (Element)xml.getElementsByTagNameNS(null, "description").item(0);
		if (e != null) {
			gcv.setDescription(XPathUtil.getNodeValue(e));
			String descriptionRef = e.getAttributeNS(null, "description-ref");
			if (descriptionRef.length() > 0) gcv.setDescriptionRef(descriptionRef);
		}

		// Parse hide
		str = xml.getAttributeNS(null, "hide");
		// Only the exact strings "true" and "false" are accepted, and case matters. An absent
		// attribute keeps the default of false.
		if (str.length() > 0) {
			if (str.equals("true"))
				gcv.setHidden(true);
			else if (str.equals("false"))
				gcv.setHidden(false);
			else
				throw new GCVXmlParseException(GCVException.ERR_BAD_XML);
		}

        return gcv;
	}


	// Package scope because this class mustn't be instantiated external to package
    GCValue (String name, int type) throws GCVArgumentException {

		// Check name
		if (NAME_REQUIRED_MAP[type] && !XMLUtil.isXMLName(name))
			throw new GCVArgumentException(GCVException.ERR_INVALID_NAME);

		// Set name & type
        this.name = name;
        this.type = type;

		// Init display name to empty string (NULL is invalid)
        displayName = "";

		// Set description to null
        description = null;
	}

	public String getName() 					{ return name; }
	public int getType()						{ return type; }
	public String getTypeString()			{ return TYPE_MAP[type]; }

	public String getDisplayName() 		{ return displayName; }
	public void setDisplayName (String displayName) throws GCVArgumentException {

		// gcv-ref, group and subordinates accept a null or empty display name.
		if (DISPLAY_NAME_REQUIRED_MAP[type]) {

			if ((displayName == null) || (displayName.length() == 0))
				throw new GCVArgumentException(GCVException.ERR_MISSING_DISPLAY_NAME);

		}

		this.displayName = displayName;
	}

	public String getDisplayNameRef () {
		return displayNameRef;
	}

	public void setDisplayNameRef (String displayNameRef) {

        // Empty and null are treated alike: both mean "no reference" and suppress the attribute in
        // toXml.
        if ((displayNameRef == null) || (displayNameRef.length() == 0))
			this.displayNameRef = null;
		else
			this.displayNameRef = displayNameRef;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescriptionRef() {
		return descriptionRef;
	}

	public void setDescriptionRef (String descriptionRef) {

        if ((descriptionRef == null) || (descriptionRef.length() == 0))
			this.descriptionRef = null;
		else
			this.descriptionRef = descriptionRef;
	}

	public void setHidden (boolean val) {
		hide = val;
	}

	public boolean getHidden () {
		return hide;
	}


	/**
	* Parse and set this object from the provided String.
	*
	* @throws GCVException thrown by subclasses
	*/
	public abstract void parseValue (String value) throws GCVException;

	/**
	* Fetch this value.
	*/
	public abstract String getValue();

	/**
	* Set this value.
	*/
	public abstract void setValue (String value) throws GCVException;

	/**
	* Subclass adds type specific stuff to parent XML definition.
	*/
	abstract void addTypeXml (Element xml) throws GCVException;

	/**
	* Add XML definition of this object to XML that is the parent of the GCV definitions.
	* This function simply adds all the general stuff on the definition element. It
	* then calls the virtual function addTypeXml on the subclass to do the remaining work.
	*/
	// Package scope
	Element toXml (Node parent) throws GCVException {

		// Before anything, note that we don't want to send out any
		//  definitions that aren't completely defined
		if (DISPLAY_NAME_REQUIRED_MAP[type] && 
			((getDisplayName() == null) || (getDisplayName().length() == 0)))
			throw new GCVStateException(GCVException.ERR_MISSING_DISPLAY_NAME);

		// Get owner document
		Document doc = parent.getOwnerDocument();

		// Create definition element
		Element root = doc.createElementNS(null, "definition");
		// The element is attached to the parent before its attributes are filled in.
		parent.appendChild(root);

		// common attributes
		root.setAttributeNS(null, "name", getName());
		// Writes the same string that typeFromString maps back to this type.
		root.setAttributeNS(null, "type", TYPE_MAP[getType()]);
		root.setAttributeNS(null, "display-name", getDisplayName());

		// display-name-ref: null means no display-name-ref
        if (getDisplayNameRef() != null)
			root.setAttributeNS(null, "display-name-ref", getDisplayNameRef());

		// Hide: only persist when set to true
		if (getHidden())
			root.setAttributeNS(null, "hide", "true");

		// add description, if present
		if (description != null) {
			Element desc = doc.createElementNS(null, "description");
			desc.appendChild(doc.createTextNode(description));

			// description-ref: null means no description-ref
            if (getDescriptionRef() != null)
				desc.setAttributeNS(null, "description-ref", getDescriptionRef());

			// Appended before addTypeXml runs, so description comes ahead of any type-specific
			// content.
			root.appendChild(desc);
		}

		// Add type-specific stuff after the generic stuff above.
		addTypeXml(root);

		return root;
	}

    public void localize (LocalizedMessageSource lMS) {

		// localize display name
		if (getDisplayNameRef() != null) {

			// Use localized display-name if there is one available
			String localizedStr = lMS.getMessage(getDisplayNameRef(), null);
			if ((localizedStr != null) && (localizedStr.length() > 0)) {
				// If the lookup echoes the key back, it is treated as not found and the current
				// display name is kept.
				if (!localizedStr.equals(getDisplayNameRef()))
					displayName = localizedStr;
			}
		}

		// localize description
		if (getDescriptionRef() != null) {

			// Use localized description if there is one available
			String localizedStr = lMS.getMessage(getDescriptionRef(), null);
			if ((localizedStr != null) && (localizedStr.length() > 0)) {
				// The same echo check as for the display name keeps the existing description.
				if (!localizedStr.equals(getDescriptionRef()))
					description = localizedStr;
			}
		}

	}

	/**
	* Convenience method to convert type string to
	* type integer takes a string and returns the integer for that type of -1, if no match.
	*/
	public static int typeFromString (String typeStr) {
		// Matching is exact and case-sensitive. A null typeStr never matches and returns -1.
		for (int i = 0; i <= MAX_TYPE; i++) 
			if (TYPE_MAP[i].equals(typeStr)) 
				return i;
		return -1;
	}


    /**
     * The index equals the TYPE_ constant, so the order must match those constants exactly.
     */
    private static String TYPE_MAP[] =
		{"string", "boolean", "integer", "real", "dn", "enum", "password-ref", "gcv-ref",
			"header", "group", "subordinates"};

    /**
     * Indexed by type. These 11 entries must line up with TYPE_MAP.
     */
    private static boolean NAME_REQUIRED_MAP[] =
		{ true /*string*/, true /*boolean*/, true /*integer*/, true /*real*/, 
		true /*dn*/, true /*enum*/, true /*password*/, true /*gcv-ref*/, false /*header*/, false /*group*/, false /*subordinates*/};

    /**
     * Indexed by type. It is checked both when a display name is set and again in toXml.
     */
    private static boolean DISPLAY_NAME_REQUIRED_MAP[] =
		{ true /*string*/, true /*boolean*/, true /*integer*/, true /*real*/, 
		true /*dn*/, true /*enum*/, true /*password*/, false /*gcv-ref*/, true /*header*/, false /*group*/, false /*subordinates*/};

}
