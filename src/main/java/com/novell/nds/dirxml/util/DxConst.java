/*
 * Holds DirXML numeric codes for driver states, driver start options, association states and log
 * event types, and turns some of them into text. Driver state, start option and log event
 * descriptions are looked up in the class's localized message bundle, with a fallback key whenever
 * a code has no entry. Product version integers are split into four fields by parseDirXMLVersion,
 * which getDirXMLVersionString then joins with dots.
 */
package com.novell.nds.dirxml.util;

public abstract class DxConst
{
	private static LocalizedMessageSource messageSource =
		new LocalizedMessageSource(
					"com.novell.nds.dirxml.util.DxConst");
    public static final int MIN_DIRXML_2_VERSION     = 0x20000000;
    public static final int MIN_DIRXML_2_DR1_VERSION = 0x20050000;

	/**
	 * Driver state codes read by getDriverStateString; values 4 through 10 are unassigned here and
	 * map to the unknown-state text.
	 */
	public static final int VR_DRIVER_STOPPED          =  0;
    public static final int VR_DRIVER_STARTING         =  1;
    public static final int VR_DRIVER_RUNNING          =  2;
    public static final int VR_DRIVER_SHUTDOWN_PENDING =  3;
    public static final int VR_DRIVER_GET_SCHEMA       = 11;

    /**
     * Start option codes read by getDriverStartOptionString; they reuse the numbers 0 to 4 of the
     * driver state codes, so a caller must pass each value to the matching method.
     */
    public static final int VR_DRIVER_DISABLED              = 0;
    public static final int VR_DRIVER_MANUAL_START          = 1;
    public static final int VR_DRIVER_AUTO_START            = 2;
    public static final int VR_DRIVER_CACHE_OVERFLOW_MANUAL = 3;
    public static final int VR_DRIVER_CACHE_OVERFLOW_AUTO   = 4;

	public static final int ASSOCIATION_DISABLED = 0;
	public static final int ASSOCIATION_PROCESSED = 1;
	public static final int ASSOCIATION_PENDING = 2;
	public static final int ASSOCIATION_MANUAL = 3;
	public static final int ASSOCIATION_MIGRATE = 4;
	public static final int ASSOCIATION_MASK = 0x07;
	public static final int ASSOCIATION_ANY = 0xff000006;

	// Log event types.
	private static final int LOG_EV_MIN_ID                   =  1;
    public static final int LOG_EV_STATUS_SUCCESS            =  1;
    public static final int LOG_EV_STATUS_RETRY              =  2;
    public static final int LOG_EV_STATUS_WARNING            =  3;
    public static final int LOG_EV_STATUS_ERROR              =  4;
    public static final int LOG_EV_STATUS_FATAL              =  5;
    public static final int LOG_EV_STATUS_OTHER              =  6;
    public static final int LOG_EV_SEARCH                    =  7;
    public static final int LOG_EV_ADD_ENTRY                 =  8;
    public static final int LOG_EV_REMOVE_ENTRY              =  9;
    public static final int LOG_EV_MODIFY_ENTRY              = 10;
    public static final int LOG_EV_RENAME_ENTRY              = 11;
    public static final int LOG_EV_MOVE_ENTRY                = 12;
    public static final int LOG_EV_ADD_ASSOCIATION           = 13;
    public static final int LOG_EV_REMOVE_ASSOCIATION        = 14;
    public static final int LOG_EV_QUERY_SCHEMA              = 15;
    public static final int LOG_EV_CHECK_PASSWORD            = 16;
    public static final int LOG_EV_CHECK_OBJECT_PASSWORD     = 17;
    public static final int LOG_EV_CHANGE_PASSWORD           = 18;
    public static final int LOG_EV_SYNC                      = 19;
    public static final int LOG_EV_INPUT_XML                 = 20;
    public static final int LOG_EV_INPUT_TRANSFORMATION      = 21;
    public static final int LOG_EV_OUTPUT_TRANSFORMATION     = 22;
    public static final int LOG_EV_EVENT_TRANSFORMATION      = 23;
    public static final int LOG_EV_PLACEMENT_RULE            = 24;
    public static final int LOG_EV_CREATE_RULE               = 25;
    public static final int LOG_EV_INPUT_MAPPING_RULE        = 26;
    public static final int LOG_EV_OUTPUT_MAPPING_RULE       = 27;
    public static final int LOG_EV_MATCHING_RULE             = 28;
    public static final int LOG_EV_COMMAND_TRANSFORMATION    = 29;
    public static final int LOG_EV_PUBLISHER_FILTER          = 30;
    public static final int LOG_EV_USER_AGENT_REQUEST        = 31;
    public static final int LOG_EV_RESYNC_DRIVER             = 32;
    public static final int LOG_EV_MIGRATE                   = 33;
    public static final int LOG_EV_DRIVER_START              = 34;
    public static final int LOG_EV_DRIVER_STOP               = 35;
    public static final int LOG_EV_PASSWORD_SYNC             = 36;
    public static final int LOG_EV_PASSWORD_RESET            = 37;
    public static final int LOG_EV_DIRXML_ERROR              = 38;
    public static final int LOG_EV_DIRXML_WARNING            = 39;
    public static final int LOG_EV_CUSTOM_OP                 = 40;
    public static final int LOG_EV_CLEAR_ATTRIBUTE           = 41;
    public static final int LOG_EV_MOD_ADD_VALUE             = 42;
    public static final int LOG_EV_MOD_REMOVE_VALUE          = 43;
    public static final int LOG_EV_MERGE                     = 44;
    public static final int LOG_EV_GET_NAMED_PASSWORD        = 45;
    public static final int LOG_EV_RESET_ATTRIBUTES          = 46;
    public static final int LOG_EV_ADD_VALUE                 = 47;
    /**
     * Upper bound returned by getMaxLogEventNumber; it equals the last id above, so any id added
     * after LOG_EV_ADD_VALUE falls outside the reported range unless this is raised with it.
     */
    private static final int LOG_EV_MAX_ID                   = 47;

    /**
     * The inclusive range 1000 to 1999 lies outside the built-in ids, so getMinLogEventNumber and
     * getMaxLogEventNumber do not cover it.
     */
    public static final int LOG_EV_USER_DEFINED_START = 1000;
    public static final int LOG_EV_USER_DEFINED_END   = 1999;

    /**
     * These are message bundle keys, not display text; the two lookup methods pass them to
     * getMessageString, which returns the key itself if the bundle lacks it.
     */
    protected static final String STR_STATE_STOPPED =
	"dc_dstop";
    protected static final String STR_STATE_STARTING =
	"dc_dstrt";
    protected static final String STR_STATE_RUNNING =
	"dc_dsrun";
    protected static final String STR_STATE_SHUTDOWN_PENDING =
	"dc_dshut";
    protected static final String STR_STATE_GET_SCHEMA =
	"dc_dsgs";
    protected static final String STR_STATE_UNKNOWN = 
	"dc_dsuk";
    protected static final String STR_START_OPTION_DISABLED =
	"dc_ssdis";
    protected static final String STR_START_OPTION_MANUAL =
	"dc_ssman";
    protected static final String STR_START_OPTION_AUTO =
	"dc_ssauto";
    protected static final String STR_START_OPTION_OVERFLOW_MANUAL =
	"dc_ssoman";
    protected static final String STR_START_OPTION_OVERFLOW_AUTO =
	"dc_ssoaut";
    protected static final String STR_START_OPTION_UNKNOWN =
	"dc_ssuk";


    /**
     * Maps a driver state code to its key and returns the localized text; any code not listed,
     * such as 4 or -1, gets the unknown-state text.
     */
    public static String getDriverStateString( int state )
    {
    String key;
	
	switch ( state )
	{
	case VR_DRIVER_STOPPED:
	    key = STR_STATE_STOPPED;
	    break;
	case VR_DRIVER_STARTING:
	    key = STR_STATE_STARTING;
	    break;
	case VR_DRIVER_RUNNING:
	    key = STR_STATE_RUNNING;
	    break;
	case VR_DRIVER_SHUTDOWN_PENDING:
	    key = STR_STATE_SHUTDOWN_PENDING;
	    break;
	case VR_DRIVER_GET_SCHEMA:
	    key = STR_STATE_GET_SCHEMA;
	    break;
	default:
	    key = STR_STATE_UNKNOWN;
	    break;
	}
	
	// getMessageString returns the raw bundle string, so no MessageFormat placeholders are filled
	// in.
	return messageSource.getMessageString(key);
    }

    /**
     * Maps a start option code to localized text the same way; codes outside 0 to 4 give the
     * unknown-option text.
     */
    public static String getDriverStartOptionString( int option )
    {
    String key;
	
	switch ( option )
	{
	case VR_DRIVER_DISABLED:
	    key = STR_START_OPTION_DISABLED;
	    break;
	case VR_DRIVER_MANUAL_START:
	    key = STR_START_OPTION_MANUAL;
	    break;
	case VR_DRIVER_AUTO_START:
	    key = STR_START_OPTION_AUTO;
	    break;
	case VR_DRIVER_CACHE_OVERFLOW_MANUAL:
	    key = STR_START_OPTION_OVERFLOW_MANUAL;
	    break;
	case VR_DRIVER_CACHE_OVERFLOW_AUTO:
	    key = STR_START_OPTION_OVERFLOW_AUTO;
	    break;
	default:
	    key = STR_START_OPTION_UNKNOWN;
	    break;
	}
	
	return messageSource.getMessageString(key);
    }

    public static int getMinLogEventNumber()
    {
	return LOG_EV_MIN_ID;
    }

    public static int getMaxLogEventNumber()
    {
	return LOG_EV_MAX_ID;
    }

    /**
     * Returns 48, one past the highest built-in id, so an array of this size has a slot at every
     * index from 1 to 47, with index 0 unused by any event.
     */
    public static int getLogEventListSize()
    {
	return LOG_EV_MAX_ID + 1;
    }

    // Log event descriptions are localized under the keys logev_<number>;
    // a number without its own description maps to logev_unk.
    public static String getLogEventNumberDescription( int eventNumber )
    {
	StringBuffer buffer = new StringBuffer();
	// Event 8, for example, is looked up under the key logev_8.
	buffer.append("logev_").append(eventNumber);
	String result = messageSource.getMessageString(buffer.toString());

	// This source has no parent, so getMessageString hands back the key unchanged when the bundle
	// lacks it; matching the key text is how a missing description is detected.
	if (buffer.toString().equals(result))
	{
	    result = messageSource.getMessageString("logev_unk");
	}
	
    	return result;
    }

    /**
     * Splits the packed version into four fields: the top two 4-bit nibbles, the next byte, and
     * the low 16 bits. For 0x12340005 this gives 1, 2, 0x34 = 52 and 5. The masks keep each field
     * non-negative even when the sign bit is set.
     */
    public static int [] parseDirXMLVersion(int productVersion)
    {
	int [] components = new int [4];
	components[0] = (productVersion >> 28) & 0x0f;
	components[1] = (productVersion >> 24) & 0x0f;
	components[2] = (productVersion >> 16) & 0xff;
	components[3] = productVersion & 0xffff;
	
	return components;
    }
    
    public static String getDirXMLVersionString(int productVersion)
    {
	int [] components = parseDirXMLVersion(productVersion);

	StringBuffer result = new StringBuffer(32);
	result.append(components[0]);
	result.append('.');
	result.append(components[1]);
	result.append('.');
	result.append(components[2]);
	result.append('.');
	result.append(components[3]);
	
	return result.toString();
    }
}
