package com.novell.nds.wire;

import com.novell.nds.dconst.DConst;

/**
 * Definition of delimiters used to separate RDNs and attribute label from value in DN strings.
 */
public abstract class UTName {
    /*
     * Delimiter sets; index 2 (DI_REL) is the relative-name delimiter, index 3 (DI_RDN) the RDN
     * delimiter and index 7 (DI_ESC) the escape character.
     */

    public static final char[] DotDelims // XPLAT
    = { '1', '1', '.', '.', '+', '=', '*', '\\' };

    public static final char[] LDAPDelims // XPLAT
    = { '1', '1', ',', ',', '+', '=', '*', '\\' };

    public static final char[] TypelessDotDelims // XPLAT
    = { '0', '1', '.', '.', '+', '=', '*', '\\' };

    /**
     * Index 3 differs from index 2 here and the escape is an apostrophe. TrailingDelim therefore
     * always returns -1 for slash sets.
     */
    public static final char[] SlashDelims // XPLAT
    = { '1', '1', '.', '\\', '+', '=', '*', '\'' };

    public static final char[] TypelessSlashDelims // XPLAT
    = { '0', '1', '.', '\\', '+', '=', '*', '\'' };

    public static final char[] SAPDelims // XPLAT
    = { '0', '1', '.', '&', '#', '=', '*', '^' };

    /*
     * Names of the special trees.
     */

    public static final String rootName // XPLAT
    = "[Root]";

    public static final String publicName // XPLAT
    = "[Public]";
    public static final String anythingName // XPLAT
    = "[Anything]";
    public static final String nothingName // XPLAT
    = "[Nothing]";
    public static final String creatorName // XPLAT
    = "[Creator]";
    public static final String selfName // XPLAT
    = "[Self]";

    public static final String maskName // XPLAT
    = "[Inheritance Mask]";

    public static final String supervisorName // XPLAT
    = "[Supervisor]";

    public static final String rootTemplateName // XPLAT
    = "[Root Template]";
    public static final String thisName // XPLAT
    = "[This]";
    public static final String dynamicDNName // XPLAT
    = "[DynamicDN]";
    public static final String utnPseudoServerName // XPLAT
    = "[Pseudo Server]";
    public static final String utnDotVRoot // XPLAT
    = ".+.";
    public static final String utnSchemaRoot // XPLAT
    = "[Schema Root]";
    public static final String evilSelfName // XPLAT
    = "[Self][Inheritance Mask]";

    public static final String networkAddressName // XPLAT
    = "Network Address";

    public static final String publicKeyName // XPLAT
    = "Public Key";
    public static final String guidName // XPLAT
    = "Guid";
    public static final String utnObjectClass // XPLAT
    = "Object Class";

    static private final String specialTrees[] = { rootName, evilSelfName, publicName, creatorName,
            selfName, maskName, supervisorName, rootTemplateName, anythingName, nothingName,
            thisName, dynamicDNName, };

    public static final String utnNCPServerName // XPLAT
    = "NCP Server";

    // Byte order mark and Unicode non-characters.
    public static final char illegalChars[] = { DConst.UNI_BYTE_ORDER_MARK,
            DConst.UNI_SWAPPED_BYTE_ORDER_MARK,
            DConst.UNI_REPLACEMENT_CHAR,
            DConst.UNI_NON_CHAR,
    };

    /**
     * Returns TRUE if the passed character is one that functions as a space.
     */
    static private boolean IS_SPACE(char c) {
        // An underscore counts as a space in names.
        return (c == ' ' || c == '_');
    }

    /**
     * Returns the offset of the first non-space character at or after off.
     */
    static private int EatWhite(String str, int off) {
        while (off < str.length() && IS_SPACE(str.charAt(off)))
            off++;
        return off;
    }

    /**
     * Returns the delims for the rest of the name, based on the first RDN.
     */
    static public char[] StandardDelims(String name) {
        char c;
        int off;

        off = EatWhite(name, 0);
        // The name must contain a non-space character. An empty or all-space name, or a trailing
        // lone backslash, makes charAt throw StringIndexOutOfBoundsException.
        if (name.charAt(off) == '\\') {
            off++;
            // A leading backslash followed by =, +, . or a backslash is an escape in dot syntax.
            // Any other follower marks slash syntax. For example, "\\." gives DotDelims and "\\O"
            // gives SlashDelims.
            if ((c = name.charAt(off)) == '=' || c == '+' || c == '.' || c == '\\') {
                return DotDelims;
            } else {
                return SlashDelims;
            }
        } else {
            return DotDelims;
        }
    }

    /**
     * Returns true if the two names are the same, ignoring case and surrounding white space.
     */
    static private boolean SameNameString(char escape1, String name1, // XPLAT
            char escape2, String name2 // XPLAT
    ) {
        int off1, off2;

        off1 = 0;
        off2 = 0;
        off1 = EatWhite(name1, off1);
        off2 = EatWhite(name2, off2);

        while (off1 < name1.length()) {

            if (off2 >= name2.length()) {
                off1 = EatWhite(name1, off1);
                return (off1 >= name1.length());
            }

            char c1 = name1.charAt(off1);
            char c2 = name2.charAt(off2);

            // Handle escape character
            if (c1 == escape1) {
                // Advance past the escape char. If this causes the pointer
                // to go beyond the end of the name (improperly terminated string)
                // then treat the string as terminated by the final char.
                off1++;
                if (off1 >= name1.length()) {
                    // A trailing escape in name1 matches only when exactly one character remains
                    // in name2 and that character is name2's escape.
                    return (((name2.length() - off2) == 1) && (c2 == escape2));
                }
                c1 = name1.charAt(off1);
            }

            // Do the same for name2; an escape at the end of name2 never matches.
            if (c2 == escape2) {
                off2++;
                if (off2 >= name2.length()) {
                    return false;
                }
                c2 = name2.charAt(off2);
            }

            if (IS_SPACE(c1)) {
                // If we're in WhiteSpace in name1, look for a matching
                // token in name2.
                if (!IS_SPACE(c2)) {
                    return false;
                }
                // A run of spaces in one name matches a run of any length in the other.
                do {
                    off1++;
                } while (off1 < name1.length() && IS_SPACE(name1.charAt(off1)));
                do {
                    off2++;
                } while (off2 < name2.length() && IS_SPACE(name2.charAt(off2)));

            } else if (Character.toUpperCase(c1) != Character.toUpperCase(c2)) {
                // Chars differ.
                return false;
            } else {
                // Chars match, ignoring case.
                off1++;
                off2++;
            }
        }

        // got to end of name1 without finding any mismatches.
        // return TRUE if we're at end of name2 too
        off2 = EatWhite(name2, off2);
        // Trailing spaces in name2 are ignored, just like leading ones.
        return (off2 >= name2.length());
    }

    /*
     * Returns the index of the unescaped trailing RDN delimiter, or -1 if there is none.
     */
    static public int TrailingDelim(String name, // XPLAT
            int startrdn, char delims[]) {
        char escape = delims[DConst.DI_ESC];
        int name_end = 0;

        // Only delimiter sets whose index 2 and 3 are equal are checked, which means the dot and
        // LDAP sets. A null name gives -1.
        if (name == null || delims[DConst.DI_REL] != delims[DConst.DI_RDN]) {
            return -1;
        } else {
            name_end = name.length();

            // Scans backward from the end, skipping spaces. The first other character must be an
            // unescaped delimiter. For example, with dot delimiters and startrdn 0, "a.b. " gives
            // 3, while "a.b\\." gives -1.
            while (name_end != startrdn) {
                name_end--;
                if (!IS_SPACE(name.charAt(name_end))) {
                    if (name.charAt(name_end) == delims[DConst.DI_RDN]
                            && ((name_end == startrdn) || name.charAt(name_end - 1) != escape))
                        return name_end;
                    return -1;
                }
            }
            return -1;
        }
    }

    /*
     * Returns the special [tree] name matching this DN, or null if it is not one.
     */
    static public String IsSpecialDN(String name, char delims[]) {
        int i;
        int off1;
        // With no delimiters supplied, they are inferred from the start of the name.
        if (delims == null) {
            delims = StandardDelims(name);
        }
        char escape = delims[DConst.DI_ESC];

        off1 = EatWhite(name, 0);
        // After leading spaces the name must begin with the delimiter at index 3. The
        // post-increment steps past it.
        if (name.charAt(off1++) != delims[DConst.DI_RDN])
            return null;

        // Dot-style sets additionally require an unescaped trailing delimiter, which ends the name.
        int end = name.length();
        if (delims[DConst.DI_REL] == delims[DConst.DI_RDN]) {
            if ((end = TrailingDelim(name, off1, delims)) == -1)
                return null;
        }

        for (i = 0; i < specialTrees.length; i++) {
            if (SameNameString(escape, name.substring(off1, end), // XPLAT
                    '\\', specialTrees[i] // XPLAT
            )) {
                return specialTrees[i];
            }
        }
        return null;
    }
}
