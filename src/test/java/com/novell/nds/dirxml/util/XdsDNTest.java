package com.novell.nds.dirxml.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class XdsDNTest {
    private static String reprint(String dn, int from, int to) {
        XdsDN parsed = new XdsDN(dn, XdsDN.getDelims(from).toCharArray());
        return parsed.getDN(XdsDN.getDelims(to).toCharArray());
    }

    @Test
    public void eachFormParsesAndPrintsBack() {
        assertEquals("\\TREE\\org\\users\\admin",
            reprint("\\TREE\\org\\users\\admin", XdsDN.SLASH_FORM, XdsDN.SLASH_FORM));
        assertEquals("\\TREE\\O=org\\CN=admin",
            reprint("\\TREE\\O=org\\CN=admin", XdsDN.QSLASH_FORM, XdsDN.QSLASH_FORM));
        assertEquals("admin.users.org", reprint("admin.users.org", XdsDN.DOT_FORM, XdsDN.DOT_FORM));
        assertEquals("CN=admin.O=org", reprint("CN=admin.O=org", XdsDN.QDOT_FORM, XdsDN.QDOT_FORM));
        assertEquals("cn=a\\,b,o=org", reprint("cn=a\\,b,o=org", XdsDN.LDAP_FORM, XdsDN.LDAP_FORM));
        assertEquals("users\\admin", reprint("admin.users", XdsDN.DOT_FORM, XdsDN.SLASH_FORM));
        for (int form = XdsDN.SLASH_FORM; form <= XdsDN.LDAP_FORM; form++) {
            assertTrue(XdsDN.validateDelims(XdsDN.getDelims(form).toCharArray()));
        }
        assertEquals("qualified-dot", XdsDN.getFormString(XdsDN.QDOT_FORM));
        assertEquals(XdsDN.DOT_DELIMS, XdsDN.getDelims("dot"));
    }

    @Test
    public void mainPrintsTheRelativeDN() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            XdsDN.main(new String[] {"\\TREE\\org\\users", "\\TREE\\org\\users\\admin"});
            XdsDN.main(new String[] {"\\TREE\\org\\users\\admin", "\\TREE\\org\\drivers\\ad"});
        } finally {
            System.setOut(old);
        }
        assertEquals("users\\admin\n..\\drivers\\ad\n", out.toString().replace("\r", ""));
    }
}
