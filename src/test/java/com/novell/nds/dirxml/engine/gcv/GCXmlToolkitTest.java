package com.novell.nds.dirxml.engine.gcv;

import static org.junit.Assert.*;

import com.novell.xml.parser.XMLParser;
import com.novell.xml.parser.XMLParserFactory;

import java.io.StringReader;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The XML toolkit rules the configuration values rest on: XPath number rules, parse errors,
 * writing and reading back, source lines of unknown tokens.
 */
public class GCXmlToolkitTest
{
	@Test
	public void realValuesFollowXPathNumberRules() throws GCVException
	{
		GCRealValue r = (GCRealValue) GCValue.construct("r", "real", 3);
		r.setValue("3.50");
		assertEquals("3.5", r.getValue());
		r.setValue("100");
		assertEquals("100", r.getValue());
		for (String bad : new String[] { "1e5", "+1", "1,5" }) {
			try {
				r.setValue(bad);
				fail("accepted " + bad);
			} catch (GCVException e) {
				assertEquals(2, e.getCode());
			}
		}
	}

	@Test
	public void parseErrorsAreCollectedNotThrown() throws GCVException
	{
		XMLParser p = XMLParserFactory.newParser();
		assertNull(p.parse(new StringReader("<a>\n<b></a>")));
		assertTrue(p.anyErrors());
		assertTrue(p.getErrorMsgString(), p.getErrorMsgString().contains("line 2"));
		try {
			GCDefinitions.construct("<configuration-values>".getBytes());
			fail("bad XML accepted");
		} catch (GCVXmlParseException e) {
			// expected
		}
	}

	@Test
	public void valuesSurviveWritingAndUnknownTokensGiveTheirLine() throws Exception
	{
		GCDefinitions defs = new GCDefinitions();
		GCValue s = GCValue.construct("s", "string", 0);
		s.setValue("a < b & \u00e9 \u20ac");
		defs.appendValue(s);
		GCDefinitions back = GCDefinitions.construct(defs.toBytes());
		assertEquals("a < b & \u00e9 \u20ac", back.getValue("s").getValue());

		XMLParser p = XMLParserFactory.newParser();
		Document doc = p.parse(new StringReader("<a>\n<b x='~s~'/>\n<c\n y='~nope~'/></a>"));
		try {
			back.apply(doc);
			fail("unknown token accepted");
		} catch (GCValueNotFoundException e) {
			assertEquals("nope", e.getValueName());
			assertEquals(4, e.getLineNumber());
		}
	}
}
