package com.novell.nds.dirxml.engine.gcv;

import com.novell.nds.dirxml.util.LocalizedMessageSource;
import com.novell.xml.dom.DOMWriter;
import com.novell.xml.dom.DocumentFactory;
import com.novell.xml.dom.NodeImpl;
import com.novell.xml.parser.XMLParser;
import com.novell.xml.parser.XMLParserFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * The definitions block of the GCV document.
 * This class is intended to be constructed either by an XML parsing method, 
 * or piecemeal by API calls.
 */
public class GCDefinitions
{
	
	/**
	 * Special characters: '~' (tilde) is the token delimiter.
	 */
	private static final char
		TOKEN_DELIM		= '~';

	/** map of values in GCDefinitions, keyed by name 
	 *  @see #GCDefinitions */
	private Map defsMap;
	
	/** list of values in GCDefinitions, in order
	 *  @see #GCDefinitions */
	private List defsList;
	
	/** Values which can legally be present in this GCDefinitions object. */
	private static final boolean[] ALLOWED_DEF_TYPES
	= {	
	true,
	true,
	true,
	true,
	true,
	true,	// enum
	false,
	false,
	true,	// header
	true,	// group
	true,
	};
	
	/** Allowed definition types for this GCDefinitions object. */
	boolean[] allowedDefTypes = ALLOWED_DEF_TYPES;
	
	/**
	 * Parse the specified byte array and create a GCDefinitions object 
	 * containing all the definitions in that byte array.
	 * @param  buf	byte array to be parsed
	 * @return		GCDefinitions object containing all the definitions
	 * @exception GCVXmlParseException 
	 * @see GCDefinitions
	 */
	public static GCDefinitions construct( byte[] buf ) throws GCVException
	{
		// Fills a fresh, empty instance; the protected overload lets a caller supply the instance
		// to fill instead.
		return construct( buf, new GCDefinitions() );
	}

	
	/**
	 * Parse the specified byte array and create a GCDefinitions object 
	 * containing all the definitions in that byte array.
	 * @param  buf		byte array to be parsed
	 * @param  vals		GCDefinitions object to be filled by this method
	 * @return			GCDefinitions object containing all the definitions
	 * @exception GCVXmlParseException 
	 * @see GCDefinitions
	 */
	protected static GCDefinitions construct( byte[] buf, GCDefinitions vals ) 
		throws GCVException
	{
		XMLParser p = XMLParserFactory.newParser();
		Document doc = p.parse( new ByteArrayInputStream( buf ) );
		// The parser collects errors rather than throwing them, so they must be checked here
		// before the document is used.
		if ( p.anyErrors() ) {
			throw new GCVXmlParseException( GCVException.ERR_BAD_XML, p.getErrorMsgString() );
		}
		return construct( doc, vals );
	}

	
	/**
	 * Create a GCDefinitions object from a DOM XML document containing 
	 * definitions.
	 * @param  doc document from which to load the definitions
	 * @return	   GCDefinitions object containing all the definitions
	 * @exception GCVXmlParseException
	 * @see GCDefinitions
	 */
	public static GCDefinitions construct( Document doc ) throws GCVException
	{
		return construct( doc, new GCDefinitions() );
	}

	
	/**
	 * Create a GCDefinitions object from a DOM XML document containing 
	 * definitions.
	 * @param  doc		document from which to load the definitions
	 * @param  vals		GCDefinitions object to be filled by this method
	 * @return			GCDefinitions object containing all the definitions
	 * @exception GCVXmlParseException
	 * @see GCDefinitions
	 */
	protected static GCDefinitions construct( Document doc, GCDefinitions vals ) 
		throws GCVException
	{
		Element root = doc.getDocumentElement();
		// The root must be an unqualified "configuration-values" element; a root in any namespace
		// is rejected even when its local name matches.
		if ( root == null  ||  root.getNamespaceURI() != null  ||
		     ! root.getLocalName().equals( "configuration-values" ) ) {
			throw new GCVXmlParseException( GCVException.ERR_MISSING_DOCUMENT_ELEMENT );
		}
		// getElementsByTagNameNS searches all descendants, not only direct children, so a nested
		// "definitions" element also counts against the exactly-one rule.
		NodeList kids = root.getElementsByTagNameNS( null, "definitions" );
		if ( kids.getLength() == 0 ) {
			throw new GCVXmlParseException( GCVException.ERR_MISSING_DEFINITIONS_ELEMENT );
		}
		if ( kids.getLength() > 1 ) {
			throw new GCVXmlParseException( GCVException.ERR_MULTIPLE_DEFINITIONS_ELEMENT );
		}
		// Only direct children of the single definitions element are read. Text, comments and
		// unrecognised elements are skipped, while a "subordinates" element fails the whole parse.
		for ( Node n = kids.item( 0 ).getFirstChild(); n != null; n = n.getNextSibling() ) {
			if ( n.getNodeType() != Node.ELEMENT_NODE ) {
				continue;
			}
			String nodeName = ((Element)n).getTagName();
			if ( nodeName.equals( "definition" )  || 
				 nodeName.equals( "header" )      ||
				 nodeName.equals( "group" )       ||
				 nodeName.equals( "gcv-ref" ) ) {
				// Each value is built with vals passed in. appendValue then rejects a name already
				// used earlier in the same document.
				GCValue gcv = GCValue.construct( (Element)n, vals );
				vals.appendValue( gcv );
			} 
			else if ( nodeName.equals( "subordinates" ) ) {
				throw new GCVXmlParseException( GCVException.ERR_BAD_XML );
			}
		}
		return vals;
	}

	
	/**
	 * The default constructor creates a blank GCDefinitions object 
	 * containing no definitions.
	 * @see GCDefinitions
	 */
	public GCDefinitions()
	{
		// defsMap indexes only values with a non-empty name; defsList holds every top-level value,
		// named or not, in order.
		defsMap     = new HashMap();
		defsList    = new LinkedList();
	}

	
	/**
	 * Serialize this object graph to an XML document.
	 * @return the XML document
	 */
	public Document toXml() throws GCVException
	{
		Document doc = DocumentFactory.newDocument();
		Element root = doc.createElementNS( null, "configuration-values" );
		doc.appendChild( root );
		Element defs = doc.createElementNS( null, "definitions" );
		root.appendChild( defs );
		// Output follows defsList order, so a construct/toXml round trip keeps the input order of
		// top-level values.
		for ( Iterator it = defsList.iterator(); it.hasNext(); ) {
			GCValue gcv = (GCValue)it.next();
			gcv.toXml( defs );
		}
		return doc;
	}

	
	/**
	 * Serialize this object graph to an XML document, which is then
	 * written out as a byte array.
	 * @return a byte array containing the XML document serialized as UTF-8
	 */
	public byte[] toBytes() throws GCVException, IOException
	{
		Document doc = toXml();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		DOMWriter w = new DOMWriter( doc, os, "UTF-8" );
		w.setWriteDeclaration( true );
		w.setIndent( true );
		w.write();
		// Closing a ByteArrayOutputStream has no effect; the bytes stay readable afterwards.
		os.close();
		return os.toByteArray();
	}
	
	
	/**
	 * Find and return the value with the specified name.
	 * @param name	name of the value to search for
	 * @return 		definition looked for, or null if none
	 * @see GCValue
	 */
	public GCValue getValue( String name )
	{
		// Unnamed values are never put in the map, so a null or empty name always returns null.
		return (GCValue)defsMap.get( name );
	}

	
	/**
	 * Append the specified value to the end of the definitions list.
	 * @param val value to append to list
	 * @exception GCVArgumentException
	 * @see GCValue
	 */
	public void appendValue( GCValue val ) throws GCVArgumentException
	{
		insertValue( val, (GCValue)null );
	}
	
	
	/**
	 * Insert the specified value into the definitions list immediately
	 * before the value with the specified name.
	 * @param val	 value to insert in the list
	 * @param before name of value before which to insert
	 * @exception GCVArgumentException
	 * @see GCValue
	 */
	public void insertValue( GCValue val, String before ) throws GCVArgumentException
	{
		// The named value must be registered and still present in the top-level list; otherwise
		// the same error as an unknown position is thrown.
		GCValue beforeVal = (GCValue)defsMap.get( before );
		if ( beforeVal != null  &&  defsList.contains( beforeVal ) ) {
			insertValue( val, beforeVal );
		} else {
			throw new GCVArgumentException( GCVException.ERR_INSERTION_POINT_NOT_FOUND );
		}
	}
	
	
	/**
	 * Insert the specified value into the definitions list immediately
	 * before the specified value.
	 * @param val	 value to insert in the list
	 * @param before value before which to insert, or null to append
	 * @exception GCVArgumentException
	 * @see GCValue
	 */
	public void insertValue( GCValue val, GCValue before ) throws GCVArgumentException
	{
		// The duplicate check runs before the list is touched, so a rejected value leaves both
		// indexes unchanged. Unnamed values never match, so any number of them can be added.
		if ( defsMap.containsKey( val.getName() ) ) {
			throw new GCVArgumentException( GCVException.ERR_DUPLICATE_VALUE_NAME, val );
		}
		
		if ( before != null ) {
			int beforeIndex = defsList.indexOf( before );
			if ( beforeIndex == -1 ) {
				throw new GCVArgumentException( GCVException.ERR_INSERTION_POINT_NOT_FOUND );
			}
			// List.add at an index shifts the existing value right, so val lands just before
			// it. For example, [A,B,C] with before=B at index 1 gives [A,val,B,C].
			defsList.add( beforeIndex, val );
		} else {
			defsList.add( val );
		}
		// The name is registered only after the list insertion has succeeded.
		addName( val );
	}
	
	
	/**
	 * Remove the value with the specified name from the definitions list.
	 * @param name	name of the value to search for
	 * @return 		true if found and removed, false if not found
	 * @see GCValue
	 */
	public boolean removeValue( String name )
	{
		// Lookup by name cannot reach unnamed values; removeValue(GCValue) handles those.
		// A value below a parent is named here too, but only a top-level one is removed.
		GCValue val = (GCValue)defsMap.get( name );
		return val != null  &&  removeValue( val );
	}
	
	
	/**
	 * Remove the specified value from the definitions list.
	 * @param val value to remove
	 * @return 	  true if found and removed, false if not found
	 * @see GCValue
	 */
	public boolean removeValue( GCValue val )
	{
		// Only a value of the top-level list is removed, and only then is its name dropped.
		if ( ! defsList.remove( val ) ) {
			return false;
		}
		removeName( val );
		return true;
	}
	
	
	/**
	 * Return an iterator for traversing all definitions in this object.  
	 * @return an iterator for the definitions
	 * @see GCValue
	 */
	public Iterator iterator()
	{
		// The deep iterator skips top-level headers and returns a parent's children in place of
		// the parent. shallowIterator returns every top-level value as it is.
		return new DeepGCVIterator();
	}

	
	/**
	 * Return an iterator for traversing top-level definitions in this object.  
	 * @return an iterator for the definitions
	 * @see GCValue
	 */
	public Iterator shallowIterator()
	{
		return new ValueIterator();
	}

	
	/**
	 * Apply the definitions to the passed-in array of arguments.  
	 * A tokenized string in an argument is replaced by the assigned
	 * non-tokenized string.  The first element of the array is modified.
	 * @param args 	string array whose elements will be searched and possibly 
	 * 				changed.
	 * @return 		true if a replacement was done, false if no replacement 
	 * 				occurred
	 * @see GCValue
	 */
	public boolean apply( String[] args ) throws GCValueNotFoundException
	{
		int tokenIndex;
		// Requires args to have a non-null first element. A string with fewer than two delimiters
		// cannot hold a token or an escape, so it is left alone.
		if ( ( tokenIndex = args[ 0 ].indexOf( TOKEN_DELIM ) ) != -1 &&
				args[ 0 ].indexOf( TOKEN_DELIM, tokenIndex + 1 ) != -1 ) {
			// With a null node, a missing-token exception carries no source location.
			String s = getReplacementString( null, args[ 0 ] );
			if ( s != null ) {
				args[ 0 ] = s;
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Apply the definitions to the passed-in node and node tree.
	 * Tokenized strings in the node values are replaced by the assigned
	 * non-tokenized strings.
	 * @param n Node to be searched for token strings, whose values 
	 * 			may be changed
	 * @return true if a replacement was done, false if no replacement 
	 * 		   occurred
	 * @see GCValue
	 */
	public boolean apply( Node n ) throws GCValueNotFoundException
	{
		boolean result = false;
		
		// Walks n and all its following siblings, recursing depth first into children. Attributes
		// are not DOM children; applyElement covers them instead.
		while ( n != null ) {
			switch ( n.getNodeType() ) { 
				case Node.ELEMENT_NODE :
					// |= rather than || so that every node is still visited after the first
					// replacement.
					result |= applyElement( (Element)n );
					break;
				case Node.TEXT_NODE :
					result |= applyTextNode( (Text)n );
					break;
				case Node.PROCESSING_INSTRUCTION_NODE :
					result |= applyProcessingInstruction( (ProcessingInstruction)n );
					break;
				default :
					break;
			}
			if ( n.hasChildNodes() ) {
				result |= apply( n.getFirstChild() );
			}
			n = n.getNextSibling();
		}
		return result;
	}


	/**
	 * Apply the definitions to the passed-in element.
	 * Tokenized strings in the element attribute values are replaced by 
	 * the assigned non-tokenized strings.
	 * @param e Element to be searched for token strings, whose attribute 
	 * 			values may be changed
	 * @return true if a replacement was done, false if no replacement 
	 * 		   occurred
	 * @see GCValue
	 */
	private boolean applyElement( Element e ) throws GCValueNotFoundException
	{
		boolean result = false;
		NamedNodeMap attrs = e.getAttributes();
		Attr cur;
		// item() returns null past the last index, which ends the loop. setValue does not change
		// the attribute count, so the indexes stay valid.
		for ( int i = 0; ( cur = (Attr)attrs.item( i++ ) ) != null; ) {
			String s = cur.getValue();
			int tokenIndex;
			if ( ( tokenIndex = s.indexOf( TOKEN_DELIM ) ) != -1 &&
					s.indexOf( TOKEN_DELIM, tokenIndex + 1 ) != -1 ) {
				if ( ( s = getReplacementString( cur, s ) ) != null ) {
					result = true;
					cur.setValue( s );
				}
			}
		}
		return result;
	}


	/**
	 * Apply the definitions to the passed-in text node.
	 * Tokenized strings in the text node data are replaced by 
	 * the assigned non-tokenized strings.
	 * @param t text node to be searched for token strings, whose data 
	 * 			may be changed
	 * @return true if a replacement was done, false if no replacement 
	 * 		   occurred
	 * @see GCValue
	 */
	private boolean applyTextNode( Text t ) throws GCValueNotFoundException
	{
		String s = t.getData();
		int tokenIndex;
		// This cheap two-delimiter test avoids building a buffer for text that cannot contain a
		// token or an escape.
		if ( ( tokenIndex = s.indexOf( TOKEN_DELIM ) ) != -1 &&
				s.indexOf( TOKEN_DELIM, tokenIndex + 1 ) != -1 ) {
			if ( ( s = getReplacementString( t, s ) ) != null ) {
				t.setData( s );
				return true;
			}
		}
		return false;
	}


	/**
	 * Apply the definitions to the passed-in processing instruction node.
	 * Tokenized strings in the node data are replaced by 
	 * the assigned non-tokenized strings.
	 * @param pi processing instruction node to be searched for token 
	 * 				strings, whose data may be changed
	 * @return true if a replacement was done, false if no replacement 
	 * 		   occurred
	 * @see GCValue
	 */
	private boolean applyProcessingInstruction( ProcessingInstruction pi ) 
		throws GCValueNotFoundException
	{
		String s = pi.getData();
		int tokenIndex;
		if ( ( tokenIndex = s.indexOf( TOKEN_DELIM ) ) != -1 &&
				s.indexOf( TOKEN_DELIM, tokenIndex + 1 ) != -1 ) {
			if ( ( s = getReplacementString( pi, s ) ) != null ) {
				pi.setData( s );
				return true;
			}
		}
		return false;
	}


	/**
	 * Do a per-char scan of the string, replacing the tokens with real values.
	 * Return null if no replacement is done.
	 * @param n Node being searched (used for possible exception)
	 * @param s string to be tokenized
	 * @return replacement string, or null if none
	 *
	 */
	private String getReplacementString( Node n, String s ) throws GCValueNotFoundException
	{
		// Examples with name "n" bound to "x": "a~n~b" gives "axb"; "a~~b" gives "a~b"; "a~b" has
		// no closing delimiter and yields null, leaving the text unchanged.
		boolean replaced = false;
		// The extra capacity is only a starting size; the buffer grows if replacements are longer.
		StringBuffer buf = new StringBuffer( s.length() + 64 );
		char[] chars = s.toCharArray();
		int tokenPos = -1;
		int copyPos = 0;
		for ( int i = 0; i < chars.length; ) {
			// Forward to a delimiter
			while ( i < chars.length  &&  chars[i] != TOKEN_DELIM ) {
				++i;
			}
			// When the end is reached, everything from copyPos is copied. This includes an
			// unterminated token starting at its opening delimiter.
			if ( i >= chars.length ) {
				// copy the remainder of the array
				buf.append( chars, copyPos, chars.length - copyPos );
			} else if ( i < chars.length - 1  &&  tokenPos == -1  &&  chars[i+1] == TOKEN_DELIM ) {
				// a pair of delims outside a token is an escape sequence;
				// replace it with a single delim.
				buf.append( chars, copyPos, i - copyPos );
				buf.append( TOKEN_DELIM );
				i += 2;
				copyPos = i;
				// An escape counts as a replacement, so a string with only "~~" still returns a
				// new string rather than null.
				replaced = true;
			} else if ( tokenPos == -1 ) {
				// found a token start delimiter
				if ( i == chars.length - 1 ) {
					// a lone delim at the very end is kept as a literal
					buf.append( chars, copyPos, i - copyPos );
					buf.append( TOKEN_DELIM );
					// copyPos moves past the end, so the final remainder copy appends nothing.
					copyPos = ++i;
				} else {
					// copy all characters up to the token delim
					buf.append( chars, copyPos, i - copyPos );
					// copyPos points at the opening delimiter, so if no closing delimiter follows,
					// the token text is copied back unchanged.
					tokenPos = copyPos = i;
					++i;
				}
			} else if ( tokenPos != -1 ) {
				// found an end of token delim
				GCValue val = getValue( new String( chars, tokenPos + 1, i - tokenPos - 1 ) );
				if ( val == null ) {
					// report the source location when the node can supply it
					if ( n != null && n instanceof NodeImpl ) {
						throw new GCValueNotFoundException( new String( chars, tokenPos + 1, i - tokenPos - 1 ), ((NodeImpl)n).getBaseURI(), ((NodeImpl)n).getLineNumber() );
					} else {
						throw new GCValueNotFoundException( new String( chars, tokenPos + 1, i - tokenPos - 1 ) );
					}
				}
				// The inserted value is not rescanned; scanning continues in the original
				// characters, so a value containing '~' is never expanded further.
				buf.append( val.getValue() );
				copyPos = ++i;
				tokenPos = -1;
				replaced = true;
			}
		}
		// null signals no change, so callers can skip writing the node back.
		return replaced ? buf.toString() : null;
	}


	/**
	 * Merge a foreign GCDefinitions into this object.
	 * Any values encountered that aren't in this object
	 * will be added to this object (they will be appended)
	 * @param vals GCDefinitions object to merge into this object 
	 * @see GCValue
	 */
	public void merge( GCDefinitions vals )
	{
		// Uses the deep iterator: top-level headers of vals are skipped, and children of parents
		// are appended one by one at top level, not their parent.
		Iterator checkMe = vals.iterator();
		while ( checkMe.hasNext() ) {
			GCValue val = (GCValue)checkMe.next();
			// When a name already exists here, this object's value is kept.
			if ( ! defsMap.containsKey( val.getName() ) ) {
				try {
					// The same GCValue object is now held by both definitions. A value that
					// appendValue rejects is skipped and merging continues.
					appendValue( val );
				} catch ( GCVException ex ) { }
			}
		}
	}
	
	
	/**
	 * Visit all objects and allow them to localize themselves.
	 * @param mp message source from which localized strings can be found
	 */
	public void localize( LocalizedMessageSource mp )
	{
		// The deep iterator reaches children of parents but does not visit top-level headers.
		for ( Iterator it = iterator(); it.hasNext(); ) {
			GCValue val = (GCValue)it.next();
			val.localize( mp );
		}
	}
	
	
	/**
	 * Check the specified definition type to see if it's allowed.
	 * @param type GCValue type constant to check
	 * @return true if allowed, false if not
	 */
	public boolean checkAllowedType( int type )
	{
		try {
			// The index is the GCValue type constant. Negative or too-large types return false
			// instead of throwing.
			return allowedDefTypes[ type ];
		} catch ( ArrayIndexOutOfBoundsException x ) {
			// for illegal type ( < 0 or >= allowedDefTypes.length ) return false
			return false;
		}
	}
	
	
	/**
	 * Add a new name to the map, unless the name is already present.
	 * @param val value to add to the list
	 * @see GCValue
	 */
	void addName( GCValue val ) throws GCVArgumentException
	{
		String name = val.getName();
		if ( name != null  &&  name.length() > 0 ) {
			// Null and empty names are not indexed, so unnamed values may repeat.
			if ( defsMap.containsKey( val.getName() ) ) {
				throw new GCVArgumentException( GCVException.ERR_DUPLICATE_VALUE_NAME, val );
			}
			defsMap.put( name, val );
		}
	}
	
	
	/**
	 * Remove a name from the map.
	 * @param val value to remove from the map
	 * @see GCValue
	 */
	void removeName( GCValue val )
	{
		String name = val.getName();
		if ( name != null  &&  name.length() > 0 ) {
			defsMap.remove( name );
		}
		// A parent is unnamed; the names of the values below it go with it.
		if ( val instanceof GCParent ) {
			for ( Iterator it = ((GCParent)val).iterator(); it.hasNext(); ) {
				removeName( (GCValue)it.next() );
			}
		}
	}
	
	
	/**
	 * This class implements a non-recursive iterator for looping through
	 * the top-level values in the definitions list.
	 */
	private class ValueIterator implements Iterator
	{
		private Iterator listIt;
		private GCValue lastValue = null;
		
		/**
		 * Create an iterator on the values in the GCDefinitions, 
		 * returning elements at the top level of definitions.
		 */
		public ValueIterator()
		{
			listIt = defsList.iterator();
		}
		
		public boolean hasNext()
		{
			return listIt.hasNext();
		}


		/**
		 * Returns the next value in the list.
		 * @return next value in GCDefinitions
		 */
		public Object next() throws NoSuchElementException
		{
			GCValue val = (GCValue)listIt.next();
			lastValue = val;
			return val;
		}


		/**
		 * Removes the most recent value returned by the iterator from
		 * the two underlying indices of GCDefinitions.  This method 
		 * can only be called once per call to next().
		 */
		public void remove() throws UnsupportedOperationException, IllegalStateException
		{
			listIt.remove();
			// An unnamed value leaves the map unchanged, but for a parent the names below it are
			// dropped. A second remove fails in listIt before the map is touched.
			removeName( lastValue );
			lastValue = null;
		}
	}

	/**
	 * This class implements a recursive iterator for looping through
	 * all selected values contained by parents.
	 */
	private class DeepGCVIterator implements Iterator
	{
		private Iterator listIt;
		private Iterator childIt;
		private GCValue peekAhead;
		private GCValue lastValue;
		
		/**
		 * Create an iterator on the values in the GCDefinitions, 
		 * returning all elements including those contained by 
		 * parents.  Top-level header objects are skipped.
		 */
		public DeepGCVIterator()
		{
			listIt    = defsList.iterator();
			childIt   = null;
			peekAhead = null;
			lastValue = null;
		}
		
		
		/**
		 * May advance listIt and park the next top-level value in peekAhead, or switch childIt to
		 * a parent's children; next() consumes that state.
		 */
		public boolean hasNext()
		{
			// if childIt hasn't finished or peekAhead has an object, that's good enough.
			if ( ( childIt != null  &&  childIt.hasNext() ) ||
					peekAhead != null ) {
				return true;
			}
			// childIt, if it wasn't null, is done, so we don't need to test it any longer. When
			// listIt moves on below, the value last returned can no longer be removed through it.
			childIt = null;
			if ( listIt.hasNext() ) {
				lastValue = null;
			}
			// walk through root list until we find a non-header child
			while ( listIt.hasNext() && ( peekAhead = (GCValue)listIt.next() ) instanceof GCHeader ) {
				peekAhead = null;
			}
			// We have put in peekAhead either the next non-header child
			// or a null to indicate that there are no more non-header children of defsList.
			if ( peekAhead != null ) {
				if ( peekAhead instanceof GCParent ) {
					// A parent itself is never returned, only its children.
					childIt = ((GCParent)peekAhead).iterator();
					peekAhead = null;
					// Return result of testing children list.  If it's empty, go on to the values after it.
					return childIt.hasNext() || hasNext();
				} else {
					// if peekAhead is one of the naked values, we return true and keep
					// the value in peekAhead for next() to use; next() clears it.
					return true;
				}
			} else {
				return false;
			}
		}


		/**
		 * Returns the next value in the list.
		 * @return next value in GCDefinitions
		 */
		public Object next() throws NoSuchElementException
		{
			// lastValue is set only for top-level plain values. For a child it stays null, so
			// remove() goes through childIt.
			lastValue = null;
			// if there are any unexpired children, return the next one
			if ( childIt != null  &&  childIt.hasNext() ) {
				return childIt.next();
			}
			// If there are no available children, turn childIt off in case it was on
			childIt = null;
			
			// if peekAhead is filled, return it
			if ( peekAhead != null ) {
				lastValue = peekAhead;
				peekAhead = null;
				return lastValue;
			}
			
			// peek ahead empty -- take the next non-header object from listIt.
			// If we get a parent, switch over to its children.
			GCValue val = (GCValue)listIt.next();
			while ( val instanceof GCHeader ) {
				val = (GCValue)listIt.next();
			}
			if ( val instanceof GCParent ) {
				childIt = ((GCParent)val).iterator();
				return childIt.hasNext() ? childIt.next() : next();
			} else { // if val isn't header and isn't a parent, it's just a value
				lastValue = val;
				return val;
			}
		}


		/**
		 * Removes the most recent value returned by the iterator from
		 * the underlying index of GCDefinitions, or from the children 
		 * of the most recent Parent value traversed. This method 
		 * can only be called once per call to next().
		 */
		public void remove() throws UnsupportedOperationException, IllegalStateException
		{
			// A top-level plain value is dropped from both defsList and the name map; a child is
			// removed through its parent's iterator.
			if ( lastValue != null ) {
				listIt.remove();
				defsMap.remove( lastValue.getName() );
				lastValue = null;
			} else if ( childIt != null ) {
				childIt.remove();
			} else {
				throw new IllegalStateException();
			}
		}
	}

}
