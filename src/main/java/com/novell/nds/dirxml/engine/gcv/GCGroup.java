package com.novell.nds.dirxml.engine.gcv;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class that encapsulates the group concept.  The first value of the
 * group is its leader, which must be of one of the allowed leader types.
 */
public class GCGroup extends GCParent
{
	/**
	 * Create a new, empty GCGroup object.
	 */
	protected GCGroup( GCDefinitions defs ) 
		throws GCVArgumentException
	{
		super( TYPE_GROUP, defs );
	}

	
	/**
	 * Create a new GCGroup object from the specified DOM element.
	 * Validate that its leader type is correct.
	 * 
	 * @param def DOM element containing a group definition
	 */
	protected GCGroup( Element def, GCDefinitions defs ) throws GCVException
	{
		super( TYPE_GROUP, def, defs );
		// Runs after the superclass constructor has loaded the children. Only the first value is
		// checked, and its type must be TYPE_BOOLEAN, TYPE_ENUM or TYPE_GCV_REF. An empty group
		// has no leader to check.
		GCValue val = getLeader();
		if ( val != null &&
			 val.getType() != TYPE_BOOLEAN  &&  val.getType() != TYPE_ENUM &&
			 val.getType() != TYPE_GCV_REF ) {
			throw new GCVXmlParseException( GCVException.ERR_INVALID_GROUP_LEADER );
		}
	}


	/**
	 * Return the group's leader, which is the first value of the group.
	 * 
	 * @return the group's leader, or null if the group is empty
	 * @see GCEnumValue
	 */
	public GCValue getLeader()
	{
		return defsList.isEmpty() ? null : (GCValue)defsList.get( 0 );
	}
	
	
	/**
	 * Add this object's values, names, and attributes to the specified
	 * DOM node.  Validate the leader type first.
	 * @param parent	Node to add formatted elements to
	 */
	Element toXml( Node parent ) throws GCVException
	{
		// Do any validation then serialize
		GCValue val = getLeader();
		// The same leader rule is checked again before writing, reported as a state error rather
		// than a parse error.
		if ( val != null &&
			 val.getType() != TYPE_BOOLEAN  &&  val.getType() != TYPE_ENUM &&
			 val.getType() != TYPE_GCV_REF ) {
			throw new GCVStateException( GCVException.ERR_INVALID_GROUP_LEADER );
		}
		return super.toXml( parent );
	}
	
}
