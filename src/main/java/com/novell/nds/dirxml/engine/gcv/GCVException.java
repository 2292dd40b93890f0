package com.novell.nds.dirxml.engine.gcv;

import com.novell.nds.dirxml.util.LocalizedMessageSource;

/**
 * Checked exception for GCV errors. The code selects the localized message text, and getCode
 * returns it so callers can branch on the kind of error.
 */
public class GCVException extends Exception {

	// Error codes; messages are looked up by the code number
    //   in the GCVException message source.

    // General
    public static final int ERR_VALUE_NULL = 1;
    public static final int ERR_VALUE_INVALID_CHAR = 2;
    public static final int ERR_VALUE_OUT_OF_RANGE = 3;
    public static final int ERR_VALUE_INCOMPLETE = 4;

    // Value/Def errors
    public static final int ERR_MISSING_DISPLAY_NAME = 11;  // Definitions error
    public static final int ERR_MISSING_ENUM_CHOICES = 12;  // Definitions error
    public static final int ERR_DUPLICATE_ENUM_CHOICE = 13; // Definitions error
    public static final int ERR_INVALID_TYPE_SPECIFIER = 14;
    public static final int ERR_DUPLICATE_VALUE_NAME = 15;  // Definitions error
    public static final int ERR_INSERTION_POINT_NOT_FOUND = 16; // Definitions error

    public static final int ERR_BAD_DN_FORMAT = 17;
    public static final int ERR_BAD_DN_DELIMS = 18;
    public static final int ERR_BAD_RANGE_VALUE = 19;
    public static final int ERR_INVALID_NAME = 20;

    // Parsing errors
    public static final int ERR_MISSING_DOCUMENT_ELEMENT = 21;
    public static final int ERR_MISSING_DEFINITIONS_ELEMENT = 22;
    public static final int ERR_MULTIPLE_DEFINITIONS_ELEMENT = 23;
    public static final int ERR_BAD_XML = 24;

    // State errors
    public static final int ERR_MISSING_ACTIVE_VALUE = 25;
    public static final int ERR_INVALID_GROUP_LEADER = 26;
    public static final int ERR_INVALID_ACTIVE_VALUE = 27;

    // Reference error
    public static final int ERR_VALUE_REFERENCE_NOT_FOUND = 31;

	// Data members
    private int            code;
    /**
     * Set only by the GCValue constructor. The other constructors leave it null.
     */
    private String         valueName;

	// Constructor with error code only
    //  -Attempts to load the error message corresponding to the code.
    public GCVException(int code) {
        // If no message is found, the text is the code number itself.
        super( _getMessage(code) );
        this.code = code;
        this.valueName = null;
    }

	// Constructor with value/definition
    //  -Value needs not be fully constructed -- just name & constraints
    //  -Sets the value name
	public GCVException(int code, GCValue val) {
        // val must be non-null. Only its name is read, and it is passed as the single message
        // argument.
        super( _getMessage(code, val.getName()) );
        this.code = code;
        this.valueName = val.getName();
    }

	// Constructor with error code and additional information
    //   extraInfo will appear on a new line, not separated by a space
	public GCVException(int code, String extraInfo) {
        // If lookup fails, code 31 with extraInfo "x" gives the text "31\nx".
        super( _getMessage(code) + "\n" + extraInfo );
        this.code = code;
        this.valueName = null;
    }

	public int getCode()      { return code;      }
    public String getValueName() { return valueName; }

	/**
	* _getMessage -- internal method for fetching error messages
	*
	*   Attempts to load the localized message for the code.
	*   Falls back to the code number when no message is found.
	*/
    private static LocalizedMessageSource messageSource = new LocalizedMessageSource
        ("com.novell.nds.dirxml.engine.gcv.GCVException");

    private static final int ERR_START = ERR_VALUE_NULL;
    private static String _getMessage (int code) {

		String errMsg;
        // The null argument array means the message is used without substitution.
        errMsg = messageSource.getMessage( Integer.toString(code), null);

		// if messageSource can't determine resource, it will return 
		// a null value or an empty string
		if (errMsg == null || errMsg.length() == 0) {
			// For example, code 24 with no resource gives the message "24", so the message is
			// never null or empty.
			errMsg = Integer.toString(code);
		}

        return errMsg;

	}

	// Get message with one argument inserted into it.
	private static String _getMessage (int code, Object arg) {

		Object args[] = new Object[1];
		String errMsg;
		args[0] = arg;
        // The argument is wrapped in a one-element array, so the message can hold only one
        // placeholder.
        errMsg = messageSource.getMessage(Integer.toString(code),
			args);

		// if messageSource can't determine resource, it will return 
		// a null value or an empty string
		if (errMsg == null || errMsg.length() == 0) {
			errMsg = Integer.toString(code);
		}

        return errMsg;

	}


}
