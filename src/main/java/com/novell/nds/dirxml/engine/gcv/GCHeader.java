package com.novell.nds.dirxml.engine.gcv;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Special 'value' that is derived from GCValue but contains no 
 * non-display value information.  Used to contain miscellaneous
 * information such as 'Default credentials', or 'Main options'.
 */
public class GCHeader extends GCValue
{
	/**
	 * Create a new GCHeader object.
	 * @see GCValue
	 */
	public GCHeader() throws GCVArgumentException
	{
		// A header's name is empty, so GCDefinitions never indexes it and any number of headers
		// can coexist.
		super( "", TYPE_HEADER );
	}

	/**
	 * Create a new GCHeader object from the specified DOM element.
	 * 
	 * @param def DOM element containing a header definition
	 */
	GCHeader( Element def ) throws GCVException
	{
		super( "", TYPE_HEADER );
		// The display name may be empty here; it is required only when the header is written by
		// toXml.
		setDisplayName( def.getAttributeNS( null, "display-name" ) );
		String displayNameRef = def.getAttributeNS( null, "display-name-ref" );
		// A missing attribute reads as an empty string, which leaves the ref unset.
		if ( displayNameRef.length() > 0 ) {
			setDisplayNameRef( displayNameRef );
		}
	}

	/**
	 * A header carries no value: parsing and setting accept anything and change nothing, and
	 * getValue always returns an empty string.
	 */
	public void parseValue( String value ) throws GCVException {}
	public String getValue()
	{
		return "";
	}
	public void setValue( String value ) throws GCVException {}

	void addTypeXml( Element def ) throws GCVException {}


	/**
	 * The toXml method is different for this object than the standard
	 * for {@link GCValue}, since it's not really a value.  It's the
	 * header for the information immediately following it.
	 * The only thing in a GCValue that we're really interested in for
	 * this object is the displayName.
	 * @param parent node in which to place the header element
	 * @return the header element that was constructed
	 * @exception GCVStateException
	 */
	Element toXml( Node parent ) throws GCVException
	{
		// A header is written only with a non-empty display name.
		if ( getDisplayName() == null || getDisplayName().length() == 0 ) {
			throw new GCVStateException( GCVException.ERR_MISSING_DISPLAY_NAME );
		}

		// Writes only a header element with its display attributes; no type-specific content is
		// added.
		Element me = parent.getOwnerDocument().createElementNS( null, "header" );
		parent.appendChild( me );
		me.setAttributeNS( null, "display-name", getDisplayName() );
		if ( getDisplayNameRef() != null ) {
			me.setAttributeNS( null, "display-name-ref", getDisplayNameRef() );
		}
		return me;
	}
	
}
