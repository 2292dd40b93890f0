package com.novell.nds.dirxml.engine.gcv;

import com.novell.nds.dirxml.util.LocalizedMessageSource;
import com.novell.xml.util.XMLCharDefs;
import com.novell.xml.xpath.XPathUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An enum value consists of a series of choices, one of which is selected
 * by the user.
 * 
 */
public class GCEnumValue extends GCValue
{
	/** Current value string of this enum. */
	private String value;

	/** Hash map of valid enum choices, keyed by value */
	private Map choiceMap;
	
	/** List of valid enum choices, in order. */
	private List choiceList;
	
	
	/**
	 * Create a new, empty enum value.
	 * @param name name of the value referenced by this element
	 * @exception GCVArgumentException Thrown if an error is found.
	 */
	GCEnumValue( String name ) throws GCVArgumentException
	{
		// TYPE_ENUM is the slot marked "enum" in the GCDefinitions allowed-types table. The value
		// stays empty until the first choice is added.
		super( name, TYPE_ENUM );
		choiceMap  = new HashMap();
		choiceList = new LinkedList();
		value      = "";
	}


	/**
	 * Create a new enum value from a DOM element.
	 * @param name name of the value referenced by this element
	 * @param def  Element in a DOM XML tree containing an enum value definition
	 * @exception GCVException Thrown if an error is found.
	 */
	GCEnumValue( String name, Element def )  throws GCVException
	{
		super( name, TYPE_ENUM );
		choiceMap  = new HashMap();
		choiceList = new LinkedList();
		// Matches enum-choice elements at any depth, in document order; that order becomes the
		// choice order.
		NodeList items = def.getElementsByTagNameNS( null, "enum-choice" );
		Element item;
		for ( int i = 0; ( item = (Element)items.item( i++ ) ) != null; ) {
			String displayName = item.getAttributeNS( null, "display-name" );
			// A missing attribute reads as an empty string, so both missing and empty display
			// names are rejected.
			if ( displayName.length() == 0 ) {
				throw new GCVArgumentException( GCVException.ERR_MISSING_DISPLAY_NAME );
			}
			String choice = XPathUtil.getNodeValue( item );
			if ( choice == null || choice.length() == 0 ) {
				throw new GCVArgumentException( GCVException.ERR_VALUE_NULL );
			}
			// A duplicate choice value fails the whole construction.
			appendEnumChoice( choice, displayName, item.getAttributeNS( null, "display-name-ref" ) );
		}
		// This must run after the choices are loaded, because setValue accepts only an existing
		// choice. Without a value element, the first choice stays selected.
		Element e = (Element)def.getElementsByTagNameNS( null, "value" ).item( 0 );
		if ( e != null ) {
			setValue( XPathUtil.getNodeValue( e ) );
		}
	}

	/**
	 * Only validates and stores nothing. The checks run in order: empty value, no choices, then
	 * value not among the choices.
	 */
	public void parseValue( String value ) throws GCVException
	{
		if ( value == null || value.length() == 0 ) {
			throw new GCValueParseException( GCVException.ERR_VALUE_NULL, this );
		}
		if ( choiceList.isEmpty() ) {
			throw new GCVStateException( GCVException.ERR_MISSING_ENUM_CHOICES );
		}
		if ( ! choiceMap.containsKey( value ) ) {
			throw new GCValueParseException( GCVException.ERR_VALUE_OUT_OF_RANGE, this );
		}
	}

	/**
	 * Get the value of this object. 
	 * @return value of this object
	 */
	public String getValue()
	{
		return value;
	}


	/**
	 * Set the value of this object.
	 * @param value value to set
	 */
	public void setValue( String value ) throws GCVException
	{
		parseValue( value );
		// Assigned only after validation passes, so a rejected value leaves the current one in
		// place.
		this.value = value;
	}
	
	
	/**
	 * Find the specified enum choice in the list of choices, returning a
	 * reference to the choice if it's found, or null otherwise.
	 * @param value choice to find
	 * @return reference to found choice, or null
	 */
	public EnumChoice getEnumChoice( String value )
	{
		return (EnumChoice)choiceMap.get( value );
	}
	
	
	/**
	 * Append the specified enum choice to the list of choices.
	 * @param value			enum value to be added to the choices list
	 * @param displayName	displayname of this object
	 * @exception GCVException
	 */
	public void appendEnumChoice( String value, String displayName ) 
		throws GCVException
	{
		insertEnumChoice( new EnumChoice( value, displayName ), null );
	}


	/**
	 * Append the specified enum choice to the list of choices.
	 * @param value			enum value to be added to the choices list
	 * @param displayName	displayname of this object
	 * @param displayNameRef displaynameref of this object
	 * @exception GCVException
	 */
	public void appendEnumChoice( String value, String displayName, String displayNameRef ) 
		throws GCVException
	{
		insertEnumChoice( new EnumChoice( value, displayName, displayNameRef ), null );
	}


	/**
	 * Append the specified enum choice to the list of choices.
	 * @param choice		choice to be added to the choices list
	 * @exception GCVException
	 */
	public void appendEnumChoice( EnumChoice choice ) throws GCVException
	{
		insertEnumChoice( choice, null );
	}


	/**
	 * Insert the specified enum choice into the list of choices just before
	 * the specified enum value.
	 * @param value			enum value to be added to the choices list
	 * @param displayName	displayName of this object
	 * @param before		name of choice before which to insert this value
	 * @exception GCVException
	 */
	public void insertEnumChoice( String value, String displayName, String before )
	throws GCVException
	{
		insertEnumChoice( value, displayName, null, before );
	}
	
	
	/**
	 * Insert the specified enum choice into the list of choices just before
	 * the specified enum choice.
	 * @param value			enum value to be added to the choices list
	 * @param displayName	displayName of this object
	 * @param displayNameRef displayNameRef of this object
	 * @param before		name of choice before which to insert this value
	 * @exception GCVException
	 */
	public void insertEnumChoice( String value, String displayName, String displayNameRef, String before )
	throws GCVException
	{
		EnumChoice newChoice = new EnumChoice( value, displayName, displayNameRef );
		if ( before == null ) {
			insertEnumChoice( newChoice, null );
		} else {
			if ( choiceMap == null ) {
				throw new GCVArgumentException( GCVException.ERR_INSERTION_POINT_NOT_FOUND );
			}
			EnumChoice beforeChoice = (EnumChoice)choiceMap.get( before );
			if ( beforeChoice == null ) {
				throw new GCVArgumentException( GCVException.ERR_INSERTION_POINT_NOT_FOUND );
			}
			insertEnumChoice( newChoice, beforeChoice );
		}
	}
	
	
	/**
	 * Insert the specified enum choice into the list of choices just before
	 * the specified enum choice.
	 * @param choice		choice to be added to the choices list
	 * @param before		choice before which to insert this value
	 * @exception GCVException
	 */
	public void insertEnumChoice( EnumChoice choice, EnumChoice before ) 
	throws GCVException
	{
		// Uniqueness is by value string only; the same value with a different display name is
		// rejected.
		if ( choiceMap.containsKey( choice.getValue() ) ) {
			throw new GCVArgumentException( GCVException.ERR_DUPLICATE_ENUM_CHOICE );
		}

		if ( before != null ) {
			int beforeIndex = choiceList.indexOf( before );
			if ( beforeIndex == -1 ) {
				throw new GCVArgumentException( GCVException.ERR_INSERTION_POINT_NOT_FOUND );
			}
			// The choice goes just before before: [a,b] with before=b gives [a,choice,b].
			choiceList.add( beforeIndex, choice );
		} else {
			choiceList.add( choice );
		}
		choiceMap.put( choice.getValue(), choice );
		// The first choice added to an empty enum becomes the value; later inserts keep the
		// current selection.
		adjustValue();
	}
	
	
	/**
	 * Remove a enum value from the list of choices.  This method locates and 
	 * then removes the enum whose value matches <B>value</B>.
	 * @param value			value of the enum choice to be removed
	 * @return				true if removed, false if not found
	 */
	public boolean removeEnumChoice( String value )
	{
		// call the routine that does the work...
		return removeEnumChoice( (EnumChoice)choiceMap.get( value ) );
	}	
	
	
	/**
	 * Remove a enum choice from the list of choices.  This method locates and
	 * removes the enum whose value matches <B>choice.getValue()</B>.
	 * @param choice        enum choice object to be removed from the list
	 * @return				true if removed, false if not found
	 */
	public boolean removeEnumChoice( EnumChoice choice )
	{
		if ( choice != null && choiceList.remove( choice ) ) {
			choiceMap.remove( choice.getValue() );
			// Removing the selected choice falls back to the first remaining choice, or to "" when
			// none remain.
			adjustValue();
			return true;
		}
		return false;
	}	
	
	
	/**
	 * Add the current value and the choices to the specified DOM Element.
	 * @param val element to which the value and choices are added
	 * @exception GCVStateException
	 */
	void addTypeXml( Element val ) throws GCVException
	{
		// Writing requires a selected value and at least one choice. The value element is written
		// before the choices.
		if ( value == null || value.length() == 0 ) {
			throw new GCVStateException( GCVException.ERR_VALUE_NULL );
		}
		if ( choiceList.isEmpty() ) {
			throw new GCVStateException( GCVException.ERR_MISSING_ENUM_CHOICES );
		}
		Document doc = val.getOwnerDocument();
		Element e = doc.createElementNS( null, "value" );
		e.appendChild( doc.createTextNode( getValue() ) );
		val.appendChild( e );
		for ( Iterator it = choiceList.iterator(); it.hasNext(); ) {
			EnumChoice choice = (EnumChoice)it.next();
			choice.toXml( val );
		}
	}


	/**
	 * Set the value of this to either an empty string (list is empty)
	 * or to the first item in the list (list isn't empty and the current 
	 * value isn't in the list).
	 */
	private void adjustValue()
	{
		if ( choiceList.isEmpty() ) {
			value = "";
		} else if ( ! choiceMap.containsKey( value ) ) {
			// Example: choices [a,b] with value b; after b is removed, the value becomes a.
			value = ((EnumChoice)choiceList.get( 0 )).getValue();
		}
	}

	/**
	 * Return an iterator for traversing all children in this object.
	 * @return an iterator
	 */
	public Iterator iterator()
	{
		return new ChoiceIterator();
	}
	
	
	/**
	 * Visit all objects and allow them to localize themselves.
	 * @param mp message source from which localized strings can be found
	 * @see com.novell.nds.dirxml.util.LocalizedMessageSource
	 */
	public void localize( LocalizedMessageSource mp )
	{
		super.localize( mp );
		for ( Iterator it = iterator(); it.hasNext(); ) {
			EnumChoice child = (EnumChoice)it.next();
			child.localize( mp );
		}
	}


	/**
	 * Convenience class for containing a possible enumeration choice.
	 */
	public static class EnumChoice implements Comparable
	{
		
		/** value of this enum choice */
		private String value;

		/** value of this enum choice's display name */
		private String displayName;

		/** value of this enum choice's display name ref */
		private String displayNameRef;


		/**
		 * Create a new enum choice object.
		 *
		 * @param value enum choice's value
		 * @param displayName enum choice's displayName
		 * @exception GCValueParseException
		 */
		public EnumChoice( String value, String displayName ) throws GCVException
		{
			if ( value == null || value.length() == 0 ||
					displayName == null || displayName.length() == 0 ) {
				throw new GCValueParseException( GCVException.ERR_VALUE_NULL );
			}
			
			for ( int i = 0; i < value.length(); ++i ) {
				// Every character must be a legal XML character so the value can be written as
				// element text; the failing index is reported.
				if ( ! XMLCharDefs.isXMLChar( value.charAt( i ) ) ) {
					throw new GCValueParseException( GCVException.ERR_VALUE_INVALID_CHAR, i );
				}
			}

			this.value = value;
			this.displayName = displayName;
			this.displayNameRef = null;
		}


		/**
		 * Create a new enum choice object.
		 *
		 * @param value enum choice's value
		 * @param displayName enum choice's displayName
		 * @param displayNameRef enum choice's displayNameRef
		 * @exception GCValueParseException
		 */
		public EnumChoice( String value, String displayName, String displayNameRef ) 
			throws GCVException
		{
			this( value, displayName );

			if ( displayNameRef == null || displayNameRef.length() == 0 ) {
				// An empty ref is stored as null, so toXml and localize need only test for null.
				displayNameRef = null;
			}
			this.displayNameRef = displayNameRef;
		}

		/**
		 * Return the enum choice's value.
		 *
		 * @return enum choice's value
		 */
		public String getValue()
		{
			return value;
		}


		/**
		 * Return the enum choice's display name.
		 * 
		 * @return enum choice's display name
		 */
		public String getDisplayName()
		{
			return displayName;
		}


		/**
		 * Return the enum choice's display name ref.
		 * 
		 * @return enum choice's display name ref
		 */
		public String getDisplayNameRef()
		{
			return displayNameRef;
		}


		public int hashCode()
		{
			return value.hashCode();	// if displayName differs but value doesn't, we want value.equals() -> true
		}


		/**
		 * Compare this object with another enum choice object by examining
		 * the contained value strings
		 */
		public boolean equals( Object obj )
		{
			// if obj is a EnumChoice and it has the same value string as we do, we're the same.
			return obj instanceof EnumChoice  &&  value.equals( ((EnumChoice)obj).getValue() );
		}


		/**
		 * Compare this object with another enum choice object by examining
		 * the contained value strings
		 */
		public int compareTo( Object other )
		{
			// if other is not an EnumChoice, this one sorts first.
			// Otherwise, do a string comparison on the two values
			return other instanceof EnumChoice ? 
					getValue().compareTo( ((EnumChoice)other).getValue() ) : -1;
		}


		/**
		 * Serialize this object graph to a <B>enum-choice</B> DOM Element,
		 * adding it to the specified parent enum value.
		 * @param def parent XML element to which to append the definition
		 */
		void toXml( Element def )
		{
			//	<enum-choice display-name="..." display-name-ref="...">value</enum-choice>
			Document doc = def.getOwnerDocument();
			Element choice = doc.createElementNS( null, "enum-choice" );
			def.appendChild( choice );
			choice.setAttributeNS( null, "display-name", getDisplayName() );
			if ( getDisplayNameRef() != null ) {
				// The attribute is omitted when there is no ref.
				choice.setAttributeNS( null, "display-name-ref", getDisplayNameRef() );
			}
			choice.appendChild( doc.createTextNode( getValue() ) );
		}
		
		
		/**
		 * Visit all objects and allow them to localize themselves.
		 * @param mp message source from which localized strings can be found
		 * @see com.novell.nds.dirxml.util.LocalizedMessageSource
		 */
		public void localize( LocalizedMessageSource mp )
		{
			if ( getDisplayNameRef() != null ) {
				String localizedDisplayName = mp.getMessage( getDisplayNameRef(), null );
				// The current display name is kept when the lookup returns null, an empty string,
				// or the ref key itself.
				if ( localizedDisplayName != null && localizedDisplayName.length() > 0 && ! localizedDisplayName.equals( getDisplayNameRef() ) ) {
					this.displayName = localizedDisplayName;
				}
			}
		}
	
	}
	
	
	private class ChoiceIterator implements Iterator
	{
		private Iterator listIt;
		String lastChoice;
		
		public ChoiceIterator()
		{
			listIt = choiceList.iterator();
			lastChoice = null;
		}


	    public boolean hasNext()
	    {
	    	return listIt.hasNext();
	    }


	    public Object next() throws NoSuchElementException
	    {
	    	EnumChoice choice = (EnumChoice)listIt.next();
	    	lastChoice = choice.getValue();
	    	return choice;
	    }


	    public void remove() throws UnsupportedOperationException, IllegalStateException
	    {
	    	listIt.remove();
	    	// The value recorded by next() identifies the map entry to drop alongside the list
	    	// entry.
	    	choiceMap.remove( lastChoice );
	    	// As in removeEnumChoice, removing the selected choice falls back to the first one left.
	    	adjustValue();
	    }
	}
}
