/*
 * Renders the sample rule's conditions and actions through DisplayString, once with the raw
 * element and operator names and once with English phrases from the message bundle. A password
 * action's argument must never appear in either form.
 */
package com.novell.nds.dirxml.engine.rules.util;

import static org.junit.Assert.*;

import com.novell.xml.parser.XMLParserFactory;

import java.io.StringReader;
import java.util.Locale;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DisplayStringTest
{
  /**
   * The XML has no white space between elements, so every child node is an Element and the casts
   * in render hold.
   */
  private static final Document RULE = XMLParserFactory.newParser().parse(new StringReader(
    "<rule><conditions>"
    + "<if-attr name='cn' op='equal'>Jo</if-attr>"
    + "<if-attr name='cn' op='not-equal' mode='regex'>J.*</if-attr>"
    + "<if-op-attr name='Name' op='changing-to' mode='structured'>"
    + "<component name='given'>Jo</component><component name='surname'>Li</component></if-op-attr>"
    + "<if-class-name op='available'/>"
    + "</conditions><actions>"
    + "<do-set-src-attr-value name='Name' when='before'><arg-value type='structured'>"
    + "<arg-component name='given'><token-upper-case><token-attr name='cn'/></token-upper-case>"
    + "<token-text>x</token-text></arg-component><arg-component name='surname'/></arg-value>"
    + "</do-set-src-attr-value>"
    + "<arg-actions><do-set-dest-attr-value name='Title'><arg-value/></do-set-dest-attr-value></arg-actions>"
    + "</actions></rule>"));

  private static final Element PASSWORD = XMLParserFactory.newParser().parse(new StringReader(
    "<do-set-dest-password><arg-string><token-text>secret</token-text></arg-string></do-set-dest-password>"))
    .getDocumentElement();

  /** Each condition and action (or argument) of RULE, one a line. */
  private static String render(DisplayString ds)
  {
    StringBuilder sb = new StringBuilder();
    Element rule = RULE.getDocumentElement();
    // The first child of the rule is conditions and the last is actions.
    for (Node n = rule.getFirstChild().getFirstChild(); n != null; n = n.getNextSibling())
      sb.append(ds.getConditionString((Element) n)).append('\n');
    for (Node n = rule.getLastChild().getFirstChild(); n != null; n = n.getNextSibling())
      sb.append(n.getNodeName().startsWith("arg-") ? ds.getArgString((Element) n)
        : ds.getActionString((Element) n)).append('\n');
    return sb.toString();
  }

  @Test
  public void rendersNamesAsTheyAreWithBuiltInDelimiters()
  {
    DisplayString ds = new DisplayString();
    // A regex mode turns not-equal into not-match. Structured values print as {name="value",...},
    // and tokens print as nested calls joined by +. An empty component or argument becomes "".
    assertEquals("if-attr 'cn' equal \"Jo\"\n"
      + "if-attr 'cn' not-match \"J.*\"\n"
      + "if-op-attr 'Name' changing-to {given=\"Jo\",surname=\"Li\"}\n"
      + "if-class-name available\n"
      + "do-set-src-attr-value(\"Name\",when=\"before\",{given=token-upper-case(token-attr(\"cn\"))+\"x\",surname=\"\"})\n"
      + "arg-actions(do-set-dest-attr-value(\"Title\",\"\"))\n", render(ds));
    // The literal secret is replaced by the suppressed marker.
    assertEquals("do-set-dest-password(\"-- suppressed --\")", ds.getActionString(PASSWORD));
  }

  @Test
  public void rendersEnglishPhrasesFromTheBundle()
  {
    // An operator without an entry (available) is shown as is.
    assertEquals("if attribute 'cn' is equal to \"Jo\"\n"
      + "if attribute 'cn' does not match \"J.*\"\n"
      + "if operation attribute 'Name' is changing to {given=\"Jo\", surname=\"Li\"}\n"
      + "if class name available\n"
      + "set source attribute value(\"Name\", when=\"before\", {given=upper case(attribute(\"cn\")) + \"x\", surname=\"\"})\n"
      + "actions(set destination attribute value(\"Title\", \"\"))\n", render(new DisplayString(Locale.ENGLISH)));
    assertEquals("set destination password(\"-- suppressed --\")",
      new DisplayString(Locale.ENGLISH).getActionString(PASSWORD));
  }
}
