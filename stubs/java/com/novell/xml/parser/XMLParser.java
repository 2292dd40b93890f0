// Small replacement of outside XML toolkit code for this project; hands on to the Xerces
// DOMParser (org.apache.xerces.parsers.DOMParser).
package com.novell.xml.parser;

import com.novell.xml.dom.LocatedDocument;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.NamespaceContext;
import org.apache.xerces.xni.XMLLocator;
import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Namespace-aware, non-validating XML parser. Errors are collected, not thrown: after a parse,
 * anyErrors() tells whether there were any and getErrorMsgString() gives their text. A
 * well-formedness (fatal) error or an I/O error makes parse return null; other errors leave the
 * document. The documents are LocatedDocuments (NodeImpl), their base URI being the URI read
 * from, if any; entity references are expanded into plain text.
 */
public class XMLParser
{
	private final List<String> errors = new ArrayList<String>();

	XMLParser()
	{
	}

	/** Parses the file. */
	public Document parse(File file)
	{
		return parse(new InputSource(file.toURI().toString()));
	}

	/** Parses what the URL names; a string that is no URL is taken as a file path. */
	public Document parse(String pathOrURL)
	{
		String systemId;
		try {
			systemId = new URL(pathOrURL).toString();
		} catch (MalformedURLException notURL) {
			systemId = new File(pathOrURL).toURI().toString();
		}
		return parse(new InputSource(systemId));
	}

	/** Parses the stream; the encoding is taken from the XML declaration. */
	public Document parse(InputStream in)
	{
		return parse(new InputSource(in));
	}

	/** Parses the characters read. */
	public Document parse(Reader in)
	{
		return parse(new InputSource(in));
	}

	/** Tells whether the last parse had errors. */
	public boolean anyErrors()
	{
		return !errors.isEmpty();
	}

	/** Returns the errors of the last parse, one a line ("" if none). */
	public String getErrorMsgString()
	{
		return String.join("\n", errors);
	}

	private Document parse(InputSource source)
	{
		errors.clear();
		LocatingParser parser = new LocatingParser();
		try {
			parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
			parser.setFeature("http://apache.org/xml/features/dom/create-entity-ref-nodes", false);
			parser.setProperty("http://apache.org/xml/properties/dom/document-class-name",
					LocatedDocument.class.getName());
			parser.setErrorHandler(new ErrorHandler() {
				public void warning(SAXParseException e) { }
				public void error(SAXParseException e) { errors.add(message(e)); }
				public void fatalError(SAXParseException e) throws SAXException { throw e; }
			});
			parser.parse(source);
			return parser.getDocument();
		} catch (SAXParseException e) {
			errors.add(message(e));
		} catch (SAXException e) {
			errors.add(e.getMessage());
		} catch (IOException e) {
			errors.add(e.toString());
		}
		return null;
	}

	private static String message(SAXParseException e)
	{
		String where = "line " + e.getLineNumber() + ", column " + e.getColumnNumber();
		if (e.getSystemId() != null)
			where = e.getSystemId() + " " + where;
		return where + ": " + e.getMessage();
	}

	/** Hands the parser's locator to the document while it is being built. */
	private static class LocatingParser extends DOMParser
	{
		public void startDocument(XMLLocator locator, String encoding,
				NamespaceContext namespaceContext, Augmentations augs)
		{
			super.startDocument(locator, encoding, namespaceContext, augs);
			if (fDocumentImpl instanceof LocatedDocument)
				((LocatedDocument) fDocumentImpl).setLocator(locator);
		}

		public void endDocument(Augmentations augs)
		{
			if (fDocumentImpl instanceof LocatedDocument)
				((LocatedDocument) fDocumentImpl).setLocator(null);
			super.endDocument(augs);
		}
	}
}
