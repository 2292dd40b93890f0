/*
 * Converts a policy document in an older format to the current format by running the XSLT
 * stylesheet upgraderules.xsl, loaded from beside this class, and then adjusting comparison modes.
 * The constructor parses and loads the stylesheet once, with this object as its error handler, and
 * upgradeRules reuses it on each call. Errors reported through error are counted and collected on
 * the instance and turned into an UpgradeException after loading or processing; resetCounts clears
 * them at the end of every upgradeRules call. When a SyntaxProvider is given, each if-op-attr
 * element whose mode is nocase gets a mode looked up from its attribute's syntax number.
 */
package com.novell.nds.dirxml.engine.rules.util;

import com.novell.xml.dom.DocumentFactory;
import com.novell.xml.dom.NodeImpl;
import com.novell.xml.parser.XMLParser;
import com.novell.xml.parser.XMLParserFactory;
import com.novell.xsl.ErrorHandler;
import com.novell.xsl.Stylesheet;
import com.novell.xsl.XSLException;
import com.novell.xsl.result.DOMResultHandler;

import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A RuleUpgrader object upgrades policies from an older format to the current XML format.
 */
public class RuleUpgrader implements ErrorHandler
{
    /**
     * Creates and throws an UpgradeException if an error occurs.
     */
    public RuleUpgrader(SyntaxProvider sp) throws UpgradeException
    {
        // This may be null, in which case upgradeRules skips the mode adjustment.
        this.syntaxProvider = sp;

        try
        {
            String xslPath = "upgraderules.xsl";

            // Locate the stylesheet resource next to this class
            URL xslURL = getClass().getResource(xslPath);

            // getResource returns null when the resource cannot be found.
            if(xslURL == null)
                throw new UpgradeException("");

            XMLParser parser = XMLParserFactory.newParser();

            Document stylesheet = parser.parse(xslURL.toString());

            if (stylesheet == null)
            {
                throw new UpgradeException(parser.getErrorMsgString());
            }

            styleSheet = new Stylesheet();
            styleSheet.setErrorHandler(this);
            // Errors raised while loading arrive through error and are checked after the try, so a
            // stylesheet that loads while reporting errors still fails construction.
            styleSheet.load(stylesheet);
        }
        catch (UpgradeException e)
        {
            throw (e);
        }
        catch (Exception x)
        {
            throw new UpgradeException(x);
        }

        if (errorCount > 0 )
        {
            throw new UpgradeException(errors.toString());
        }
    }

    /**
     * Upgrades a DOM tree of a policy in an older format to a DOM tree of the policy in the current
     * format.
     *
     * @param doc The source document to upgrade.
     *
     * @return Returns an upgraded DOM tree.
     *
     * @throws UpgradeException Throws an UpgradeException if an error occurs.
     */
    public Document upgradeRules(Document doc) throws UpgradeException
    {
        Document result = null;

        try
        {
            // Only NodeImpl documents supply a base URI here; for other documents, the stylesheet
            // keeps whatever base URI an earlier call set.
            if (doc instanceof NodeImpl)
            {
                String baseURI = ((NodeImpl) doc).getBaseURI();

                styleSheet.setBaseURI(baseURI);
            }

            // Output goes into a fresh document on each call.
            result = DocumentFactory.newDocument();
            DOMResultHandler resultHandler = new DOMResultHandler(result);

            styleSheet.setResultHandler(resultHandler);
            // The handler is registered again on each call so that errors raised during processing
            // reach this instance's counters.
            styleSheet.setErrorHandler(this);
            styleSheet.process(doc, null);

            // process can return normally even after reporting errors; any reported error fails
            // the upgrade, with all messages joined by newlines.
            if (errorCount > 0)
            {
                throw new UpgradeException(errors.toString());
            }

            if (syntaxProvider != null)
            {
                NodeList nl = result.getElementsByTagNameNS(null, IF_OP_ATTR);
                int i = 0;
                Element element = (Element) nl.item(i);

                // NodeList.item returns null past the last index, which ends the loop. Only modes
                // that are still nocase are changed, so other modes the stylesheet produced stay
                // as they are.
                while (element != null)
                {
                    if (element.getAttributeNS(null, MODE).equals(NOCASE))
                    {
                        String attrName = element.getAttributeNS(null, NAME);
                        int syntax = syntaxProvider.getSyntax(attrName);

                        // The syntax number is used as an index into SYNTAX_TO_MODE_TABLE, and
                        // negative or too-large values leave nocase in place. For example, syntax
                        // 2 sets the mode to case and syntax 8 sets it to numeric.
                        if ((syntax >= 0) && (syntax < SYNTAX_TO_MODE_TABLE.length))
                        {
                            element.setAttributeNS(null, MODE, SYNTAX_TO_MODE_TABLE[syntax]);
                        }
                    }

                    element = (Element) nl.item(++i);
                }
            }
        }
        catch (MalformedURLException e)
        {
            throw new UpgradeException(e);
        }
        catch (XSLException xslx)
        {
            throw new UpgradeException(xslx);
        }
        finally
        {
            // This runs on both success and failure, so the next call starts from zero; the
            // message for a thrown exception is built before this clears it.
            resetCounts();
        }

        return result;
    }

    public void error(String msg) throws XSLException
    {
        errorCount++;

        if (errors == null)
        {
            errors = new StringBuffer(msg);
        }
        else
        {
            errors.append('\n');
            errors.append(msg);
        }
    }

    /**
     * Warnings are only counted; their text is discarded.
     */
    public void warning(String errmsg)
    {
        warningCount++;
    }

    public int getErrorCount()
    {
        return errorCount;
    }

    public int getWarningCount()
    {
        return warningCount;
    }

    public void resetCounts()
    {
        warningCount = errorCount = 0;
        errors = null;
    }

    private Stylesheet styleSheet;
    private int warningCount = 0;
    private int errorCount = 0;
    private StringBuffer errors;
    private SyntaxProvider syntaxProvider;

    // Constants.
    static final String IF_OP_ATTR = "if-op-attr";
    static final String NAME = "name";
    static final String MODE = "mode";
    static final String CASE = "case";
    static final String NOCASE = "nocase";
    static final String REGEX = "regex";
    static final String SRC_DN = "src-dn";
    static final String DEST_DN = "dest-dn";
    static final String NUMERIC = "numeric";
    static final String OCTET = "octet";
    static final String STRUCTURED = "structured";

    /**
     * Indexed by syntax number, with 29 entries covering indices 0 through 28.
     */
    static final String[] SYNTAX_TO_MODE_TABLE = new String[] {
        OCTET, NOCASE, CASE, NOCASE,
            NOCASE, NOCASE, STRUCTURED, NOCASE,
            NUMERIC, OCTET, NOCASE, STRUCTURED,
            STRUCTURED, STRUCTURED, STRUCTURED, STRUCTURED,
            STRUCTURED, STRUCTURED, STRUCTURED, STRUCTURED,
            NOCASE, OCTET, NOCASE, STRUCTURED,
            NOCASE, STRUCTURED, STRUCTURED, NOCASE,
            OCTET};
}
