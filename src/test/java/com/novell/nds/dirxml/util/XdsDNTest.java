/*
 * Checks that XdsDN reprints a DN in the same or another delimiter form, that subordinate scope
 * takes every level below an entry but not the entry itself, and what main prints for a pair of
 * DNs.
 */
package com.novell.nds.dirxml.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class XdsDNTest {
    /**
     * Parses dn with the delimiter set for form from, then prints it with the set for form to, so
     * a same-form call is a parse-and-print round trip.
     */
    private static String reprint(String dn, int from, int to) {
        XdsDN parsed = new XdsDN(dn, XdsDN.getDelims(from).toCharArray());
        return parsed.getDN(XdsDN.getDelims(to).toCharArray());
    }

    @Test
    public void formsParseAndPrint() {
        assertEquals("\\TREE\\O=org\\CN=admin",
            reprint("\\TREE\\O=org\\CN=admin", XdsDN.QSLASH_FORM, XdsDN.QSLASH_FORM));
        assertEquals("cn=a\\,b,o=org", reprint("cn=a\\,b,o=org", XdsDN.LDAP_FORM, XdsDN.LDAP_FORM));
        // Dot form lists the leaf first, slash form the root first, so the order flips; the input
        // has no leading delimiter and the output gets none.
        assertEquals("users\\admin", reprint("admin.users", XdsDN.DOT_FORM, XdsDN.SLASH_FORM));
    }

    @Test
    public void subordinatesAreEveryLevelBelowTheEntry() {
        char[] slash = XdsDN.SLASH_DELIMS.toCharArray();
        XdsDN entry = new XdsDN("\\TREE\\org", slash);
        // The DN sits two levels below the entry, so more than direct children count.
        assertTrue(new XdsDN("\\TREE\\org\\users\\admin", slash).checkScope(entry, XdsDN.SCOPE_SUBORDINATES));
        assertFalse(entry.checkScope(entry, XdsDN.SCOPE_SUBORDINATES));
    }

    @Test
    public void mainPrintsTheRelativeDN() {
        // System.out is swapped to capture what main prints and is restored in finally, so a
        // throwing main still leaves stdout as it was.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            XdsDN.main(new String[] {"\\TREE\\org\\users", "\\TREE\\org\\users\\admin"});
            XdsDN.main(new String[] {"\\TREE\\org\\users\\admin", "\\TREE\\org"});
        } finally {
            System.setOut(old);
        }
        // Carriage returns are removed, so the two expected lines match whatever line separator
        // println uses.
        assertEquals("users\\admin\n..\\\n", out.toString().replace("\r", ""));
    }
}
