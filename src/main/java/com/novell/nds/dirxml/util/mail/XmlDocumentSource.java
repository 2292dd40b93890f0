package com.novell.nds.dirxml.util.mail;

import com.novell.xml.dom.NodeImpl;
import com.novell.xml.parser.XMLParser;
import com.novell.xml.parser.XMLParserFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;

/**
 * A holder for XML documents. The XML documents are loaded from the file system on demand.
 */
public class XmlDocumentSource extends FileSource {
    // Map from base name (as String) to XML Document.
    private Map documents = new TreeMap();

    /**
     * Constructs a XmlDocumentSource to open files from the specified baseDirectory. The format
     * argument describes the "display name" used for instances of this class.
     */
    public XmlDocumentSource(String format, File baseDir) {
        super(format, baseDir);
    }

    /**
     * Returns the document represented by the passed-in name. If the document was built from a
     * previous call to this method, this version is returned.
     */
    public synchronized Document getXmlDocument(String name) throws IOException {
        // If the document has already been built, return it.
        Document doc = (Document) documents.get(name);
        // Every caller asking for the same name receives the same Document instance, so a change
        // made by one caller is seen by all.
        if (doc != null) {
            return doc;
        }

        // Construct the document.
        String[] baseURI = new String[1];
        InputStream strm = getFile(name, baseURI);
        XMLParser parser = XMLParserFactory.newParser();
        try {
            doc = parser.parse(strm);
        } finally {
            strm.close();
        }
        // A document that fails to parse is never cached, so the next call reads and parses the
        // file again.
        if (parser.anyErrors()) {
            throw new IOException("Error parsing XML document " + baseURI[0] + ":\n"
                    + parser.getErrorMsgString());
        }

        // Set the document's base URI.
        ((NodeImpl) doc).setBaseURI(baseURI[0]);

        // Add the document to the map.
        documents.put(name, doc);
        return doc;
    }
}
