package com.novell.nds.dirxml.engine.gcv;

/**
 * Subclass of GCVException for not found errors
 */
public class GCValueNotFoundException extends GCVException {

    // Data members
    private String   valueName;
    private String   docURI;
    private int      lineNumber;

	/**
	* Construct exception without line number information
	*/
    public GCValueNotFoundException (String valueName) {

        // The base valueName stays null with this super call, so this class keeps its own copy and
        // overrides getValueName.
        super(ERR_VALUE_REFERENCE_NOT_FOUND, valueName);

        docURI     = null;
        // -1 and a null URI mean no location is known.
        lineNumber = -1;

        this.valueName = valueName;
	}

	/**
	* Construct exception with line number information
	*/
    public GCValueNotFoundException (String valueName,
        String docURI, int lineNumber) {

        // For example, docURI "a.xml", line 12 and name "x" add "a.xml (12): x" on a new line
        // after the message.
        super(ERR_VALUE_REFERENCE_NOT_FOUND, 
            docURI + " (" + lineNumber + "): " + valueName);
        this.valueName = valueName;
        this.docURI = docURI;
        this.lineNumber = lineNumber;
	}

    public String   getDocumentURI() { return docURI; }
    public int     getLineNumber() { return lineNumber; }
    public String   getValueName() { return valueName; }


}
