package com.novell.nds.dirxml.engine.rules.util;

import com.novell.xml.dom.DOMUtil;
import com.novell.xml.parser.XMLParser;
import com.novell.xml.parser.XMLParserFactory;
import com.novell.xml.util.Base64Codec;
import com.novell.xsl.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ConfigUpgrader converts the older filter syntax to the newer filter syntax as well as the older
 * style rules syntax to the newer style syntax.  In general, ConfigUpgrader can convert both a
 * filter and Base64 encoded rules.
 */
public class ConfigUpgrader
{
  RuleUpgrader ruleUpgrader;
  FilterUpgrader filterUpgrader;

  /**
   * Creates a ConfigUpgrader with a rule upgrader and a filter upgrader.
   * @param syntaxProvider
   *        Syntax provider handed to the RuleUpgrader; may be null.
   * @throws UpgradeException
   *         Exception thrown when the RuleUpgrader cannot be created.
   */
  public ConfigUpgrader(SyntaxProvider syntaxProvider) throws UpgradeException
  {
    ruleUpgrader = new RuleUpgrader(syntaxProvider);
    filterUpgrader = new FilterUpgrader();
  }

  /**
   * Upgrades the rules of a driver configuration or driver rule document and converts any
   * subscriber or publisher filters it contains.
   * @param document
   *        A DOM representation of the old configuration
   * @return DOM representation of the converted configuration
   */
  public Document upgradeConfig(Document document) throws UpgradeException
  {
    Document upgraded = ruleUpgrader.upgradeRules(document);

    // The rule upgrade leaves the filter elements in place;
    // they are collected and converted here.

    Element filterElement = null;
    Object subscriberFilter = null;
    Object publisherFilter = null;

    // The NodeList is live, so the loop always takes item(0). Every branch must detach the current
    // driver-filter element, directly or with its wrapper, or item(0) never changes and the loop
    // never ends.
    NodeList list = upgraded.getElementsByTagNameNS(null, "driver-filter");
    while ((filterElement = (Element)list.item(0)) != null)
    {
      Object filter = null;

      Node parent = filterElement.getParentNode();
      String parentName = parent.getNodeName();
      String objectType = null;

      // A filter under an attributes element is Base64 text. The object type is the grandparent's
      // name, the element that holds attributes.
      if (parentName.equals("attributes"))
      {      
        // this was a base64 encoded filter
        objectType = parent.getParentNode().getNodeName();
        // The element is detached before its text is read. The detached node keeps its text, so
        // the decode still sees it.
        parent.removeChild(filterElement);
        try
        {
          filter = Base64Codec.decode(Util.getXSLStringValue(filterElement));
        }
        catch (IOException e)
        {
          throw new UpgradeException(e);
        }
      }
      else if (parentName.equals("driver-filter-xml"))
      {
        // this was an xml encoded filter
        Node filterXMLNode = parent;
        Node filterXMLParentNode = filterXMLNode.getParentNode();
        objectType = filterXMLParentNode.getParentNode().getNodeName();
        filterXMLParentNode.removeChild(filterXMLNode);
        // The element itself is passed on rather than decoded bytes, so upgradeFilters receives
        // either form as an Object.
        filter = filterElement;
      }
      else
      {
        // unable to figure out the filter
        parent.removeChild(filterElement);
        continue;
      }

      // If several filters share an object type, the last one found wins. Any other object type
      // drops its filter.
      if (objectType.equals("subscriber"))
      {
        subscriberFilter = filter;
      }
      else if (objectType.equals("publisher"))
      {
        publisherFilter = filter;
      }
    }

    // The filter upgrader runs only when at least one subscriber or publisher filter was found.
    if ((subscriberFilter != null) || (publisherFilter != null))
    {
      // we have a filter to upgrade
      Document filters = filterUpgrader.upgradeFilters(subscriberFilter, publisherFilter);

      // here is where we need to remove all driver-filter-xml elements and add the converted filter
      Element driverConfiguration =
        (Element)upgraded.getElementsByTagNameNS(null, "driver-configuration").item(0);
      
      // Without a driver-configuration element the converted filters are not inserted. Only the
      // old filter elements have been removed.
      if (driverConfiguration != null)
      {      
        // This is also a live list, so removing item(0) each pass empties it.
        NodeList filterXMLNodes = upgraded.getElementsByTagNameNS(null, "driver-filter-xml");
        
        Node node;
        while ((node = filterXMLNodes.item(0)) != null)
        {
          Node nodeParent = node.getParentNode();
          nodeParent.removeChild(node);
        }
  
        // The converted filter goes under the first attributes element found anywhere beneath
        // driver-configuration.
        Element attributesElement =
          (Element)driverConfiguration.getElementsByTagNameNS(null, "attributes").item(0);
  
        Element filterXML = upgraded.createElementNS(null, "driver-filter-xml");
        attributesElement.appendChild(filterXML);
        Element root = filters.getDocumentElement();
        // The root belongs to the filters document and must be imported, deep, before it can be
        // appended here.
        Node newRoot = upgraded.importNode(root, true);
        filterXML.appendChild(newRoot);
      }
    }

    return upgraded;
  }

  /**
   * Only argument is the path of the file containing either an unencoded driver configuration or an unencoded rules XML document.
   * The upgraded version is written to stdout.
   */
  public static void main(String[] args)
  {
    // do we have a file to read from?
    if (args.length != 1)
      usage();

    try
    {
      // No syntax provider is supplied from the command line.
      ConfigUpgrader upgrader = new ConfigUpgrader(null);

      // open the xml file named by args[0] and parse it.
      XMLParser parser = XMLParserFactory.newParser();

      Document document = parser.parse(new File(args[0]));
      // Parse errors end the run with status 1 before any upgrade is tried.
      if ((document == null) || (parser.anyErrors()))
      {
        System.err.println(parser.getErrorMsgString());
        System.exit(1);
      }
      Document upgraded = upgrader.upgradeConfig(document);

      // write the result out to stdout
      Writer writer = new BufferedWriter(new OutputStreamWriter(System.out, "US-ASCII")); //$NON-NLS-1$
      DOMUtil.printDocumentWithFormat(writer, upgraded);
      // The writer wraps System.out and is never closed, so without this flush buffered output
      // could be lost.
      writer.flush();
    }
    catch (Throwable t)
    {
      // Any failure, including UpgradeException, ends with status 1.
      t.printStackTrace();
      System.exit(1);
    }
  }

  /**
   * prints usage string to error and exits with status code 1.
   */
  private static void usage()
  {
    System.err.println("Usage: java com.novell.nds.dirxml.engine.rules.util.ConfigUpgrader < file>"); //$NON-NLS-1$
    System.err.println("    file     file containing preconfigured driver or rule to upgrade"); //$NON-NLS-1$
    System.exit(1);
  }

}
