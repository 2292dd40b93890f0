package com.novell.nds.dirxml.engine.gcv;

import com.novell.nds.dirxml.util.LocalizedMessageSource;

import java.util.Locale;

import org.w3c.dom.Document;

/**
 * <p>EngineControls is a class for holding GCV EngineControl elements.  This
 * class handles reading configuration values from a Document (via
 * constructFromDocument) or from a byte[] (via constructFromBytes).</p>
 */
public class EngineControls extends GCDefinitions
{
    /**
     * Keys come in NAME and DESC pairs, one pair per control.
     */
    public static final String LOC_REF_RETRY_INTERVAL_NAME = "ecnm_rint";
    public static final String LOC_REF_RETRY_INTERVAL_DESC = "ecds_rint";
    public static final String LOC_REF_DN_VALUE_FORM_NAME = "ecnm_dnvf";
    public static final String LOC_REF_DN_VALUE_FORM_DESC = "ecds_dnvf";
    public static final String LOC_REF_MAX_REPLICATION_WAIT_NAME = "ecnm_mrpw";
    public static final String LOC_REF_MAX_REPLICATION_WAIT_DESC = "ecds_mrpw";
    public static final String LOC_REF_XSLT_BROKEN_MODE_NAME = "ecnm_xbcm";
    public static final String LOC_REF_XSLT_BROKEN_MODE_DESC = "ecds_xbcm";

    /**
     * Constructs a default EngineControls from a byte[] (usually from Driver
     * State).
     * @param bytes the byte[] to use to construct the EngineControls
     * @return the constructed EngineControls
     * @throws GCVException if the byte[] has invalid information that cannot be
     * processed to construct the EngineControls
     */
    public static EngineControls constructFromBytes(byte[] bytes) throws GCVException
    {
        // The one-argument form always starts from a fresh EngineControls, so nothing from an
        // earlier instance carries over.
        return EngineControls.constructFromBytes(bytes, new EngineControls());
    }

    /**
     * <p>Constructs or reconstructs the EngineControls from a byte[] (usually
     * from Driver State).</p>
     * @param bytes the byte[] to use to construct or reconstruct the
     * EngineControls
     * @param ec the EngineControls to reconstruct
     * @return the constructed or reconstructed EngineControls
     * @throws GCVException if the byte[] has invalid information that cannot be
     * processed to construct the EngineControls
     */
    protected static EngineControls constructFromBytes(byte[] bytes, EngineControls ec) throws GCVException
    {
        // The cast throws ClassCastException if construct returns anything that is not an
        // EngineControls.
        return (EngineControls) GCDefinitions.construct(bytes, ec);
    }

    /**
     * Constructs a default EngineControls from a Document (usually from Driver
     * State).
     * @param stateDoc the Document to use to construct the EngineControls
     * @return the constructed EngineControls
     * @throws GCVException if the Document has invalid information that cannot
     * be processed to construct the EngineControls
     */
    public static EngineControls constructFromDocument(Document stateDoc) throws GCVException
    {
        // Same as the byte[] path: a fresh instance each call, so use the two-argument form to
        // refill an existing one.
        return EngineControls.constructFromDocument(stateDoc, new EngineControls());
    }

    /**
     * <p>Constructs or reconstructs the EngineControls from a Document (usually
     * from Driver State).</p>
     * @param stateDoc the Document to use to construct or reconstruct the
     * EngineControls
     * @param ec the EngineControls to reconstruct
     * @return the constructed or reconstructed EngineControls
     * @throws GCVException if the Document has invalid information that cannot
     * be processed to construct the EngineControls
     */
    public static EngineControls constructFromDocument(Document stateDoc, EngineControls ec) throws GCVException
    {
        return (EngineControls) GCDefinitions.construct(stateDoc, ec);
    }

    /**
     * Takes the EngineControls and updates the user-visible names and
     * descriptions (using the com.novell.nds.dirxml.engine.gcv.EngineControls
     * message source).
     * @param locale the locale for the names and descriptions
     */
    public void localize(Locale locale)
    {
        // The bundle name is a literal equal to this class's fully qualified name. Moving or
        // renaming the class does not update it.
        localize(new LocalizedMessageSource("com.novell.nds.dirxml.engine.gcv.EngineControls", locale));
    }
}
