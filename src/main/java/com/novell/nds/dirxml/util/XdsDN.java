package com.novell.nds.dirxml.util;

import java.util.ArrayList;

/**
 * This class is a helper class for parsing DNs that uses the
 * <tt>&lt;delimiters&gt;</tt> element. The ancestor, equals, getName, and
 * copyTreeName methods make this class useful for comparing and manipulating
 * XDS delimited DNs.
 */

public class XdsDN {
    private static LocalizedMessageSource messageSource =
        new LocalizedMessageSource("com.novell.nds.dirxml.util.XdsDN");

    /**
     * Slash form - \dnA\dnB
     */
    public static final int SLASH_FORM = 0;
    /**
     * Quoted slash form - \"dnA\dnB\"
     */
    public static final int QSLASH_FORM = 1;
    /**
     * Dot form - .CN=A.O=B
     */
    public static final int DOT_FORM = 2;
    /**
     * Quoted dot form - ".CN=A.O=B"
     */
    public static final int QDOT_FORM = 3;
    /**
     * LDAP v3 string form - CN=A,O=B
     */
    public static final int LDAP_FORM = 4;
    /**
     * Custom/Unknown form
     */
    public static final int CUSTOM_FORM = 5;

    /**
     * DNs matching XDS slash delimeters
     */
    public static final String SLASH_DELIMS = "00.\\+=*'";
    /**
     * DNs matching XDS quoted slash delimeters
     */
    public static final String QSLASH_DELIMS = "10.\\+=*'";
    /**
     * DNs matching XDS dot delimeters
     */
    public static final String DOT_DELIMS = "00..+=*\\";
    /**
     * DNs matching XDS quoted dot delimeters
     */
    public static final String QDOT_DELIMS = "10..+=*\\";
    /**
     * DNs matching XDS LDAP delimeters
     */
    public static final String LDAP_DELIMS = "10,,+=*\\\r<>#;\"";

    // Indices of the settings within a delimiter array.
    public static final int DI_CFG_TYPED = 0;
    public static final int DI_CFG_ESC_STRINGS = 1;
    public static final int DI_REL = 2;
    public static final int DI_RDN = 3;
    public static final int DI_DV = 4;
    public static final int DI_VALUE = 5;
    public static final int DI_WILD = 6;
    public static final int DI_ESC = 7;
    public static final int DI_SIZE = 8;
    public static final int DI_EXTRA_QUOTED = DI_SIZE;

    /**
     * DEFS mask flag if setting is true
     */
    public static final char DELIM_CFG_TRUE = '1';
    /**
     * DEFS mask flag if setting is false
     */
    public static final char DELIM_CFG_FALSE = '0';

    public static final String illegalChars = "\uFEFF\uFFFE\uFFFD\uFFFF";

    /**
     * Scope - all objects matching the object plus objects below the object -
     * includes DN fragment matching
     */
    public static final int SCOPE_SUBTREE     = 0;
    /**
     * Scope - all objects below the object (object does not match)
     */
    public static final int SCOPE_SUBORDINATES  = 1;
    /**
     * Scope - this object (object <i>equals</i> entry DN)
     */
    public static final int SCOPE_ENTRY       = 2;

    public static final int ERR_NONE              = 0;
    public static final int ERR_INVALID_CHAR       = 1;

    private static final String NAME_SLASH = "slash";
    private static final String NAME_QSLASH = "qualified-slash";
    private static final String NAME_DOT = "dot";
    private static final String NAME_QDOT = "qualified-dot";
    private static final String NAME_LDAP = "ldap";
    private static final String NAME_CUSTOM =
        "custom";
    private static final String NAME_UNKNOWN =
        "unknown";

    /**
     * DN component.
     */
    public static class DNComponent {
        /**
         * Attribute type. An empty type means the component is untyped.
         */
        public String type;
        /**
         * Attribute value
         */
        public String value;
        /**
         * Next link in DN component list. A null indicates the end of a
         * list.
         */
        public DNComponent next;

        /**
         * Constructor
         *
         * @param type Attribute type. An empty type means untyped.
         * @param value Attribute value
         */
        public DNComponent(String type, String value) {
            this.type = type;
            this.value = value;
            next = null;
        }

        /**
         * Copy Constructor
         *
         * @param copy DNComponent to copy
         */
        public DNComponent(DNComponent copy) {
            this.type = copy.type;
            this.value = copy.value;
            this.next = null;
            if (copy.next != null) {
                this.next = new DNComponent(copy.next);
            }
        }

        /**
         * Returns the type of this component
         *
         * @return The type of this component.
         */
        public String getType() {
            return type;
        }

        /**
         * Returns the value of this component
         *
         * @return The value of this component.
         */
        public String getValue() {
            return value;
        }

        /**
         * Returns the next component in the component list or
         * null if there are no more.
         *
         * @return the next component or null.
         */
        public DNComponent getNext() {
            return next;
        }
    }

    private ArrayList components = null;
    private boolean bHasTreeName = false;
    private int parseErr = ERR_NONE;//default setting

    /**
     * Constructor thet takes a delimited DN and array of delimiters.
     *
     * @param delimited String form of the delimited DN.
     * @param delims Array of characters used as XDS delimiters.
     */
    public XdsDN(String delimited, char[] delims) {
        parseErr = parseDN(delimited, delims);
        if (parseErr != ERR_NONE) {
            components.clear();
        }
    }

    /**
     * Copy constructor
     *
     * @param copy The XdsDN to copy.
     */
    public XdsDN(XdsDN copy) {
        int n = copy.getComponentCount();
        this.components = new ArrayList(n);
        this.bHasTreeName = copy.hasTreeName();
        for (int i = 0; i < n; i++) {
            DNComponent c = copy.getComponent(i);
            this.components.add(new DNComponent(c));
        }
    }

    /**
     * Gets the appropriate delimiters for the given form constant.
     *
     * @param form One of the delimiter form constants.
     * @return The delimiter string or <code>null</code> if
     * the form constant is invalid.
     */
    public static String getDelims(int form) {
        switch (form) {
            case SLASH_FORM:
                return SLASH_DELIMS;
            case QSLASH_FORM:
                return QSLASH_DELIMS;
            case DOT_FORM:
                return DOT_DELIMS;
            case QDOT_FORM:
                return QDOT_DELIMS;
            case LDAP_FORM:
                return LDAP_DELIMS;
        }
        return null;
    }

    /**
     * Gets the appropriate delimiters for the given form name.
     *
     * @param form One of the form name strings.
     *
     * @return The delimiter string or <code>null</code> if
     * the form name is invalid.
     */
    public static String getDelims(String form) {
        if (form.equals(NAME_SLASH)) {
            return SLASH_DELIMS;
        } else if (form.equals(NAME_QSLASH)) {
            return QSLASH_DELIMS;
        } else if (form.equals(NAME_DOT)) {
            return DOT_DELIMS;
        } else if (form.equals(NAME_QDOT)) {
            return QDOT_DELIMS;
        } else if (form.equals(NAME_LDAP)) {
            return LDAP_DELIMS;
        } else {
            return null;
        }
    }

    /**
     * Returns the form string for the given form contant.
     *
     * @param form One of the form constants.
     *
     * @return The string corresponding to the given form.
     */
    public static String getFormString(int form) {
        switch (form) {
            case SLASH_FORM:
                return messageSource.getMessage(NAME_SLASH, null);
            case QSLASH_FORM:
                return messageSource.getMessage(NAME_QSLASH, null);
            case DOT_FORM:
                return messageSource.getMessage(NAME_DOT, null);
            case QDOT_FORM:
                return messageSource.getMessage(NAME_QDOT, null);
            case LDAP_FORM:
                return messageSource.getMessage(NAME_LDAP, null);
            case CUSTOM_FORM:
                return messageSource.getMessage(NAME_CUSTOM, null);
        }
        return messageSource.getMessage(NAME_UNKNOWN, null);
    }

    /**
     * Returns the form string for the given form delimeters.
     *
     * @param delims Delimiters. Use the value returned by the getDelims
     * methods.
     *
     * @return The string corresponding to the given form.
     */
    public static String getFormString(char[] delims) {
        String delimsString = new String(delims);

        if (delimsString.equals(SLASH_DELIMS)) {
            return messageSource.getMessage(NAME_SLASH, null);
        } else if (delimsString.equals(QSLASH_DELIMS)) {
            return messageSource.getMessage(NAME_QSLASH, null);
        } else if (delimsString.equals(DOT_DELIMS)) {
            return messageSource.getMessage(NAME_DOT, null);
        } else if (delimsString.equals(QDOT_DELIMS)) {
            return messageSource.getMessage(NAME_QDOT, null);
        } else if (delimsString.equals(LDAP_DELIMS)) {
            return messageSource.getMessage(NAME_LDAP, null);
        } else {
            return messageSource.getMessage(NAME_CUSTOM, null) + '(' +
                delimsString + ')';
        }
    }

    public int getParseErr() {
        return parseErr;
    }

    /**
     * Returns the number of DN components in the DN.
     *
     * @return The number of DN components in the DN.
     */
    public int getComponentCount() {
        return components.size();
    }

    public boolean hasTreeName() {
        return bHasTreeName;
    }

    public void setHasTreeName(boolean bHasTreeName) {
        this.bHasTreeName = bHasTreeName;
    }

    public void removeTreeName() {
        if (bHasTreeName && (components.size() > 0)) {
            components.remove(0);
            bHasTreeName = false;
        }
    }

    public void copyTreeName(XdsDN dn) {
        if (dn.hasTreeName() && (dn.getComponentCount() > 0)) {
            removeTreeName();
            DNComponent copy = dn.getComponent(0);
            DNComponent c = new DNComponent(copy);
            if (c.type.length() == 0) {
                c.type = "";
            }
            components.add(0, c);
            bHasTreeName = true;
        }
    }

    public void setTreeName(String treeName) {
        removeTreeName();
        DNComponent c = new DNComponent("", treeName);
        components.add(0, c);
        bHasTreeName = true;
    }

    /**
     * Returns the string containing only the tree name or <code>null</code>
     * if the XdsDN does not have a tree name.
     *
     * @return The tree name or <code>null</code> if no tree name.
     */
    public String getTreeName() {
        if (bHasTreeName) {
            return getComponent(0).value;
        }
        return null;
    }

    /**
     * Returns the quoted attribute value(s) of the last DN component.
     *
     * @param delims Delimiters. Use the value returned by the getDelims
     * methods.
     *
     * @return The quoted value(s) of the last DN component, joined by the
     * multi-value delimiter.
     */
    public String getName(char[] delims) {
        String s = "";
        DNComponent vc;

        if (components.size() == 0) {
            return s;
        }

        // Iterate over the list of attribute values
        vc = (DNComponent) components.get(components.size() - 1);
        while (vc != null) {
            s += quote(vc.value, delims);
            vc = vc.next;
            if (vc != null) {
                s += delims[DI_DV];
            }
        }
        return s;
    }

    /**
     * Returns a string containing the relative distinguished name of the
     * associated entry. RDN forms (attribute values plus delimiter) of
     * <code>n</code> DN components of the DN.
     *
     * @param delims Delimiters. Use the value returned by the getDelims
     * methods.
     * @param n The number of DN components to include in the RDN.
     *
     * @return The partial distinguished name.
     */
    public String getRDN(char[] delims, int n) {
        return getDNFragment(delims, -n, n, false);
    }

    /**
     * Returns a String array containing the distinguished name of the
     * associated entry's parent at <code>result[0]</code> and the
     * relative distinguished name of the associated entry at
     * <code>result[1]</code>. The DN is relative to the current delims.
     *
     * @param delims Delimiters. Use the value returned by the getDelims
     * methods.
     *
     * @return String array containing the parent DN at <code>result[0]</code>
     * and the RDN at <code>result[1]</code>
     */
    public String[] split(char[] delims) {
        String[] result = new String[2];
        if (components.size() > 1)
            result[0] = getDNFragment(delims, 0, components.size() - 1, true);
        else
            result[0] = "";
        if (components.size() > 0)
            result[1] = getDNFragment(delims, -1, 1, true);
        else
            result[1] = "";
        return result;
    }

    /**
     * Returns a String containing a DN or a sub-portion of the DN. The DN
     * is relative to the current delims.
     *
     * @param delims Delimiters. Use the value returned by the getDelims
     * methods.
     * @param pos Specifies the position relative to the end of the DN. A
     * value of 0 indicates the root. A negative value indicates an offset
     * relative to the current object. When this parameter is negative, the
     * first component used is the component identified by
     * <code>(pos + # of DN components)</code>. A value of -1 identifies the
     * current object and a value of -2 identifies the current object's parent.
     * @param n Number of DN components to include.
     * @param bWithTree Includes the tree name if <code>true</code>.
     *
     * @return The DN fragment.
     */
    public String getDNFragment(
        char[] delims,
        int pos,
        int n,
        boolean bWithTree) {
        int             fragIncr, fragIdx;
        DNComponent     c;

        boolean valuesFirst =
            (delims[DI_RDN] == delims[DI_REL]);
        boolean typedObj =
            (delims[DI_CFG_TYPED] == DELIM_CFG_TRUE);
        StringBuffer sb = new StringBuffer();

        int nComps = components.size();
        if (pos < 0) {
            pos = nComps + pos;
            if (pos < 0)  pos = 0;
        }

        if (n < 0) {
            n = nComps + 1 + n;
            if (n < 0)  n = 0;
        }

        if ((pos + (long)n) > nComps)  n = nComps - pos;

        if (valuesFirst) {
            fragIncr = -1;
            fragIdx  = pos + n - 1;
        } else {
            fragIncr = 1;
            fragIdx  = pos;
        }

        if (!valuesFirst && bWithTree && bHasTreeName && (pos == 0)) {
            sb.append(delims[DI_RDN]);
        }

        while (n-- > 0) {
            c = (DNComponent) components.get(fragIdx);
            appendComponent(sb, c, delims, typedObj);
            if (n > 0) {
                sb.append(delims[DI_RDN]);
            }
            fragIdx += fragIncr;
        }

        return sb.toString();
    }

    /**
     * Returns a String containing the distinguished name of the associated
     * entry relative to the current delims.
     *
     * @param delims Delimiters. Use the value returned by the getDelims
     * methods.
     *
     * @return The distinguished name.
     */
    public String getDN(char[] delims) {
        return getDNFragment(delims, 0, components.size(), true);
    }

    /**
     * Returns a String containing the entry's distinguished name relative to
     * the context specified by the DN parameter. If the delimiters put values
     * first or the tree names of the two DNs differ, the complete
     * distinguished name is returned (i.e., this is identical to
     * <code>getDN()</code>). The DN is relative to the current delims.
     *
     * @param dn Relative DN. The result DN is generated relative to this DN.
     * @param delims Delimiters. Use the value returned by the getDelims
     * methods.
     *
     * @return The relative distinguished name.
     */
    public String getRelativeDN(XdsDN dn, char[] delims) {
        if ((delims[DI_RDN] == delims[DI_REL]) ||
            (hasTreeName() && (!dn.hasTreeName())) ||
            ((!hasTreeName()) && dn.hasTreeName())) {
            return getDNFragment(delims, 0, components.size(), true);
        }

        if (hasTreeName() && dn.hasTreeName()) {
            String tn = getTreeName();
            String dnTn = dn.getTreeName();
            if (!tn.equals(dnTn)) {
                return getDNFragment(delims, 0, components.size(), true);
            }
        }

        int        i;
        int dnCnt = dn.getComponentCount();
        int meCnt = getComponentCount();
        int len = dnCnt < meCnt ? dnCnt : meCnt;
        int outer, inner;

        for (i = 0; i < len; ++i) {
            if (!matchComponent(getComponent(i), dn.getComponent(i))) {
                break;
            }
        }

        // Number of DN components to use from dn of callee to generate
        // relative DN
        outer = dnCnt - i;

        // Number of DN components to use from this (start at 0) to generate
        // relative DN.
        inner = meCnt - i;

        // If this and dn are equivalent, then add one to outer and one to
        // inner. Subtract one from i so extra component is included.
        if(outer == 0) {
            outer++;
            inner++;
            i--;
        }

        StringBuffer sb = new StringBuffer();
        for (int j=0; j<outer-1; j++) {
            sb.append(delims[DI_REL]);
            sb.append(delims[DI_REL]);
            sb.append(delims[DI_RDN]);
        }
        sb.append(getDNFragment(delims, i, inner, false));
        return sb.toString();
    }

    /**
     * XDS DN parser
     *
     * @param delimited String form of the delimited DN.
     *
     * @param delims Character array of delimiters to use for parsing the DN.
     *
     * @return ERR_NONE if parsing is successful or a ERR_xxx value if
     * unsuccessful.
     */
    protected int parseDN(
        String delimited,
        char[] delims) {
        int           i;
        StringBuffer  value = new StringBuffer();
        StringBuffer  type = new StringBuffer();
        DNComponent   component = null, last = null;
        boolean       valuesFirst =
            (delims[DI_RDN] == delims[DI_REL]);

        components = new ArrayList();
        delimited = delimited.trim();
        i = 0;
        if ((delimited.length() > 0) && (delimited.charAt(0) == delims[DI_RDN])) {
            bHasTreeName = true;
            i++;
        }

        for ( ; i<delimited.length(); ++i) {
            char c = delimited.charAt(i);

            if (c == delims[DI_ESC]) {
                if (i == delimited.length() - 1) {
                    return ERR_INVALID_CHAR;
                }

                // Escape sequence - add the next character to the value
                // as is.
                value.append(delimited.charAt(++i));
                continue;
            }

            if (c == delims[DI_RDN]) {
                component = new DNComponent(
                    type.toString().trim(),
                    value.toString().trim());
                type.setLength(0);
                value.setLength(0);
                if (last == null) {
                    if (valuesFirst) {
                        components.add(0, component);
                    } else {
                        components.add(component);
                    }
                } else {
                    last.next = component;
                    last = null;
                }

            } else if (c == delims[DI_DV]) {
                component = new DNComponent(
                    type.toString().trim(),
                    value.toString().trim());
                type.setLength(0);
                value.setLength(0);
                if (last == null) {
                    if (valuesFirst) {
                        components.add(0, component);
                    } else {
                        components.add(component);
                    }
                } else {
                    last.next = component;
                }
                last = component;

            } else if (c == delims[DI_VALUE]) {
                if (type.length() != 0) {
                    return ERR_INVALID_CHAR;
                }
                type.append(value.toString().trim());
                value.setLength(0);

            } else {
                value.append(c);
            }

        }

        if (value.length() != 0) {
            component = new DNComponent(
                type.toString().trim(),
                value.toString().trim());
            if (last == null) {
                if (valuesFirst) {
                    components.add(0, component);
                } else {
                    components.add(component);
                }
            } else {
                last.next = component;
                component = null;
            }
        }

        return ERR_NONE;
    }

    public boolean hasAncestor(XdsDN dn) {
        // This DN must have more components than specified by the object
        int myCount = getComponentCount();
        int deCount = dn.getComponentCount();

        if (deCount == 0) {
            return dn.hasTreeName();
        }

        if (myCount <= deCount) {
            return false;
        }

        for (int i=0; i<deCount; ++i) {
            if (!matchComponent(getComponent(i), dn.getComponent(i))) {
                return false;
            }
        }

        return true;
    }

    public boolean checkScope(XdsDN entry, int scope) {
        int i, myCount, deCount;
        int mine, decmp;
        boolean sameTreeState = true;

        if ((getParseErr() != ERR_NONE) || (entry.getParseErr() != ERR_NONE)) {
            return false;
        }

        mine = 0;
        myCount = getComponentCount();
        if (!hasTreeName()) {
            ++myCount;
            sameTreeState = false;
        }

        decmp = 0;
        deCount = entry.getComponentCount();
        if (!entry.hasTreeName()) {
            ++deCount;
            sameTreeState = false;
        }

        // This DN must have more components than specified by the object
        if (myCount < deCount) {
            return false;
        }

        if (scope == SCOPE_ENTRY && myCount != deCount) {
            return false;
        }

        if (scope == SCOPE_SUBORDINATES && myCount == deCount) {
            return false;
        }

        // If both DNs have tree names, the tree names are compared too;
        // otherwise the tree names are skipped.
        if (sameTreeState) {
            i = 0;
        }
        else {
            i = 1;
            if (hasTreeName()) {
                ++mine;
            }
            if (entry.hasTreeName()) {
                ++decmp;
            }
        }

        while (i<deCount) {
            if (!matchComponent(
                getComponent(mine++),
                entry.getComponent(decmp++))) {
                return false;
            }
            ++i;
        }

        return true;
    }

    public boolean equals(XdsDN entry) {
        return checkScope(entry, SCOPE_ENTRY);
    }

    public boolean matchComponent(DNComponent c1, DNComponent c2) {
        if (c1.type.length() > 0 && c2.type.length() > 0) {
            if (!c1.type.equalsIgnoreCase(c2.type)) {
                return false;
            }
        }

        if (!c1.value.equalsIgnoreCase(c2.value)) {
            return false;
        }

        if (c1.next != null) {
            if (c2.next == null) {
                return false;
            }

            return matchComponent(c1.next, c2.next);
        } else if (c2.next != null) {
            return false;
        }

        return true;
    }

    public DNComponent getComponent(int i) {
        return (DNComponent) components.get(i);
    }

    public static void main(String[] args) {
        if (args.length == 2) {
            XdsDN d1 = new XdsDN(args[0], SLASH_DELIMS.toCharArray());
            XdsDN d2 = new XdsDN(args[1], SLASH_DELIMS.toCharArray());
            System.out.println(d2.getRelativeDN(d1, SLASH_DELIMS.toCharArray()));
        }
    }

    public static boolean validateDelims(char[] delims) {
        String delimsString;

        if (delims.length < DI_SIZE) {
            return false;
        }

        if (delims[DI_REL] == '\0') {
            return false;
        }

        if (delims[DI_CFG_TYPED] != DELIM_CFG_TRUE
            && delims[DI_CFG_TYPED] != DELIM_CFG_FALSE) {
            return false;
        }

        if (delims[DI_CFG_ESC_STRINGS] != DELIM_CFG_TRUE
            && delims[DI_CFG_ESC_STRINGS] != DELIM_CFG_FALSE) {
            return false;
        }

        delimsString = new String(delims);
        int dupCheckStart = (delims[DI_RDN] == delims[DI_REL]) ? DI_RDN : DI_REL;
        for (int i=dupCheckStart; i<DI_SIZE; ++i) {
             if (illegalChars.indexOf(delims[i]) != -1) {
                return false;
            }

            // Verify no duplicates
            if (delimsString.indexOf(delims[i], i+1) != -1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Performs the specified escapesequence string quoting of a String
     *
     * @param value The value to escape.
     * @param delims Delimiters. All escape enabled delimeters except the
     * wildcard are checked.
     *
     * @return A String containing an escape sequence value.
     *
     * @exception NullPointerException If value is <code>null</code>.
     */
    public static String quote(
        String value,
        char[] delims) {
        int startDel = DI_RDN;
        StringBuffer buf;
        if (delims.length <= DI_ESC) {
            return value;
        }

        buf = new StringBuffer(value.length()*2);
        for (int i=0; i<value.length(); ++i) {
            char c = value.charAt(i);

            if (i == 0) {
                startDel = DI_REL;
            } else {
                startDel = DI_RDN;
            }

            for (int j=startDel; j<delims.length; ++j) {
                // Don't escape wildcard.
                if ((j != DI_WILD) && (c == delims[j])) {
                    buf.append(delims[DI_ESC]);
                    break;
                }
            }
            buf.append(c);
        }
        return buf.toString();
    }

    public static void appendComponent(
        StringBuffer sb,
        DNComponent c,
        char[] delims,
        boolean typedObj) {
        while(c != null) {
            if (typedObj && c.type.length() != 0) {
                sb.append(quote(c.type, delims));
                sb.append(delims[DI_VALUE]);
            }

            // An untyped value of one or two relative delimiters is not quoted
            if (c.type.length() == 0
                && ((c.value.length() == 1
                        && c.value.charAt(0) == delims[DI_REL])
                    || (c.value.length() == 2
                        && c.value.charAt(0) == delims[DI_REL]
                        && c.value.charAt(1) == delims[DI_REL]))) {
                sb.append(c.value);
            } else {
                sb.append(quote(c.value, delims));
            }

            c = c.next;
            if (c != null) {
                sb.append(delims[DI_DV]);
            }
        }
    }
}
