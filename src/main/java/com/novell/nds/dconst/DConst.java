package com.novell.nds.dconst;

/**
 * General NDS constants
 *
 *
 */
public abstract class DConst
{
    /**
     * Maximum number of Unicode characters in a DS RDN.
     */
    public static final int MAX_RDN_CHARS                = 128;

    /**
     * Maximum number of Unicode characters in a DS DN.
     */
    public static final int MAX_DN_CHARS                 = 256;

    /**
     * Maximum number of characters in a schema name.
     */
    public static final int MAX_SCHEMA_NAME_CHARS        = 32;
    /**
     * These limits count characters, not bytes. Only the SAP name allows 47; the others allow 32.
     */
    public static final int MAX_TREE_NAME_CHARS          = 32;
    public static final int MAX_SAP_NAME_CHARS           = 47;
    public static final int MAX_OS_NAME_CHARS            = 32;
    public static final int MAX_VENDOR_NAME_CHARS        = 32;
    public static final int MAX_HARDWARE_NAME_CHARS      = 32;

    /**
     * Maximum number of bytes in a DS RDN.
     */
    public static final int MAX_RDN_BYTES                = 258;

    /**
     * Maximum number of bytes in a DS DN.
     */
    public static final int MAX_DN_BYTES                 = 514;

    /**
     * Maximum number of bytes in a schema name.
     */
    public static final int MAX_SCHEMA_NAME_BYTES        = 66;

    /**
     * Maximum size of an ASN1 name in bytes.
     */
    public static final int MAX_ASN1_NAME                = 32;

    /**
     * Maximum size of length and attribute value constraints.
     */
    public static final int MAX_VALUE                    = 64512;

    /**
     * Maximum number of values in an RDN.
     */
    public static final int MAX_VALUES_IN_RDN            = 64;

    /**
     * Maximum number of RDNs in a DS DN.
     */
    public static final int MAX_RDNS_IN_DN               = 129;

    /**
     * Maximum size of the longest single-byte name.
     */
    public static final int MAX_TUNED_NAME_SIZE          = 3106;

    /**
     * Maximum space required natively per character value for local code pages,
     * such as double-byte character code pages.
     */
    public static final int MAX_LOCAL_CHAR_SIZE          = 5;

    /**
     * Maximum size of a local, internal DN.
     */
    public static final int MAX_LOCAL_DN_SIZE            = (MAX_DN_CHARS * MAX_LOCAL_CHAR_SIZE) + 1;

    /**
     * Maximum number of bytes in a DS GUID value
     */
    public static final int MAX_GUID_SIZE                = 128;

    /**
     * Indicates an invalid DI type (an uninitialized state).
     */
    public static final int DI_INVALID                   = -1;

    /**
     * Index of the typed-name flag in a delimiter string.
     */
    public static final int DI_CFG_TYPED                 = 0;

    /**
     * Index of the escaped-strings flag in a delimiter string.
     */
    public static final int DI_CFG_ESC_STRINGS           = 1;

    /**
     * Slots 2 to 8 of a delimiter string, following the two flag slots DI_CFG_TYPED and
     * DI_CFG_ESC_STRINGS. Each index names the slot that holds that delimiter.
     */
    public static final int DI_REL                       = 2;
    public static final int DI_RDN                       = 3;
    public static final int DI_DV                        = 4;
    public static final int DI_VALUE                     = 5;
    public static final int DI_WILD                      = 6;
    public static final int DI_ESC                       = 7;
    public static final int DI_EOS                       = 8;
    /**
     * DI_COUNT is one past DI_EOS, so it is the number of slots (0 through 8) and must move if an
     * index is added.
     */
    public static final int DI_COUNT                     = 9;

    /**
     * Value of a set flag in a delimiter string.
     */
    public static final char DELIM_CFG_TRUE              = '1';

    /**
     * Value of a cleared flag in a delimiter string.
     */
    public static final char DELIM_CFG_FALSE             = '0';

    /**
     * The delimiter used to indicate wildcard.
     */
    public static final char DELIM_WILD                  = '*';

    /**
     * The delimiter used to indicate an assignment.
     */
    public static final char DELIM_VALUE                 = '=';

    /**
     * The delimiter used to separate values in an RDN.
     */
    public static final char DELIM_DV                    = '+';

    /**
     * The delimiter used to separate RDNs in a qualified DN.
     */
    public static final char DELIM_DF_RDN                = '.';

    /**
     * The delimiter used to separate RDNs in an LDAP DN.
     */
    public static final char DELIM_DF_LDAP               = ',';

    /**
     * The delimiter used to escape a character inside a DN.
     */
    public static final char DELIM_DF_ESCAPE            = '\\';

    /**
     * The delimiter used to separate RDNs in a canonical DN.
     */
    public static final char DELIM_SF_RDN               = DELIM_DF_ESCAPE;

    /**
     * The delimiter used to escape a character inside a value.
     */
    public static final char DELIM_SF_ESCAPE             = '\'';

    /**
     * The delimiter used to indicate a relative name inside a value.
     */
    public static final char DELIM_SF_RELATIVE           = '.';

    /**
     *  The delimiter used to escape some characters in SAP names.
     */
    public static final char DELIM_SAP_ESCAPE            = '^';

    /**
     * Unicode byte order marks and special characters.
     */
    public static final char UNI_BYTE_ORDER_MARK         = 0xFEFF;
    /**
     * A leading 0xFFFE in a UTF-16 stream means the bytes are in the opposite order from the
     * reader's. 0xFFFF is a Unicode noncharacter and never valid text.
     */
    public static final char UNI_SWAPPED_BYTE_ORDER_MARK = 0xFFFE;
    public static final char UNI_REPLACEMENT_CHAR        = 0xFFFD;
    public static final char UNI_NON_CHAR                = 0xFFFF;

    /**
     * The brackets are part of each special name, as in "[Root]", not delimiters added around it.
     */
    public static final String DS_ROOT_NAME              = "[Root]";
    public static final String DS_PUBLIC_NAME            = "[Public]";
    public static final String DS_MASK_NAME              = "[Inheritance Mask]";
    public static final String DS_CREATOR_NAME           = "[Creator]";
    public static final String DS_SELF_NAME              = "[Self]";
    public static final String DS_THIS_NAME              = "[This]";
    public static final String DS_ALL_ATTRS_NAME         = "[All Attributes Rights]";
    public static final String DS_ENTRY_RIGHTS_NAME      = "[Entry Rights]";

    /**
     * Syntax IDs run contiguously from 0 to 28, so they can index an array of SYNTAX_COUNT
     * entries.
     */
    public static final int SYN_UNKNOWN                  = 0;
    public static final int SYN_DIST_NAME                = 1;
    public static final int SYN_CE_STRING                = 2;
    public static final int SYN_CI_STRING                = 3;
    public static final int SYN_PR_STRING                = 4;
    public static final int SYN_NU_STRING                = 5;
    public static final int SYN_CI_LIST                  = 6;
    public static final int SYN_BOOLEAN                  = 7;
    public static final int SYN_INTEGER                  = 8;
    public static final int SYN_OCTET_STRING             = 9;
    public static final int SYN_TEL_NUMBER               = 10;
    public static final int SYN_FAX_NUMBER               = 11;
    public static final int SYN_NET_ADDRESS              = 12;
    public static final int SYN_OCTET_LIST               = 13;
    public static final int SYN_EMAIL_ADDRESS            = 14;
    public static final int SYN_PATH                     = 15;
    public static final int SYN_REPLICA_POINTER          = 16;
    public static final int SYN_OBJECT_ACL               = 17;
    public static final int SYN_PO_ADDRESS               = 18;
    public static final int SYN_TIMESTAMP                = 19;
    public static final int SYN_CLASS_NAME               = 20;
    public static final int SYN_STREAM                   = 21;
    public static final int SYN_COUNTER                  = 22;
    public static final int SYN_BACK_LINK                = 23;
    public static final int SYN_TIME                     = 24;
    public static final int SYN_TYPED_NAME               = 25;
    public static final int SYN_HOLD                     = 26;
    public static final int SYN_INTERVAL                 = 27;
    public static final int SYN_BLOB                     = 28;
    /**
     * One past SYN_BLOB (28 + 1 = 29). A new syntax ID needs this raised in step.
     */
    public static final int SYNTAX_COUNT                 = 29;

    public static final int DS_DOS                       = 0;
    public static final int DS_MACINTOSH                 = 1;
    public static final int DS_UNIX                      = 2;
    public static final int DS_FTAM                      = 3;
    public static final int DS_OS2                       = 4;

    /**
     * Replica types are contiguous from 0 to 5, and RT_COUNT is one past the last.
     */
    public static final int RT_MASTER                    = 0;
    public static final int RT_SECONDARY                 = 1;
    public static final int RT_READONLY                  = 2;
    public static final int RT_SUBREF                    = 3;
    public static final int RT_SPARSE_WRITE              = 4;
    public static final int RT_SPARSE_READ               = 5;
    public static final int RT_COUNT                     = 6;

    /**
     * Single bits (0x8000, 0x4000, 0x2000), so they combine with OR and are tested with AND.
     */
    public static final int RF_NO_HIDDEN                 = 0x8000;
    public static final int RF_NO_SECURE                 = 0x4000;
    public static final int RF_CACHE_ONLY                = 0x2000;

    /**
     * Replica states are not contiguous: 9 to 10, 14 to 47, 50 to 63 and 67 to 79 are unused, so a
     * table of RS_COUNT entries has holes.
     */
    public static final int RS_ON                        = 0;
    public static final int RS_NEW_REPLICA               = 1;
    public static final int RS_DYING_REPLICA             = 2;
    public static final int RS_LOCKED                    = 3;
    public static final int RS_CRT_0                     = 4;
    public static final int RS_CRT_1                     = 5;
    public static final int RS_TRANSITION_ON             = 6;
    public static final int RS_DEAD_REPLICA              = 7;
    public static final int RS_BEGIN_ADD                 = 8;
    public static final int RS_MASTER_START              = 11;
    public static final int RS_MASTER_DONE               = 12;
    public static final int RS_FEDERATED                 = 13;
    public static final int RS_SS_0                      = 48;
    public static final int RS_SS_1                      = 49;
    public static final int RS_JS_0                      = 64;
    public static final int RS_JS_1                      = 65;
    public static final int RS_JS_2                      = 66;
    public static final int RS_MS_0                      = 80;
    public static final int RS_MS_1                      = 81;
    /**
     * One past RS_MS_1 (81 + 1 = 82), not the number of defined states, which is 19.
     */
    public static final int RS_COUNT                     = 82;

/* Network Types */
    public static final int NT_IPX                       = 0;
    public static final int NT_IP                        = 1;
    public static final int NT_SDLC                      = 2;
    public static final int NT_TOKENRING_ETHERNET        = 3;
    public static final int NT_OSI                       = 4;
    public static final int NT_APPLETALK                 = 5;
    public static final int NT_NETBEUI                   = 6;
    public static final int NT_SOCKADDR                  = 7;
    /**
     * Four socket-address variants, each marked as taking the NT_SOCKADDR form.
     */
    public static final int NT_UDP                       = 8;        /* NT_SOCKADDR */
    public static final int NT_TCP                       = 9;        /* NT_SOCKADDR */
    public static final int NT_UDP6                      = 10;       /* NT_SOCKADDR */
    public static final int NT_TCP6                      = 11;       /* NT_SOCKADDR */
    public static final int NT_INTERNAL                  = 12;
    public static final int NT_URL                       = 13;
    /**
     * One past NT_URL (13 + 1 = 14).
     */
    public static final int NT_COUNT                     = 14;

/* Network Status */
    public static final int DS_UNKNOWN                   = 0;
    /**
     * These reuse 0, 1 and 2 from DS_DOS, DS_MACINTOSH and DS_UNIX above, so the DS_ prefix alone
     * does not tell the two groups apart.
     */
    public static final int DS_DOWN                      = 1;
    public static final int DS_UP                        = 2;

    public static final int IPX_ADDRESS_LEN              = 12;
    /**
     * 4 address bytes plus a 2-byte port make 6.
     */
    public static final int IP_ADDRESS_LEN               = 6;        /* includes 2-byte port */
    /**
     * 18 is a 16-byte IPv6 address plus 2 bytes, the same 2-byte margin IP_ADDRESS_LEN keeps over
     * a 4-byte IPv4 address.
     */
    public static final int IP6_ADDRESS_LEN              = 18;

    /**
     * Post-office address types start at 1, not 0, so 0 matches none of them.
     */
    public static final int SMF70                        = 1;        /* PO_ADDRESS */
    public static final int SMF71                        = 2;        /* PO_ADDRESS */
    public static final int SMTP                         = 3;        /* PO_ADDRESS */
    public static final int X400                         = 4;        /* PO_ADDRESS */
    public static final int SNADS                        = 5;        /* PO_ADDRESS */
    public static final int PROFS                        = 6;        /* PO_ADDRESS */

    public static final int REPLICA_SAP_ROOT_MOST        = 0;
    public static final int REPLICA_SAP_NEVER            = 1;
    public static final int REPLICA_SAP_ALWAYS           = 2;

    public static final int BKR_CREATE_DIBSET            = 0;
    public static final int BKR_RESTORE_ENTRIES          = 1;
    public static final int BKR_RESTORE_PARTITIONS       = 2;
    public static final int BKR_RESTORE_FILE             = 3;
    public static final int BKR_RESTORE_BASE             = 4;
    public static final int BKR_RESTORE_STREAMS          = 5;

    /**
     * Only 0 and 3 are defined; 1 and 2 match neither constant.
     */
    public static final int FEDERATION_NORMAL            = 0;
    public static final int FEDERATION_FIXED_SCHEMA      = 3;

    public static final String DNS_TREE_NAME             = "dns";

/*
 * Effective Rights
 */
    public static final int DS_DYNAMIC_ACL               = 0x20000000;
    /**
     * Entry rights are single bits, and 0x20 is left out of the set.
     */
    public static final int DS_ENTRY_BROWSE              = 0x00000001;
    public static final int DS_ENTRY_ADD                 = 0x00000002;
    public static final int DS_ENTRY_DELETE              = 0x00000004;
    public static final int DS_ENTRY_RENAME              = 0x00000008;
    public static final int DS_ENTRY_SUPERVISOR          = 0x00000010;
    public static final int DS_ENTRY_INHERIT_CTL         = 0x00000040;
    /**
     * 0x01|0x02|0x04|0x08|0x10|0x40 = 0x5F. DS_DYNAMIC_ACL lies outside the mask.
     */
    public static final int DS_ENTRY_MASK                = (DS_ENTRY_BROWSE|DS_ENTRY_ADD|
                                                            DS_ENTRY_DELETE|DS_ENTRY_RENAME|
                                                            DS_ENTRY_SUPERVISOR|DS_ENTRY_INHERIT_CTL);

    /**
     * Attribute rights share bit values with entry rights (0x01 is browse for an entry but compare
     * for an attribute), so a rights word must be read with the mask of its own kind.
     */
    public static final int DS_ATTR_COMPARE              = 0x00000001;
    public static final int DS_ATTR_READ                 = 0x00000002;
    public static final int DS_ATTR_WRITE                = 0x00000004;
    public static final int DS_ATTR_SELF                 = 0x00000008;
    public static final int DS_ATTR_SUPERVISOR           = 0x00000020;
    public static final int DS_ATTR_INHERIT_CTL          = 0x00000040;
    public static final int DS_ATTR_RBS                  = 0x40000000;
    /**
     * 0x01|0x02|0x04|0x08|0x20|0x40 = 0x6F. DS_ATTR_RBS lies outside the mask, and 0x10 is not an
     * attribute right here.
     */
    public static final int DS_ATTR_MASK                 = (DS_ATTR_COMPARE|DS_ATTR_READ|
                                                            DS_ATTR_WRITE|DS_ATTR_SELF|
                                                            DS_ATTR_SUPERVISOR|DS_ATTR_INHERIT_CTL);

/*
 * Schema Extension
 */
/* Schema Class Update and State Flags */
    public static final int SCU_SINGLE_VALUED_ATTR       = 0x00000001;
    /**
     * Twelve single-bit flags, from 0x001 to 0x800.
     */
    public static final int SCU_PUBLIC_READ              = 0x00000002;
    public static final int SCU_WRITE_MANAGED            = 0x00000004;
    public static final int SCU_PER_REPLICA              = 0x00000008;
    public static final int SCU_READ_ONLY_ATTR           = 0x00000010;
    public static final int SCU_SCHEDULE_SYNC_IMMEDIATE  = 0x00000020;
    public static final int SCU_SCHEDULE_SYNC_URGENT     = 0x00000040;
    public static final int SCU_SCHEDULE_SYNC_NEVER      = 0x00000080;
    public static final int SCU_CONTAINER_CLASS          = 0x00000100;
    public static final int SCU_EFFECTIVE_CLASS          = 0x00000200;
    public static final int SCU_SECURE                   = 0x00000400;
    public static final int SCU_CACHE                    = 0x00000800;

/* Schema Class State Flags */
    public static final int SCS_NONREMOVABLE             = 0x00000001;
    /**
     * These reuse the SCU bit values with other meanings (0x02 is SCU_PUBLIC_READ but also
     * SCS_READ_ONLY_ATTR), so a flag word has to be read against the right set.
     */
    public static final int SCS_READ_ONLY_ATTR           = 0x00000002;
    public static final int SCS_HIDDEN_ATTR              = 0x00000004;
    public static final int SCS_SERVER_READ              = 0x00000008;
    public static final int SCS_AMBIGUOUS_CONTAINMENT    = 0x00000010;
    public static final int SCS_AMBIGUOUS_NAMING         = 0x00000020;
    public static final int SCS_CAN_BE_USED_IN_NAMING    = 0x00000040;

    /**
     * Declared long with value -1, so an ID held as the unsigned 32-bit 0xFFFFFFFFL does not equal
     * it.
     */
    public static final long INVALID_CLASS_ID            = -1;
    public static final long INVALID_ATTR_ID             = -1;
    public static final long INVALID_ENTRY_ID            = -1;

    /**
     * True only for NT_URL. Every other network type, including values outside 0 to 13, gives
     * false.
     */
    public static boolean isAuxNT(int nType)
    {
        return (nType == DConst.NT_URL);
    }
}
