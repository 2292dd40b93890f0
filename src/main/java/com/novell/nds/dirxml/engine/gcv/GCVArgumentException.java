package com.novell.nds.dirxml.engine.gcv;

/**
 * An exception class for errors that arise from invalid input arguments.
 */
public class GCVArgumentException extends GCVException {
    /**
     * The reason is a numeric code; the other form also carries the offending value.
     */
    public GCVArgumentException(int reason) {
        super(reason);
    }

    public GCVArgumentException(int reason, GCValue declaredVal) {
        super(reason, declaredVal);
    }
}
