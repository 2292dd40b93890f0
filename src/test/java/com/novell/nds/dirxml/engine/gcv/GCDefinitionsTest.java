/*
 * Tests the global configuration value definitions end to end. It parses one sample definition set
 * (DEFS), changes and re-parses its values, localizes display names, and checks the error codes
 * that malformed input yields. It also edits the parent tree through iterators and named removals,
 * and runs the GCTest command line with its console output captured. Several tests rely on the
 * shared name index: a value removed anywhere below the definitions must no longer be found by
 * getValue at the top.
 */
package com.novell.nds.dirxml.engine.gcv;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GCDefinitionsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * An integer, an enum group whose 'a' subordinates hold host while the 'b' subordinates are
	 * empty, and a dot-form dn. Deep iteration therefore yields rint, mode, host, base.
	 */
	private static final String DEFS =
		"<configuration-values><definitions>"
		+ "<header display-name='h'/>"
		+ "<definition name='rint' display-name='r' display-name-ref='ecnm_rint' type='integer'>"
		+ "<description description-ref='ecds_rint'>d</description><value>30</value></definition>"
		+ "<group><definition name='mode' display-name='m' type='enum'><value>a</value>"
		+ "<enum-choice display-name='A' display-name-ref='ecnm_dnvf'>a</enum-choice>"
		+ "<enum-choice display-name='B'>b</enum-choice></definition>"
		+ "<subordinates active-value='b'/>"
		+ "<subordinates active-value='a'><definition name='host' display-name='h' type='string'>"
		+ "<value>x</value></definition></subordinates></group>"
		+ "<definition name='base' display-name='b' type='dn' dn-type='dot'><value>users.org</value></definition>"
		+ "</definitions></configuration-values>";

	/**
	 * Gathers the names in iteration order. It accepts any iterator over GCValue objects, deep or
	 * shallow.
	 */
	private static List names(Iterator it)
	{
		List l = new ArrayList();
		while (it.hasNext())
			l.add(((GCValue) it.next()).getName());
		return l;
	}

	private static String runGCTest(String[] args) throws Exception
	{
		// The console streams are swapped for one UTF-8 buffer. The finally block restores them
		// even if GCTest.main throws, so later tests and JUnit keep their output.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(buf, true, "UTF-8");
		System.setOut(ps);
		System.setErr(ps);
		try {
			GCTest.main(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buf.toString("UTF-8");
	}

	@Test
	public void selfTestRunsToTheEnd() throws Exception
	{
		// With no arguments GCTest runs its built-in checks. The output must end with the written
		// configuration and show the dot dn form as qualified-dot.
		String out = runGCTest(new String[0]);
		assertTrue(out, out.trim().endsWith("</configuration-values>"));
		assertTrue(out.contains("dn-type=\"qualified-dot\""));
		// Any line starting with BAD must come from testDN; every other check has to pass.
		for (String line : out.split("\n"))
			if (line.startsWith("BAD"))
				assertTrue(line, line.startsWith("BAD: testDN: able to set invalid"));
	}

	@Test
	public void gcTestReplacesTokensAndReportsUnknownNames() throws Exception
	{
		File defs = tmp.newFile("defs.xml"), data = tmp.newFile("data.xml");
		Files.write(defs.toPath(), DEFS.getBytes("UTF-8"));
		// Tokens sit in an attribute, in text and in a processing instruction, so all three places
		// are expected to be replaced, e.g. ~rint~s becomes 30s.
		Files.write(data.toPath(), "<doc a='~rint~s'>at ~host~<?pi ~base~?></doc>".getBytes("UTF-8"));
		String out = runGCTest(new String[] { defs.getPath(), data.getPath() });
		assertTrue(out, out.contains("Made replacements"));
		assertTrue(out, out.contains("a=\"30s\"") && out.contains("at x") && out.contains("<?pi users.org?>"));

		// The unknown token is on the document's second line; the report must name the exception
		// and the token nope.
		Files.write(data.toPath(), "<doc>\n<x a='~nope~'/></doc>".getBytes("UTF-8"));
		out = runGCTest(new String[] { defs.getPath(), data.getPath() });
		assertTrue(out, out.contains("GCValueNotFoundException") && out.contains(" (2): nope"));
	}

	@Test
	public void definitionsParseSetWriteBackAndLocalize() throws Exception
	{
		EngineControls ec = EngineControls.constructFromBytes(DEFS.getBytes("UTF-8"));
		// Deep iteration reaches host inside the group's subordinates, between mode and base.
		assertEquals(java.util.Arrays.asList("rint", "mode", "host", "base"), names(ec.iterator()));
		ec.getValue("rint").setValue("45");
		ec.getValue("mode").setValue("b");
		try {
			// A value that is not an integer is refused with code 2, and rint keeps 45.
			ec.getValue("rint").setValue("4x");
			fail("accepted 4x");
		} catch (GCValueParseException e) {
			assertEquals(2, e.getCode());
		}

		// A toBytes and re-parse round trip must keep the changed values and the choice's
		// display-name-ref.
		EngineControls back = EngineControls.constructFromBytes(ec.toBytes());
		assertEquals("45", back.getValue("rint").getValue());
		assertEquals("b", back.getValue("mode").getValue());
		assertEquals("users.org", back.getValue("base").getValue());
		GCEnumValue mode = (GCEnumValue) back.getValue("mode");
		assertEquals("ecnm_dnvf", mode.getEnumChoice("a").getDisplayNameRef());
		// This uses a fresh parse whose mode is 'a'. Removing choice 'a' through the iterator
		// leaves 'b' as the value.
		GCEnumValue choices = (GCEnumValue) EngineControls.constructFromBytes(DEFS.getBytes("UTF-8")).getValue("mode");
		Iterator it = choices.iterator();
		it.next();
		it.remove();
		assertEquals("b", choices.getValue());

		// localize fills names from the -ref keys: rint and choice A get the bundle text, while
		// choice B has no ref and keeps its own name. mode is the same object as back's value, so
		// it sees the change.
		back.localize(Locale.ENGLISH);
		assertEquals("Retry interval", back.getValue("rint").getDisplayName());
		assertTrue(back.getValue("rint").getDescription().startsWith("The number of seconds"));
		assertEquals("DN value form", mode.getEnumChoice("a").getDisplayName());
		assertEquals("B", mode.getEnumChoice("b").getDisplayName());

		// host is still written out even though mode is now 'b', so shim parameters built from the
		// XML find it.
		ShimParams shim = ShimParams.constructShimParams(back.toXml());
		assertEquals("x", shim.getValue("host").getValue());
	}

	@Test
	public void brokenDefinitionsAreRefusedWithTheirCode() throws Exception
	{
		// Pairs of input and expected code. Malformed XML and a password-ref definition both give
		// 24.
		String[][] cases = {
			{ "<configuration-values><definitions>", "24" },
			{ "<other/>", "21" },
			{ "<configuration-values/>", "22" },
			{ "<configuration-values><definitions/><definitions/></configuration-values>", "23" },
			{ "<configuration-values><definitions><definition name='p' display-name='p' type='password-ref'/>"
				+ "</definitions></configuration-values>", "24" },
			{ "<configuration-values><definitions><group><definition name='s' display-name='s' type='string'>"
				+ "<value>v</value></definition></group></definitions></configuration-values>", "26" },
		};
		for (String[] c : cases) {
			try {
				GCDefinitions.construct(c[0].getBytes("UTF-8"));
				fail("accepted " + c[0]);
			} catch (GCVException e) {
				assertEquals(c[0], c[1], Integer.toString(e.getCode()));
			}
		}
		try {
			GCDefinitions defs = GCDefinitions.construct(DEFS.getBytes("UTF-8"));
			// The name is checked against the whole set, so a second rint is refused even when
			// appended to a value that is already set up.
			defs.appendValue(GCValue.construct("rint", "d", 0));
			fail("duplicate name accepted");
		} catch (GCVArgumentException e) {
			assertEquals("A value named rint is already defined.", e.getMessage());
		}
	}

	@Test
	public void emptyGroupsParseAndWrite() throws Exception
	{
		GCDefinitions defs = GCDefinitions.construct(
			"<configuration-values><definitions><group/></definitions></configuration-values>".getBytes("UTF-8"));
		assertFalse(defs.iterator().hasNext());
		// A group built outside any parse has no leader until a definition is added.
		GCGroup group = (GCGroup) GCValue.constructGroup(defs);
		assertNull(group.getLeader());
		defs.appendValue(group);
		// The parsed empty group plus the appended one give two group elements.
		assertEquals(2, defs.toXml().getElementsByTagName("group").getLength());
	}

	@Test
	public void parentsFindTheirValuesByName() throws Exception
	{
		GCDefinitions defs = GCDefinitions.construct(DEFS.getBytes("UTF-8"));
		// host's parent is the 'a' subordinates, not the definitions root.
		GCParent sub = (GCParent) defs.getValue("host").parent;
		// insertValue places the new value before the named sibling.
		sub.insertValue(GCValue.construct("port", "p", 2), "host");
		assertEquals(java.util.Arrays.asList("port", "host"), names(sub.shallowIterator()));
		// A named removal also drops the name from the top-level index, so a second removal of
		// port finds nothing.
		assertTrue(sub.removeValue("port"));
		assertNull(defs.getValue("port"));
		assertFalse(sub.removeValue("port"));

		Iterator it = sub.shallowIterator();
		it.next();
		it.remove();
		assertNull(defs.getValue("host"));
		GCValue host = GCValue.construct("host", "h", 0);
		sub.appendValue(host);
		assertTrue(sub.removeValue(host));
		defs.appendValue(GCValue.construct("host", "h", 0));
		// host now lives at the top, and removeValue on sub only removes sub's own children, even
		// by a name that is known elsewhere.
		assertFalse(sub.removeValue("host"));
		try {
			defs.appendValue(GCValue.construct("host", "h", 0));
			fail("second host accepted");
		} catch (GCVArgumentException e) {
			assertEquals(15, e.getCode());
		}
		// An empty name matches no child, so nothing is removed.
		assertFalse(((GCParent) defs.getValue("mode").parent).removeValue(""));

		// A parent removed through an iterator takes the names below it along.
		defs = GCDefinitions.construct(DEFS.getBytes("UTF-8"));
		// The group's shallow children are mode and the 'b' and 'a' subordinates. The third next()
		// reaches 'a', whose removal takes host with it.
		Iterator kids = ((GCParent) defs.getValue("mode").parent).shallowIterator();
		for (int i = 0; i < 3; i++)
			kids.next();
		kids.remove();
		assertNull(defs.getValue("host"));
		Iterator top = defs.shallowIterator();
		while (!(top.next() instanceof GCGroup))
			;
		top.remove();
		assertNull(defs.getValue("mode"));
	}

	@Test
	public void deepIteratorsPassOverEmptyParents() throws Exception
	{
		GCDefinitions defs = GCDefinitions.construct(
			DEFS.replace("<definition name='base'", "<group/><definition name='base'").getBytes("UTF-8"));
		GCParent group = (GCParent) defs.getValue("mode").parent;
		// The group's deep iterator skips the empty 'b' subordinates.
		assertEquals(java.util.Arrays.asList("mode", "host"), names(group.iterator()));
		assertEquals(java.util.Arrays.asList("rint", "mode", "host", "base"), names(defs.iterator()));
		Iterator it = defs.iterator();
		List l = new ArrayList();
		for (int i = 0; i < 4; i++)
			l.add(((GCValue) it.next()).getName());
		assertEquals(java.util.Arrays.asList("rint", "mode", "host", "base"), l);
		assertFalse(it.hasNext());

		// Once hasNext has read past it, the value last returned is no longer removable.
		for (Iterator i : new Iterator[] { defs.iterator(), group.iterator() }) {
			// hasNext moves the cursor ahead, so remove would act on the wrong value and must
			// throw instead, leaving all four values in place.
			i.next();
			i.hasNext();
			try {
				i.remove();
				fail("removed after hasNext");
			} catch (IllegalStateException e) {
				assertEquals(java.util.Arrays.asList("rint", "mode", "host", "base"), names(defs.iterator()));
			}
		}

		// merge copies the values into an empty set, including base after the empty group.
		GCDefinitions merged = new GCDefinitions();
		merged.merge(defs);
		assertNotNull(merged.getValue("base"));
	}

	@Test
	public void realValuesFollowXPathNumberRules() throws GCVException
	{
		GCRealValue r = (GCRealValue) GCValue.construct("r", "real", 3);
		// Values are stored in canonical XPath number form: 3.50 becomes 3.5, and 100 stays 100
		// with no decimal point added.
		r.setValue("3.50");
		assertEquals("3.5", r.getValue());
		r.setValue("100");
		assertEquals("100", r.getValue());
		// Exponent form, a leading plus and a decimal comma are all refused with the parse code 2.
		for (String bad : new String[] { "1e5", "+1", "1,5" }) {
			try {
				r.setValue(bad);
				fail("accepted " + bad);
			} catch (GCVException e) {
				assertEquals(2, e.getCode());
			}
		}
	}
}
