package com.novell.nds.dirxml.engine.gcv;

public class GCVXmlParseException extends GCVException {

	// Constructor with error code only
	public GCVXmlParseException(int code) {
        super(code);
    }

	// Constructor with error code and additional information
    public GCVXmlParseException(int code, String extraInfo) {
        // The extra information is added on a new line after the message text.
        super(code, extraInfo);
    }

}
