/*
 * String constants for the configuration-value definition XML, whose elements and attributes have
 * no namespace. They fall into type names, delimiter values, other attribute values, attribute
 * names, structure tag names and the xml:space pair. The value classes read and write their XML
 * through these constants, GCParent checks child tag names against them, and GCSubordinates
 * compares active values with VAL_TRUE and VAL_FALSE. The class is abstract, so it cannot be
 * instantiated with new, and its constants are read through the class name.
 */
package com.novell.nds.dirxml.engine.gcv;

/**
 * XML definition constants for the standard GC Definition XML grammar.
 * Namespace is null.
 */
public abstract class GCVDtd {
    /*
     * ----------------------------------------------------------------------
     * ---- Value tags
     * --------------------------------------------------------
     * ----------------------------
     */
	/* <string> */
	/* <boolean> */
	/* <integer> */
	/* <real> */
	/* <dn> */
	/* <enum> */
	/* <password-ref> */
    /* <ldap> */
    public static final String VAL_STRING       = "string";
    /**
     * A subordinates element whose group leader has the boolean type must carry VAL_TRUE or
     * VAL_FALSE as its active value, as GCSubordinates.validateActiveValue checks.
     */
    public static final String VAL_BOOLEAN      = "boolean";
    public static final String VAL_INTEGER      = "integer";
    public static final String VAL_REAL         = "real";
    public static final String VAL_DN           = "dn";
    public static final String VAL_ENUM         = "enum";
    public static final String VAL_PASSWORD_REF = "password-ref";
    public static final String VAL_LDAP         = "ldap";

    /** Possible values for the delimiters attribute */
    public static final String VAL_SLASH            = "slash";
    public static final String VAL_QUALIFIED_SLASH  = "qualified-slash";
    public static final String VAL_DOT              = "dot";
    public static final String VAL_QUALIFIED_DOT    = "qualified-dot";
    public static final String VAL_CUSTOM           = "custom";
	
	/** Other attribute values */
    public static final String VAL_DIRXML           = "dirxml";
    public static final String VAL_APPLICATION      = "application";
    /**
     * Compared exactly with the active value, case included, so "True" or "TRUE" fails validation
     * under a boolean leader.
     */
    public static final String VAL_TRUE             = "true";
    public static final String VAL_FALSE            = "false";

    /*
     * ----------------------------------------------------------------------
     * ---- Attribute tags
     * --------------------------------------------------------
     * --------------------------
     */
	/* name */
	/* display-name */
	/* display-name-ref */
	/* description-ref */
	/* type */
	/* dn-type */
	/* dn-delims */
	/* dn-space */
	/* range-lo */
	/* range-hi */
	/* active-value */
	/* hide */
    public static final String ATTR_NAME             = "name";
    public static final String ATTR_DISPLAY_NAME     = "display-name";
    public static final String ATTR_DISPLAY_NAME_REF = "display-name-ref";
    public static final String ATTR_DESCRIPTION_REF  = "description-ref";
    public static final String ATTR_TYPE             = "type";
    public static final String ATTR_DN_TYPE          = "dn-type";
    public static final String ATTR_DN_DELIMS        = "dn-delims";
    public static final String ATTR_DN_SPACE         = "dn-space";
    /**
     * The integer and real constructors apply a bound only when this attribute is non-empty, and
     * addTypeXml writes it back only when the bound differs from the type's widest default.
     */
    public static final String ATTR_RANGE_LO         = "range-lo";
    public static final String ATTR_RANGE_HI         = "range-hi";
    /**
     * Read by the GCSubordinates XML constructor after its children are parsed; a missing or empty
     * attribute makes setActiveValue throw.
     */
    public static final String ATTR_ACTIVE_VALUE     = "active-value";
    public static final String ATTR_HIDE             = "hide";

    /*
     * ----------------------------------------------------------------------
     * ---- Structure tags
     * ------------------------------------------------------
     * ------------------------------
     */
	/* <configuration-values> */
	/* <definitions> */
	/* <definition> */
	/* <value> */
	/* <description> */
	/* <enum-choice> */
	/* <header> */
	/* <group> */
	/* <subordinates> */
	/* <gcv-ref> */
    public static final String TAG_CONFIGURATION_VALUES = "configuration-values";
    public static final String TAG_DEFINITIONS          = "definitions";
    /**
     * GCParent accepts children with this tag or with TAG_GROUP, TAG_SUBORDINATES or TAG_GCV_REF;
     * for a definition the type attribute picks the value type, otherwise the tag name does.
     */
    public static final String TAG_DEFINITION           = "definition";
    /**
     * Value constructors read only the first element with this tag beneath their definition,
     * searching all descendants in document order.
     */
    public static final String TAG_VALUE               = "value";
    public static final String TAG_DESCRIPTION          = "description";
    public static final String TAG_ENUM_CHOICE          = "enum-choice";
    /**
     * A header element directly inside a group or subordinates element makes GCParent's XML
     * constructor throw, and its deep iterator skips header values.
     */
    public static final String TAG_HEADER               = "header";
    public static final String TAG_GROUP                = "group";
    public static final String TAG_SUBORDINATES         = "subordinates";
    public static final String TAG_GCV_REF              = "gcv-ref";

    /*
     * ----------------------------------------------------------------------
     * ---- Special tags
     * -----------------------------------------------------------
     * ---------------------------
     */
	/* xml:space */
    public static final String ATTR_XML_SPACE = "xml:space";
    /**
     * String and password-ref values set xml:space to this on their value element, telling XML
     * processors that honour it to keep the whitespace in the value text.
     */
    public static final String VAL_PRESERVE   = "preserve";

    /**
     * The namespace which contains the xml:space attribute.
     */
    public static final String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";
}
