package com.novell.nds.dirxml.engine.gcv;

/**
 * Subclass of GCVException for invalid state errors. These are really run-time
 * errors caused by incorrect code initializing of the GCVs.
 */
public class GCVStateException extends GCVException {

	// Constructor with error code only
    public GCVStateException(int code) {
        // Uses the base lookup with no value name or extra text.
        super(code);
    }

}
