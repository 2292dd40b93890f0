package com.novell.nds.dirxml.engine.gcv;

/**
 * Subclass of GCVException for parsing/range errors
 */
public class GCValueParseException extends GCVException {

	// Data members
    private int errIndex;

	// Constructor with error code only
    public GCValueParseException (int code) {
        super(code);
        // -1 means no position applies.
        errIndex = -1;
	}

	// Constructor with error code and associated GCValue
    public GCValueParseException (int code, GCValue val) {
        super(code, val);
        errIndex = -1;
	}

	// Constructor with error code and error index. An index of -1
	//  means it doesn't apply.
	public GCValueParseException(int code, int errIndex) {
        super(code);
        // The index is passed in by the caller. -1 means it does not apply.
        this.errIndex = errIndex;
    }

	// Constructor with error code, error index, and associated GCValue.
	public GCValueParseException(int code, int errIndex, GCValue val) {
        super(code, val);
        this.errIndex = errIndex;
    }

	// Get index associated with message -- -1 means invalid/not-applicable
    public int getErrIndex() {
        return errIndex;
    }

}
