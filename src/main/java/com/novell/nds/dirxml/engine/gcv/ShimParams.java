package com.novell.nds.dirxml.engine.gcv;

import org.w3c.dom.Document;

/**
 * Definitions for shim parameters, where every definition type is allowed.
 */
public class ShimParams extends GCDefinitions {

	// All definition types are allowed in shim parameters.
	public ShimParams () {
		// Indexed by TYPE_ constant. All 11 entries are true here.
		allowedDefTypes = SHIM_PARAM_ALLOWED_DEF_TYPES;
	}


	// STATIC CONSTRUCT METHODS


	public static ShimParams constructShimParams (byte byteArray[]) throws GCVException {
		// The cast throws ClassCastException unless construct returns a ShimParams.
		return (ShimParams)GCDefinitions.construct(byteArray, new ShimParams());
	}

	public static ShimParams constructShimParams (Document doc) throws GCVException {
		return (ShimParams)GCDefinitions.construct(doc, new ShimParams());
	}


	// CONSTANTS


    private static final boolean SHIM_PARAM_ALLOWED_DEF_TYPES[] = { 
		true /*string*/, true /*boolean*/, true /*integer*/,
		true /*real*/, true /*dn*/, true /*enum*/, true /*password*/, 
		true /*gcv-ref*/, true /*header*/, true /*group*/, true /*subordinates*/};

}
