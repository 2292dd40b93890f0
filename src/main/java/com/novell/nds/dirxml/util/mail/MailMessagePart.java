/*
 * Builds one MIME body part from an msgbody or attachment element, in two steps that must run in
 * order: parse copies attributes and child elements into fields, then construct reads those fields
 * to set the content. A lone filename is attached as the file itself. Otherwise a stylesheet is
 * run over the template, or over the replacement data when there is no template, and the
 * serialized bytes become the content. Any resource children become sibling parts inside a
 * multipart/related. The parent MailMessage supplies the default charset, collects warnings and
 * lends the XSLTHandler that is reused for every transform.
 */
package com.novell.nds.dirxml.util.mail;

import com.novell.xml.dom.DOMUtil;
import com.novell.xml.dom.DocumentFactory;
import com.novell.xml.parser.XMLParser;
import com.novell.xml.parser.XMLParserFactory;
import com.novell.xml.xpath.XPathUtil;
import com.novell.xsl.ErrorHandler;
import com.novell.xsl.MessageHandler;
import com.novell.xsl.Stylesheet;
import com.novell.xsl.result.SerializerOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.net.URL;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.FileTypeMap;
import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class MailMessagePart extends javax.mail.internet.MimeBodyPart {

    /**
     * Stays null unless the mime-type attribute is non-empty; when set it takes precedence over
     * the stylesheet's media type, and for a file attached as-is it fixes the file's content type.
     */
    protected String mimeType = null;
    protected String language = null;
    protected String stylesheetName = null;
    /**
     * Raw XML text of the template child; construct parses it into the document the stylesheet
     * transforms.
     */
    protected String templateData = null;
    /**
     * A separate Document owned by this part and built in parse; it is either the transform source
     * or a stylesheet parameter.
     */
    protected Document replacementData = null;
    /**
     * Created on the first resource child, so null means no resources and a single-part body.
     */
    protected Vector resourceList = null;
    protected String filename = null;
    protected String m_sMailTemplateDN = null;
    protected String m_sTemplateAttr = null;
    /**
     * Set from the element's charset attribute, else inherited from the parent; if still null,
     * construct falls back to UTF-8 unless the stylesheet names its own encoding.
     */
    protected String encoding = null;
    /**
     * Source of the inherited charset, the warning list and the shared XSLTHandler used by
     * construct.
     */
    MailMessage parent;

    /**
     * construct depends on every field parse sets, so the two calls must stay in this order.
     */
    public MailMessagePart(Element el, StylesheetSource sheets, MailMessage parent)
                throws HandlerException, FileNotFoundException {
        super();
        this.parent = parent;
        parse(el, sheets);
        construct(sheets);
    }


    /**
     * Interpret the DOM tree for an <msgbody> or <attachment> element.
     */
    protected void parse(Element el, StylesheetSource sheets)
            throws HandlerException, FileNotFoundException {

        // DOM getAttribute returns an empty string for a missing attribute, so only a non-empty
        // value replaces the null default.
        String s = el.getAttribute("mime-type");
        if (s.length() != 0)
            mimeType = s;

        s = el.getAttribute("language");
        if (s.length() != 0)
            language = s;

        /*----------------------------------------------------------------------
         * Check for "charset" attribute.
         *---------------------------------------------------------------------*/
        s = el.getAttributeNS (null, "charset");
        // Precedence is the part's own charset, then the parent's encoding, then none.
        if (s != null && s.length() > 0)
            encoding = s;
        else if (parent.encoding != null)
            encoding = parent.encoding;

        /*----------------------------------------------------------------------
         * <msgbody> and <attachment> elements may have either a single filename
         * child, or a sequence of elements.
         *---------------------------------------------------------------------*/
        Node nd = el.getFirstChild();
        // Only an element whose whole content is one text node counts, as in an attachment element
        // containing just report.txt; whitespace mixed with child elements fails the first==last
        // test and falls through to the element loop.
        if (nd != null && nd == el.getLastChild() && nd.getNodeType() == Node.TEXT_NODE) {
            // filename content
            filename = XPathUtil.getNodeValue(nd);
            // Returning here skips the default-stylesheet step below, so stylesheetName stays
            // null; construct reads that as the signal to attach the file unchanged.
            return;
        }

        /*----------------------------------------------------------------------
         * XML elements to parse.
         *---------------------------------------------------------------------*/
        for ( ; nd != null; nd = nd.getNextSibling()) {
            // Text, comments and other non-element nodes between children are ignored.
            if (nd.getNodeType() != Node.ELEMENT_NODE)
                continue;
            String name = nd.getNodeName();
            if (name.equals("stylesheet")) {
                stylesheetName = XPathUtil.getNodeValue (nd);
            } else if (name.equals("template")) {
                templateData = XPathUtil.getNodeValue (nd);
            } else if (name.equals("resource")) {
                if (resourceList == null)
                    resourceList = new Vector();
                // Each Resource parses and builds itself at once, so a missing cid or filename on
                // a resource fails this whole part.
                resourceList.add(new Resource((Element)nd, sheets));
            } else if (name.equals("filename")) {
                filename = XPathUtil.getNodeValue(nd);
            } else if (name.equals("replacement-data")) {
                // Need a document for this node in case it has namespace decls.
                replacementData = DocumentFactory.newDocument();
                // The subtree is copied into a new Document rather than referenced, so the data no
                // longer depends on the caller's document.
                replacementData.appendChild(cloneSubtree(replacementData, nd));
                // cloneSubtree creates nodes without namespaces, so declarations are added back on
                // the copied root.
                DOMUtil.addNamespaceDecls(replacementData.getLastChild());
            } else {
                // Unknown children only add a warning; parsing continues with the next sibling.
                parent.addWarning("Unrecognized element: " + name);
            }
        }

        /*----------------------------------------------------------------------
         * Use a default stylesheet if none has been specified; if the mime type
         * is text/plain, use the default text processing style sheet.
         *---------------------------------------------------------------------*/
        if (stylesheetName == null) {
            // The match is exact: mime-type text/plain selects process_text_template.xsl, while
            // text/html, no attribute, or text/plain with parameters all select
            // process_template.xsl.
            if (mimeType != null && mimeType.equals ("text/plain"))
                stylesheetName = "process_text_template.xsl";
            else
                stylesheetName = "process_template.xsl";
        }
    }


    /**
     * Create a MimePart from an <msgbody> or <attachment> element.
     */
    protected void construct (StylesheetSource sheets)
        throws HandlerException
        {
        try {
            if (language != null)
                setContentLanguage( new String[] { language });

            // If referencing a literal file, just set it now.

            if (filename != null) {
                // Set even when the content will come from a stylesheet, which happens when
                // filename was given as a child element, because parse then also assigns a default
                // stylesheet.
                setFileName (filename);

                // Reached only by the single-text-child form from parse; the file is resolved
                // against the stylesheet source and becomes the content without any transform.
                if (stylesheetName == null) {
                    FileDataSource ds = new FileDataSource(
                        sheets.resolveFilename (filename));
                    // With an explicit type, every lookup on this data source returns that type
                    // instead of one guessed from the file name.
                    if (mimeType != null && mimeType.length() > 0)
                        ds.setFileTypeMap (
                            new SpecifiedMimeTypeMap (mimeType));
                    setDataHandler (new DataHandler (ds));
                    return;
                }
            }

            // Every stylesheet obtained here is returned through releaseStylesheet in the finally
            // below, even when the transform fails.
            Stylesheet ss = sheets.getStylesheet (stylesheetName);

            ByteArrayOutputStream b = new ByteArrayOutputStream();
            SerializerOptions sOpts;
            String mimet;
            try {
                /*--------------------------------------------------------------
                 * Construct the template data document.
                 *-------------------------------------------------------------*/
                Document tdoc = null;
                // Without a template, tdoc stays null and the replacement data alone becomes the
                // transform source.
                if (templateData != null) {
                    XMLParser parser = XMLParserFactory.newParser();
                    tdoc = parser.parse (new StringReader (templateData));
                    if (parser.anyErrors() == true) {
                        String str = parser.getErrorMsgString();
                        throw new HandlerException ("Error constructing template data document:\n" + str);
                    }
                }


                sOpts =  ss.getSerializerOptions();
                if (sOpts == null)
                    sOpts = new SerializerOptions();

                // Encoding precedence: the stylesheet's own output encoding, then the part's
                // charset, then UTF-8. The chosen value is also written into the charset of the
                // content type below.
                if (sOpts.getEncoding() == null) {
                    if (encoding == null)
                        sOpts.setEncoding("UTF-8");
                    else
                        sOpts.setEncoding(encoding);
                }

                // Use MIME type from attribute or from stylesheet, default
                // is "text/plain".
                if (mimeType == null) {
                    // MIME type precedence: the mime-type attribute, then the stylesheet's media
                    // type, then text/plain.
                    mimet = sOpts.getMediaType();
                    if (mimet == null)
                        mimet = "text/plain";
                    }
                else mimet = mimeType;

                ss.setSerializerOptions( sOpts, 1 );

                ss.setSerializerStream (b);

                // Redirect messages to the task handler context.
                ErrorHandler oldErrorHandler = ss.getErrorHandler();
                MessageHandler oldMessageHandler = ss.getMessageHandler();
                // The handler belongs to the parent and is shared between parts, so its counts are
                // reset here and reportXSLTWarnings shows only this transform's warnings.
                XSLTHandler handler = parent.getXSLTHandler();
                handler.resetCounts();
                ss.setErrorHandler (handler);
                ss.setMessageHandler (handler);

                try {
                // With a template, the template is the source document and the replacement data is
                // reached through the replacement-data parameter; without one, the replacement
                // data itself is transformed.
                if(tdoc != null) {
                    ss.setParameter ("replacement-data", replacementData);
                    ss.process(tdoc, null);
                } else {
                    ss.process (replacementData,null);
                }
                }
                finally {
                    // Clearing parameters and restoring the previous handlers in finally keeps
                    // this part's settings off the stylesheet after it is released, whether or not
                    // process threw.
                    ss.clearParameters();
                    ss.setErrorHandler (oldErrorHandler);
                    ss.setMessageHandler (oldMessageHandler);
                }
            } 
            finally {
                sheets.releaseStylesheet (ss);
            }
            
            // Runs after the handler has been restored on the stylesheet, so it reads the warnings
            // gathered during this part's transform only.
            reportXSLTWarnings (parent.getXSLTHandler(), ss.getBaseURI());

            // Already encoded by the serializer, do not re-encode.
            byte[] data = b.toByteArray();

            // Create the mime part.

            String contentType = mimet + "; charset=" + 
                MimeUtility.quote (sOpts.getEncoding(), "()<>@,;:\\\"\t []/?=");
            // The bytes already carry the serializer's encoding, and the content type names it.
            // For example, text/html with UTF-8 gives text/html; charset=UTF-8; MimeUtility.quote
            // adds quotes only when the encoding contains one of the listed special characters or
            // whitespace.
            DataHandler dh = new DataHandler(new ByteArrayDataSource(data, contentType));

            // Without resources the rendered bytes are this part's whole content.
            if (resourceList == null || resourceList.size() == 0) {
                setDataHandler(dh);
            }
            else {
                // The rendered body is added first and each resource after it, so the body can
                // refer to them by their Content-ID headers.
                MimeMultipart multi = new MimeMultipart("related");
                MimeBodyPart mfile = new MimeBodyPart();
                mfile.setDataHandler(dh);
                multi.addBodyPart(mfile);
                for (int i = 0; i < resourceList.size(); ++i) {
                    multi.addBodyPart((Resource)resourceList.get(i));
                }
                setContent(multi);
            }
            
        } catch( Exception e ) {
            // Every failure in construct, including template parse errors already raised as
            // HandlerException, is rewrapped here with only the exception's toString text.
            throw new HandlerException( "Error constructing message:\n" + e.toString() );
        }
    }


    /**
     * In addition to the default behavior, strip any path from filename.
    */
    public void setFileName(String fname)
        throws MessagingException
    {        // Strip any path.
        fname = fname.replace('/', File.separatorChar);
        fname = fname.replace('\\', File.separatorChar);
        // Both separators are first turned into the platform one, so either form is stripped:
        // C:\dir\logo.png and a/b/logo.png both become logo.png, and a name ending in a separator
        // becomes empty.
        int n = fname.lastIndexOf(File.separatorChar);
        if (n != -1)
            fname = fname.substring (n+1);
        super.setFileName(fname);
    }



    /**
     * Log any messages produced from the XSLT processor with respect
     * to the current merge document.
    */
    void reportXSLTWarnings(XSLTHandler xslt, URL uri) {
        // With no warnings nothing is added; otherwise all warnings go to the parent as one
        // multi-line entry, headed by the stylesheet URI when it is known.
        if (xslt.getWarningCount() > 0) {
            StringBuffer buf = new StringBuffer(256);
            String[] warnings = xslt.getWarnings();
            buf.append("Warnings for stylesheet ");

            if (uri != null) {
                buf.append(uri.toString());
                buf.append('\n');
            }

            for (int i = 0; i < warnings.length; ++i) {
                buf.append(warnings[i]);
                buf.append('\n');
            }
            parent.addWarning (buf.toString());
        }
    }



    /*---------------------------------------------------------------------------
     * Mime part subclass for individual resources (images).
     *---------------------------------------------------------------------------*/
    static class Resource extends MimeBodyPart
        {
        String cid = null;
        String mimeType = null;
        String filename = null;
        String language = null;

        /**
         * A resource element names an image file in its text and needs a non-empty cid attribute;
         * parse checks both before construct opens the file.
         */
        Resource (Element el, StylesheetSource sheets)
            throws HandlerException, FileNotFoundException {

            super();
            parse (el);
            construct (sheets);
        }

        protected void parse (Element el)
            throws HandlerException {

            // Missing attributes come back as empty strings, which is why the later checks test
            // length rather than null.
            cid = el.getAttribute ("cid");
            mimeType = el.getAttribute ("mime-type");
            language = el.getAttribute ("language");
            filename = XPathUtil.getNodeValue (el);

            // Both failures are raised before any file is touched.
            if (cid.length() == 0)
                throw new HandlerException ("<resource>: Missing \"cid\" attribute");
            if (filename == null || filename.length() == 0)
                throw new HandlerException ("<resource>: Missing filename");
        }

        protected void construct (StylesheetSource sheets)
            throws HandlerException, FileNotFoundException {

            try {
                FileDataSource ds = new FileDataSource(sheets.resolveFilename(filename));
                if (mimeType.length() > 0)
                    ds.setFileTypeMap (new SpecifiedMimeTypeMap (mimeType));
                setDataHandler (new DataHandler(ds));
                // The cid value goes into the Content-ID header exactly as given; no angle
                // brackets are added.
                setHeader ("Content-ID", cid);
                if (language.length() > 0)
                    setContentLanguage (new String[] { language });
            }
            catch (MimeTypeParseException e) {
                throw new HandlerException (e.toString());
            }
            catch (MessagingException e) {
                throw new HandlerException (e.toString());
            }
        }
    }

    /*---------------------------------------------------------------------------
     * For files with explicit MIME types, re-implement getContentType() to
     * always return the specified MIME type.
     *---------------------------------------------------------------------------*/

public static class SpecifiedMimeTypeMap extends FileTypeMap
{
    /**
     * Parsed once in the constructor, so a malformed type string fails there with
     * MimeTypeParseException instead of at lookup time.
     */
    MimeType type;

    public SpecifiedMimeTypeMap (String mimeType)
        throws MimeTypeParseException {
        super();
        type = new MimeType (mimeType);
    }

    /**
     * Both overloads ignore their argument and report the one configured type for every file.
     */
    public String getContentType (File f) {
        return type.toString();
    }

    public String getContentType (String file) {
        return type.toString();
    }
}

/*-------------------------------------------------------------------------------
 * Duplicate a DOM subtree.
 *------------------------------------------------------------------------------*/

public static Node cloneSubtree (Document doc, Node node) {
    // Stays null for node types the switch does not handle, such as documents and document types,
    // and when the target document rejects a node.
    Node retval = null;

    try {
        switch (node.getNodeType()) {
        case Node.ATTRIBUTE_NODE:
            {
                // Attributes and elements are created without namespaces and copied by qualified
                // name, so an xmlns attribute is copied as a plain attribute.
                retval = doc.createAttribute( ((Attr)node).getName() );
                ((Attr)retval).setValue( ((Attr)node).getValue() );
            }
            break;

        case Node.CDATA_SECTION_NODE:
            {
                retval = doc.createCDATASection( ((CDATASection)node).getData() );
            }
            break;

        case Node.COMMENT_NODE:
            {
                retval = doc.createComment( node.getNodeValue() );
            }
            break;

        case Node.DOCUMENT_FRAGMENT_NODE:
            {
                retval = doc.createDocumentFragment();

                // Child node of document fragment.
                NodeList nodeList = node.getChildNodes();
                // Children are copied depth-first through this method, so a whole fragment is
                // duplicated into doc.
                for( int i = 0; i < nodeList.getLength(); i++ ) {
                    retval.appendChild( cloneSubtree(doc, nodeList.item(i)) );
                }
            }
            break;

        case Node.ELEMENT_NODE:
            {
                Element elem = (Element)node;
                retval = doc.createElement( elem.getNodeName() );

                // Attributes of an Element node.
                NamedNodeMap attrs = elem.getAttributes();
                // Attributes are copied by name and value only; their specified flag and any
                // default values are not carried over.
                for( int i = 0; i < attrs.getLength(); i++ ) {
                    Attr attr = (Attr)attrs.item( i ); 
                     ((Element)retval).setAttribute(attr.getName(), attr.getValue());
                }

                // Child node of the Element node.
                NodeList nodeList = node.getChildNodes();
                for( int i = 0; i < nodeList.getLength(); i++ ) {
                    retval.appendChild( cloneSubtree(doc, nodeList.item(i)) );
                }
            }
            break;

        case Node.ENTITY_REFERENCE_NODE:
            {
                // Only the reference name is copied; its children come from doc's own entity
                // definitions, if any.
                retval = doc.createEntityReference(node.getNodeName());
            }
            break;

        case Node.PROCESSING_INSTRUCTION_NODE:
            {
                retval = doc.createProcessingInstruction( node.getNodeName(),
                    node.getNodeValue() );
            }
            break;

        case Node.TEXT_NODE:
            {
                retval = doc.createTextNode( ((Text)node).getData() );
            }
            break;

        }
    } catch( DOMException e ) { }
    // A DOMException raised while creating or filling a node leaves retval null, or holding the
    // copy made before the failure.
    return retval;
}

}
