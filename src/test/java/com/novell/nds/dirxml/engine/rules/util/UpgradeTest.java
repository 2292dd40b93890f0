/*
 * Exercises the configuration upgrade tools. ConfigUpgrader runs in a child JVM and is judged by
 * its exit code and output. RuleUpgrader refines nocase modes through a SyntaxProvider.
 * FilterUpgrader merges a binary subscriber filter with a publisher filter, given as XML or
 * binary, into one filter document. The helpers build binary filters and flatten results into
 * short strings so each case is one assertion.
 */
package com.novell.nds.dirxml.engine.rules.util;

import static org.junit.Assert.*;

import com.novell.nds.dconst.DConst;
import com.novell.xml.parser.XMLParserFactory;

import java.io.File;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpgradeTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static Document parse(String xml)
  {
    return XMLParserFactory.newParser().parse(new StringReader(xml));
  }

  /** Native filter: two header ints, class count, then per class its name, attribute count and names. */
  private static byte[] nativeFilter(String[]... classes) throws Exception
  {
    // The buffer is fixed at 1024 bytes, which the small filters here fit within.
    ByteBuffer b = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
    // The first two header ints are written as 1 and 0, followed by the class count.
    b.putInt(1).putInt(0).putInt(classes.length);
    for (String[] c : classes)
    {
      for (int i = 0; i < c.length; i++)
      {
        // Strings: byte length with the terminator, UTF-16LE, terminator, padding to 4 bytes.
        byte[] u = (c[i] + "\0").getBytes("UTF-16LE");
        // Example: "CN" plus its terminator is 6 bytes, and 6 % 4 = 2 pad bytes bring it to 8.
        b.putInt(u.length).put(u).put(new byte[u.length % 4]);
        // The attribute count follows the class name, before the attribute names.
        if (i == 0)
          b.putInt(c.length - 1);
      }
    }
    // Only the written bytes are kept, so the reader meets the true end of the data.
    return Arrays.copyOf(b.array(), b.position());
  }

  /** Each element below the root as name:flags (s subscriber, p publisher); classes start with /. */
  private static String flat(Element root)
  {
    StringBuilder sb = new StringBuilder();
    // The "*" wildcard returns every element below the root in document order, so classes are
    // followed by their attributes.
    NodeList l = root.getElementsByTagNameNS(null, "*");
    for (int i = 0; i < l.getLength(); i++)
    {
      Element e = (Element) l.item(i);
      sb.append(e.getLocalName().equals("filter-class") ? " /" + e.getAttribute("class-name") : " " + e.getAttribute("attr-name"));
      // Only the value sync sets a flag. Example: a class synced both ways prints as /User:sp.
      sb.append(':').append(e.getAttribute("subscriber").equals("sync") ? "s" : "");
      sb.append(e.getAttribute("publisher").equals("sync") ? "p" : "");
    }
    return sb.toString().trim();
  }

  private static String run(String... args) throws Exception
  {
    List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
      "-cp", System.getProperty("java.class.path"), ConfigUpgrader.class.getName()));
    cmd.addAll(Arrays.asList(args));
    // The child runs on the same Java and classpath, with its error output merged so usage and
    // parse messages are captured.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // All output is read before waitFor so the child cannot block on a full pipe. The result has
    // the form "exit:output".
    String out = new String(p.getInputStream().readAllBytes(), "US-ASCII");
    return p.waitFor() + ":" + out;
  }

  @Test
  public void configUpgraderPrintsOneFilterUnderTheDriverAttributes() throws Exception
  {
    File in = new File(getClass().getResource("/old-config.xml").toURI());
    String out = run(in.getPath());
    assertTrue(out, out.startsWith("0:"));
    // substring(2) drops the "0:" prefix and leaves the XML.
    Document doc = parse(out.substring(2));
    Element attrs = (Element) doc.getElementsByTagNameNS(null, "attributes").item(0);
    assertEquals("driver-configuration", attrs.getParentNode().getNodeName());
    NodeList xml = doc.getElementsByTagNameNS(null, "driver-filter-xml");
    assertEquals(1, xml.getLength());
    // Exactly one driver-filter-xml must sit under the attributes element, and no driver-filter
    // element may remain.
    assertSame(attrs, xml.item(0).getParentNode());
    assertEquals(0, doc.getElementsByTagNameNS(null, "driver-filter").getLength());
  }

  @Test
  public void configUpgraderExitsWithUsageOrParseError() throws Exception
  {
    String out = run();
    assertTrue(out, out.startsWith("1:Usage:"));
    File bad = tmp.newFile("bad.xml");
    Files.write(bad.toPath(), "<driver-configuration><attributes>".getBytes("UTF-8"));
    out = run(bad.getPath());
    assertTrue(out, out.startsWith("1:"));
  }

  @Test
  public void configUpgraderKeepsWhiteSpaceOnlyText() throws Exception
  {
    File rule = tmp.newFile("rule.xml");
    Files.write(rule.toPath(), "<rule><arg-value><token-text> </token-text></arg-value></rule>".getBytes("UTF-8"));
    // A single space in token-text must survive parsing and output.
    String out = run(rule.getPath());
    assertTrue(out, out.contains("<token-text> </token-text>"));
  }

  @Test
  public void ruleUpgraderRefinesNocaseBySyntax() throws Exception
  {
    Document doc = parse("<rules><if-op-attr name='Surname' mode='nocase' op='equal'>Li</if-op-attr>"
      + "<if-op-attr name='Count' mode='nocase'/><if-op-attr name='Other' mode='nocase'/>"
      + "<if-op-attr name='Big' mode='nocase'/><if-op-attr name='Count' mode='regex'/>"
      + "<if-attr name='Count' mode='nocase'/></rules>");
    Map<String, Integer> syntax = Map.of("Surname", DConst.SYN_CE_STRING, "Count", DConst.SYN_INTEGER,
      "Other", -1, "Big", DConst.SYNTAX_COUNT);
    Document up = new RuleUpgrader(name -> syntax.get(name)).upgradeRules(doc);
    // Surname maps to case and Count to numeric. Other (-1) and Big stay nocase, regex is left
    // alone, and if-attr is not refined at all.
    assertEquals("case numeric nocase nocase regex nocase", modes(up));

    // Without a provider the modes stay as they are.
    assertEquals("nocase nocase nocase nocase regex nocase", modes(new RuleUpgrader(null).upgradeRules(doc)));
  }

  private static String modes(Document doc)
  {
    StringBuilder sb = new StringBuilder();
    // Every child of the root is an element, so the cast holds.
    NodeList l = doc.getDocumentElement().getChildNodes();
    for (int i = 0; i < l.getLength(); i++)
      sb.append(' ').append(((Element) l.item(i)).getAttributeNS(null, "mode"));
    return sb.toString().trim();
  }

  @Test
  public void filterUpgraderMergesSidesIgnoringCaseAndSpreadsWildcard() throws Exception
  {
    // "*" carries Description for every subscriber class. USER repeats User in other case, so the
    // two merge.
    byte[] sub = nativeFilter(new String[] { "User", "CN", "Fax" }, new String[] { "*", "Description" },
      new String[] { "Group", "Member" }, new String[] { "USER", "Surname" });
    Element pub = parse("<driver-filter><allow-class class-name='user'><allow-attr attr-name='cn'/></allow-class>"
      + "<allow-class class-name='*'><allow-attr attr-name='Title'/></allow-class>"
      + "<allow-class class-name='Unit'/></driver-filter>").getDocumentElement();
    Document filter = new FilterUpgrader().upgradeFilters(sub, pub);
    assertEquals("filter", filter.getDocumentElement().getNodeName());
    // Subscriber User and USER merge with publisher user under the first spelling, and CN meets cn
    // as one attribute. Wildcard attributes spread into each named class on their own side, so
    // Group gets Description:s and Unit gets Title:p, and no "*" class remains.
    assertEquals("/Group:s Description:s Member:s /User:sp CN:sp Description:s Fax:s Surname:s Title:p /Unit:p Title:p",
      flat(filter.getDocumentElement()));

    // One side alone, and a filter that ends early.
    assertEquals("/Group:p Member:p", flat(new FilterUpgrader().upgradeFilters(null,
      nativeFilter(new String[] { "Group", "Member" })).getDocumentElement()));
    try
    {
      // Cutting 6 bytes ends the data inside the last string, which must surface as an
      // UpgradeException caused by EOFException.
      new FilterUpgrader().upgradeFilters(Arrays.copyOf(sub, sub.length - 6), null);
      fail("a cut filter was read");
    }
    catch (UpgradeException e)
    {
      assertTrue(e.getCause() instanceof java.io.EOFException);
    }
  }
}
