/*
 * Holds the numeric codes of the DSWire protocol as int constants (verb numbers, enumerations and
 * bit masks), together with static routines that move values between Java and the little-endian
 * wire layout. Writers put bytes onto any OutputStream low order first, and readers pull the same
 * layout back from an InputStream, throwing EOFException when the stream ends early. Strings and
 * byte blocks are written as a 32-bit length prefix followed by their bytes, built on the 16- and
 * 32-bit routines. The class keeps no state. The alignment routines depend on the caller's stream
 * offset, so reader and writer stay in step only if both track the same position.
 */
package com.novell.nds.wire;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * DSWire contains data types, constants, and static routines used to marshal parameters across 
 * the network.  These elements form the basis of the DSWire protocol.
 * <p>
 * All network encoding is performed in LoHi (Little Endian) format, and all data is aligned on
 * 32-bit boundaries.
 */
public abstract class DSWire {

	/***********************************************************************************
	 * DS NCP Subfunction Codes
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_NCP_VERB = 104,
													DS_NCP_PING = 1, DS_NCP_FRAGMENT = 2,
													DS_NCP_FRAGMENT_CLOSE = 3, DS_NCP_BINDERY_CONTEXT = 4,
													DS_NCP_MONITOR_CONNECTION = 5, DS_NCP_GET_DS_STATISTICS = 6,
													DS_NCP_RESET_DS_COUNTERS = 7, DS_NCP_RELOAD = 8,
													DS_NCP_AUDITING = 200;

	/** @exclude */
	public static final int DS_PING_VERSION = 9;

	/***********************************************************************************
	 * DS Ping Defines
	 ***********************************************************************************/
	/* default request and reply fields */
	/** @exclude */
	public static final int DSPING_DEFAULT = 0x00000009,

	/* optional request field */
	DSPING_FIELDS = 0x0000000a,

	/* request fields */
	DSPING_SUPPORTED_FIELDS = 0x00000001, DSPING_DEPTH = 0x00000002,
			DSPING_BUILD_NUMBER = 0x00000004, DSPING_FLAGS = 0x00000008,
			DSPING_VERIFICATION_FLAGS = 0x00000010,
			DSPING_LETTER_VERSION = 0x00000020,
			DSPING_LICENSE_FLAGS = 0x00000100, DSPING_DS_TIME = 0x00000200,

	/* reply fields */
	DSPING_OS_VERSION = 0x00000040, DSPING_SAP_NAME = 0x00010000,
			DSPING_TREE_NAME = 0x00020000, DSPING_OS_NAME = 0x00040000,
			DSPING_HARDWARE_NAME = 0x00080000, DSPING_VENDOR_NAME = 0x00100000,

	/* reply flags field */
	DSPONG_ROOT_MOST_MASTER = 0x00000001,
			DSPONG_TIME_SYNCHRONIZED = 0x00000002,

	/* verification flags field */
	DSPING_VERIFICATION_CHECKSUM = 0x00000001,
			DSPING_VERIFICATION_CRC32 = 0x00000002,
			DSPING_VERIFICATION_ENSURE = 0x00000004,

	/* license flags field */
	DSPING_LICENSE_SCALE = 0x00000001;

	/***********************************************************************************
	 * DS Stream Flags Defines
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_IS_CLIENT 				= 0x80000000,
												DS_CRC32_CHECKING 	= 0x40000000,
												DS_CRC32_SIZE 			= 4,
												MAX_MESSAGE 				= 64 *1024,
												MAX_STREAM 					= MAX_MESSAGE - 256,
												NO_MORE_ITERATIONS 	= -1;

	/** @exclude */
	public static final int	DSV_SERVER_INTERNAL 			= 0,
													DSV_RESOLVE_NAME 					= 1,
													DSV_READ_ENTRY_INFO 			= 2,
													DSV_READ 									= 3,
													DSV_COMPARE 							= 4,
													DSV_LIST 									= 5,
													DSV_SEARCH 								= 6,
													DSV_ADD_ENTRY 						= 7,
													DSV_REMOVE_ENTRY 					= 8,
													DSV_MODIFY_ENTRY 					= 9,
													DSV_MODIFY_RDN 						= 10,
													DSV_DEFINE_ATTR 					= 11,
													DSV_READ_ATTR_DEF 				= 12,
													DSV_REMOVE_ATTR_DEF 			= 13,
													DSV_DEFINE_CLASS 					= 14,
													DSV_READ_CLASS_DEF 				= 15,
													DSV_MODIFY_CLASS_DEF 			= 16,
													DSV_REMOVE_CLASS_DEF 			= 17,
													DSV_LIST_CONTAINABLE_CLASSES 	= 18,
													DSV_GET_EFFECTIVE_RIGHTS 		= 19,
													DSV_OBSOLETE_ADD_PARTITION 		= 20,
													DSV_OBSOLETE_REMOVE_PARTITION = 21,
													DSV_LIST_PARTITIONS 					= 22,
													DSV_SPLIT_PARTITION 					= 23,
													DSV_JOIN_PARTITIONS 					= 24,
													DSV_ADD_REPLICA 							= 25,
													DSV_REMOVE_REPLICA 						= 26,
													DSV_OPEN_STREAM 							= 27,
													DSV_SEARCH_FILTER 						= 28,
													DSV_CREATE_SUBORDINATE_REF 		= 29,
													DSV_LINK_REPLICA 							= 30,
													DSV_CHANGE_REPLICA_TYPE 			= 31,
													DSV_START_UPDATE_SCHEMA 			= 32,
													DSV_END_UPDATE_SCHEMA 				= 33,
													DSV_UPDATE_SCHEMA 						= 34,
													DSV_START_UPDATE_REPLICA 			= 35,
													DSV_END_UPDATE_REPLICA 				= 36,
													DSV_UPDATE_REPLICA 						= 37,
													DSV_SYNC_PARTITION 						= 38,
													DSV_SYNC_SCHEMA 							= 39,
													DSV_READ_SYNTAXES 						= 40,
													DSV_GET_REPLICA_ROOT_ID 			= 41,
													DSV_BEGIN_MOVE_ENTRY 					= 42,
													DSV_FINISH_MOVE_ENTRY 				= 43,
													DSV_RELEASE_MOVED_ENTRY 			= 44,
													DSV_BACKUP_ENTRY 							= 45,
													DSV_RESTORE_ENTRY 						= 46,
													DSV_SAVE_DIB 									= 47,
													DSV_CONTROL 									= 48,
													DSV_REMOVE_BACKLINK 					= 49,
													DSV_CLOSE_ITERATION 					= 50,
													DSV_MUTATE_ENTRY 							= 51,
													DSV_AUDIT_SKULKING 						= 52,
													DSV_GET_SERVER_ADDRESS 				= 53,
													DSV_SET_KEYS 									= 54,
													DSV_CHANGE_PASSWORD 					= 55,
													DSV_VERIFY_PASSWORD 					= 56,
													DSV_BEGIN_LOGIN 							= 57,
													DSV_FINISH_LOGIN 							= 58,
													DSV_BEGIN_AUTHENTICATION 			= 59,
													DSV_FINISH_AUTHENTICATION 		= 60,
													DSV_LOGOUT 										= 61,
													DSV_OBSOLETE_REPAIR_RING 			= 62,
													DSV_REPAIR_TIMESTAMPS 				= 63,
													DSV_CREATE_BACKLINK 					= 64,
													DSV_DELETE_EXTERNAL_REFERENCE = 65,
													DSV_RENAME_EXTERNAL_REFERENCE = 66,
													DSV_CREATE_ENTRY_DIR 					= 67,
													DSV_REMOVE_ENTRY_DIR					= 68,
													DSV_MERGE_ENTRIES							= 69,
													DSV_CHANGE_TREE_NAME					= 70,
													DSV_PARTITION_ENTRY_COUNT			= 71,
													DSV_CHECK_LOGIN_RESTRICTIONS	= 72,
													DSV_START_JOIN								= 73,
													DSV_LOW_LEVEL_SPLIT 					= 74,
													DSV_LOW_LEVEL_JOIN 						= 75,
													DSV_ABORT_PARTITION_OPERATION = 76,
													DSV_GET_ALL_SERVERS 					= 77,
													DSV_PARTITION_FUNCTION				= 78,
													DSV_READ_REFERENCES						= 79,
													DSV_INSPECT_ENTRY 						= 80,
													DSV_GET_REMOTE_ENTRY_ID				= 81,
													DSV_CHANGE_SECURITY						= 82,
													DSV_CHECK_CONSOLE_OPERATOR		= 83,
													DSV_START_MOVE_TREE 					= 84,
													DSV_MOVE_TREE 								= 85,
													DSV_END_MOVE_TREE 						= 86,
													DSV_LOW_LEVEL_ABORT_JOIN 			= 87,
													DSV_CHECK_SEV 								= 88,
													DSV_MERGE_TREE 								= 89,
													DSV_SYNC_EXTERNAL_REFERENCE		= 90,
													DSV_RESEND_ENTRY 							= 91,
													DSV_NEW_SCHEMA_EPOCH 					= 92,
													DSV_STATISTICS 								= 93,
													DSV_PING 											= 94,
													DSV_GET_BINDERY_CONTEXTS			= 95,
													DSV_MONITOR_CONNECTION				= 96, 
													DSV_GET_DS_STATISTICS					= 97, 
													DSV_RESET_DS_COUNTERS					= 98,
													DSV_CONSOLE 									= 99,
													DSV_READ_STREAM 							= 100,
													DSV_WRITE_STREAM 							= 101,
													DSV_CREATE_ORPHAN_PARTITION		= 102,
													DSV_REMOVE_ORPHAN_PARTITION		= 103,
													DSV_LINK_ORPHAN_PARTITION			= 104,
													DSV_SET_DRL										= 105,
													DSV_AVAILABLE_106							= 106,
													DSV_AVAILABLE_107							= 107,
													DSV_VERIFY_DRL 								= 108,
													DSV_VERIFY_PARTITION					= 109,
													DSV_ITERATOR									= 110,
													DSV_AVAILABLE_111							= 111,
													DSV_CLOSE_STREAM							= 112,
													DSV_AVAILABLE_113							= 113,
													DSV_READ_STATUS								= 114,
													DSV_PARTITION_SYNC_STATUS			= 115,
													DSV_READ_REF_DATA							= 116,
													DSV_WRITE_REF_DATA						= 117,
													DSV_RESOURCE_EVENT						= 118,
													DSV_OBSOLETE_DIB_REQUEST			= 119,
													DSV_SET_REPLICATION_FILTER		= 120,
													DSV_GET_REPLICATION_FILTER		= 121,
													DSV_CHANGE_ATTR_DEF						= 122,
													DSV_SCHEMA_IN_USE							= 123,
													DSV_MAX_VERBS 								= 124,

													DSV_NDS_MOD_HANDLE						= 1,
													DSV_BK_PROC_INFO							= 2,
													DSV_SERVER_TIME_RUNNING				= 3,
													DSV_DB_STATS_START						= 4,
													DSV_DB_STATS_END							= 5,
													DSV_DB_STATS									= 6,
													DSV_SMI_REG_LOCK_EVENT_CB			= 7,
													DSV_SMI_DEREG_LOCK_EVENT_CB		= 8,
													DSV_SMI_REG_UPDATE_EVENT_CB		= 9,
													DSV_SMI_DEREG_UPDATE_EVENT_CB	= 10,

													DSV_NEW_PROTOCOL_VERSION_START = 254;

	/* NSL Security bindery verbs for NIC */

	/** @exclude */
	public static final int DSV_BIND_ADD_OBJECT 							= 0x00170032,
													DSV_BIND_DELETE_OBJECT 						= 0x00170033,
													DSV_BIND_RENAME_OBJECT 						= 0x00170034,
													DSV_BIND_MAP_NAME_TO_ID 					= 0x00170035,
													DSV_BIND_MAP_NAME_TO_OBJECT 			= 0x00170035,
													DSV_BIND_MAP_ID_TO_OBJECT 				= 0x00170036,
													DSV_BIND_FIND_NEXT_OBJECT 				= 0x00170037,
													DSV_BIND_CHANGE_SECURITY 					= 0x00170038,
													DSV_BIND_ADD_PROPERTY 						= 0x00170039,
													DSV_BIND_INW_DELETE_PROPERTY 			= 0x0017003A,
													DSV_BIND_INW_CHANGE_PROPERTY_SECURITY = 0x0017003B,
													DSV_BIND_SCAN_PROPERTIES 					= 0x0017003C,
													DSV_BIND_READ_PROPERTY 						= 0x0017003D,
													DSV_BIND_WRITE_PROPERTY 					= 0x0017003E,
													DSV_BIND_AVAILABLE_63							= 0x0017003F,
													DSV_BIND_AVAILABLE_64							= 0x00170040,
													DSV_BIND_ADD_MEMBER 							= 0x00170041,
													DSV_BIND_DELETE_MEMBER 						= 0x00170042,
													DSV_BIND_IS_MEMBER 								= 0x00170043,
													DSV_BIND_INW_CLOSE_BINDERY 				= 0x00170044,
													DSV_BIND_INW_OPEN_BINDERY 				= 0x00170045,
													DSV_BIND_AVAILABLE_70							= 0x00170046,
													DSV_BIND_AVAILABLE_71							= 0x00170047,
													DSV_BIND_MGT_LEVEL 								= 0x00170048,
													DSV_BIND_IS_WORK_GROUP_MANAGER 		= 0x00170049,
													DSV_BIND_VERIFY_PASSWORD 					= 0x0017004A,
													DSV_BIND_CHANGE_PASSWORD 					= 0x0017004B,
													DSV_BIND_LIST_RELATIONS 					= 0x0017004C,
													BINDERY_VERB_START 								= DSV_BIND_ADD_OBJECT,
													BINDERY_VERB_END 									= DSV_BIND_LIST_RELATIONS;

	/***********************************************************************************
	 * DS_ENTRY_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_ALIAS_ENTRY 					= 0x00000001,
													DS_PARTITION_ROOT 					= 0x00000002,
													DS_CONTAINER_ENTRY 					= 0x00000004,
													DS_CONTAINER_ALIAS				 	= 0x00000008,
													DS_MATCHES_LIST_FILTER 			= 0x00000010,
													DS_REFERENCE_ENTRY 					= 0x00000020,
													DS_40X_REFERENCE_ENTRY 			= 0x00000040,
													DS_BACKLINKED 							= 0x00000080,
													DS_NEW_ENTRY	 							= 0x00000100,
													DS_TEMPORARY_REFERENCE 			= 0x00000200,
													DS_AUDITED 									= 0x00000400,
													DS_ENTRY_NOT_PRESENT 				= 0x00000800,
													DS_ENTRY_VERIFY_CTS 				= 0x00001000,
													DS_ENTRY_DAMAGED 						= 0x00002000,
													DS_ENTRY_PRESENT 						= 0x00004000,
													DS_XREF_PARTITION_ROOT			= 0x00008000,
													DS_ENTRY_NAME_COLLIDED			= 0x00010000;

	/***********************************************************************************
	 * DS_LIST_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_LIST_TYPELESS_OUTPUT 			= 0x00000001,
													DS_LIST_CONTAINERS 						= 0x00000002,
													DS_LIST_SLASH_OUTPUT 					= 0x00000004,
													DS_LIST_FULL_DOT_OUTPUT 			= 0x00000008,
													DS_LIST_USE_DEREF_ALIAS_CLASS = 0x00000010,
													DS_LIST_ALL_CONTAINERS 				= 0x00000020,
													DS_LIST_OBSOLETE_DEREF_ALIASES= 0x00000040,
													DS_LIST_TUNE_OUTPUT 					= 0x00000080,
													DS_LIST_EXTERNAL_REFERENCES 	= 0x00000100,
													DS_LIST_NOT_PRESENT 					= 0x00000200;

	/***********************************************************************************
	 * DS_MODIFY_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_ADD_ATTRIBUTE 					= 0x00000000,
													DS_REMOVE_ATTRIBUTE 					= 0x00000001,
													DS_ADD_VALUE 									= 0x00000002,
													DS_REMOVE_VALUE 							= 0x00000003,
													DS_ADDITIONAL_VALUE 					= 0x00000004,
													DS_OVERWRITE_VALUE 						= 0x00000005,
													DS_CLEAR_ATTRIBUTE 						= 0x00000006,
													DS_CLEAR_VALUE 								= 0x00000007;

	/***********************************************************************************
	 * DS_INFO_TYPES
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_ATTRIBUTE_NAMES 				= 0x00000000,
													DS_ATTRIBUTE_VALUES 				= 0x00000001,
													DS_EFFECTIVE_PRIVILEGES 		= 0x00000002,
													DS_VALUE_INFO 							= 0x00000003,
													DS_ABBREVIATED_VALUE 				= 0x00000004,
													DS_EXPANDED_CLASS 					= 0x00000008;

	/***********************************************************************************
	 * DS_VALUE_INFO_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_NAMING 							= 0x00000001,
													DS_BASECLASS 						= 0x00000002,
													DS_PRESENT 							= 0x00000004,
													DS_VALUE_DAMAGED 				= 0x00000008,
													DS_SUPERCLASS 					= 0x00000010,
													DS_AUXILIARYCLASS				= 0x00000020,
													DS_VALUE_PURGED 				= 0x00000040,
													DS_VALUE_PER_REPLICA 		= 0x00000080;

	/***********************************************************************************
	 * DS_ATTRIBUTE_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_SINGLE_VALUED_ATTR 		= 0x00000001,
													DS_SIZED_ATTR 							= 0x00000002,
													DS_NONREMOVABLE_ATTR 				= 0x00000004,
													DS_READ_ONLY_ATTR 					= 0x00000008,
													DS_HIDDEN_ATTR 							= 0x00000010,
													DS_STRING_ATTR 							= 0x00000020,
													DS_SYNC_IMMEDIATE 					= 0x00000040,
													DS_PUBLIC_READ 							= 0x00000080,
													DS_SERVER_READ 							= 0x00000100,
													DS_WRITE_MANAGED 						= 0x00000200,
													DS_PER_REPLICA 							= 0x00000400,
													DS_SCHEDULE_SYNC_NEVER 			= 0x00000800,
													DS_OPERATIONAL 							= 0x00001000,
													DS_SPARSE_REQUIRED_ATTR 		= 0x00002000,
													DS_SPARSE_OPERATIONAL_ATTR 	= 0x00004000;

	/** @exclude */
	public static final int DS_ATTR_DEF_NAMES 					= 0x00000000,
													DS_ATTR_DEFS 								= 0x00000001;

	/** @exclude */
	public static final int DS_BASE_ATTR_DEFS 					= 0x00000002;

	/***********************************************************************************
	 * DS_CLASS_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_CONTAINER_CLASS 					= 0x00000001,
													DS_EFFECTIVE_CLASS 					= 0x00000002,
													DS_NONREMOVABLE_CLASS 			= 0x00000004,
													DS_AMBIGUOUS_NAMING 				= 0x00000008,
													DS_AMBIGUOUS_CONTAINMENT 		= 0x00000010,
													DS_AUXILIARY_CLASS 					= 0x00000020,
													DS_OPERATIONAL_CLASS 				= 0x00000040,
													DS_SPARSE_REQUIRED_CLASS 		= 0x00000080,
													DS_SPARSE_OPERATIONAL_CLASS = 0x00000100;

	/** @exclude */
	public static final int DS_CLASS_DEF_NAMES 					= 0x00000000,
													DS_CLASS_DEFS 							= 0x00000001,
													DS_EXPANDED_CLASS_DEFS 			= 0x00000002,
													DS_INFO_CLASS_DEFS 					= 0x00000003,
													DS_FULL_CLASS_DEFS 					= 0x00000004,
													DS_BASE_CLASS_DEFS 					= 0x00000005;

	/***********************************************************************************
	 * DS_COMPARE_FILTER_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_COMPARE_ATTR_LDAP 				= 0x00000001;

	/***********************************************************************************
	 * DS_SEARCH_SCOPE flags
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_SEARCH_ENTRY 						= 0x00000000,
													DS_SEARCH_SUBORDINATES 					= 0x00000001,
													DS_SEARCH_SUBTREE 								= 0x00000002,
													DS_SEARCH_PARTITION 						= 0x00000003;

	/** @exclude */
	public static final int DS_ALIAS_REFERRAL 					= 0x00000000,
													DS_PARTITION_REFERRAL 					= 0x00000001;

	/***********************************************************************************
	 * DS_SEARCH_FILTER operators
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_SEARCH_ITEM 							= 0x00000000,
													DS_SEARCH_OR 										= 0x00000001,
													DS_SEARCH_AND 									= 0x00000002,
													DS_SEARCH_NOT 									= 0x00000003,
													DS_SEARCH_EQUAL 								= 0x00000007,
													DS_SEARCH_GREATER_OR_EQUAL 			= 0x00000008,
													DS_SEARCH_LESS_OR_EQUAL 				= 0x00000009,
													DS_SEARCH_APPROX 								= 0x0000000A,
													DS_SEARCH_PRESENT 							= 0x0000000F,
													DS_SEARCH_RDN 									= 0x00000010,
													DS_SEARCH_BASE_CLASS 						= 0x00000011,
													DS_SEARCH_MODIFICATION_GE 			= 0x00000012,
													DS_SEARCH_VALUE_TIME_GE 				= 0x00000013,
													DS_SEARCH_REFERENCES 						= 0x00000014,
													DS_SEARCH_DN_IN_VALUE 					= 0x00000015,
													DS_SEARCH_SCHEMA_IN_VALUE 			= 0x00000016,
													DS_SEARCH_ENTRY_FLAGS 					= 0x00000017,
													DS_SEARCH_ENTRY_HAS_FLAG 				= 0x00000018,
													DS_SEARCH_VALUE_FLAGS 					= 0x00000019,
													DS_SEARCH_VALUE_HAS_FLAG 				= 0x0000001A,
													DS_SEARCH_ATTR_FLAGS 						= 0x0000001B,
													DS_SEARCH_ATTR_HAS_FLAG 				= 0x0000001C,
													DS_SEARCH_EID 									= 0x0000001D,
													DS_SEARCH_ENTRY_MTS_GE 					= 0x00000012,
													DS_SEARCH_ENTRY_MTS_G 					= 0x0000001E,
													DS_SEARCH_ENTRY_MTS_LE 					= 0x0000001F,
													DS_SEARCH_ENTRY_MTS_L 					= 0x00000020,
													DS_SEARCH_ENTRY_MTS_EQ 					= 0x00000021,
													DS_SEARCH_ENTRY_MTS_EQ_APPROX 	= 0x00000022,
													DS_SEARCH_VALUE_MTS_GE 					= 0x00000013,
													DS_SEARCH_VALUE_MTS_G 					= 0x00000023,
													DS_SEARCH_VALUE_MTS_LE 					= 0x00000024,
													DS_SEARCH_VALUE_MTS_L 					= 0x00000025,
													DS_SEARCH_VALUE_MTS_EQ 					= 0x00000026,
													DS_SEARCH_VALUE_MTS_EQ_APPROX 	= 0x00000027,
													DS_SEARCH_ENTRY_CTS_GE 					= 0x00000028,
													DS_SEARCH_ENTRY_CTS_G 					= 0x00000029,
													DS_SEARCH_ENTRY_CTS_LE 					= 0x0000002A,
													DS_SEARCH_ENTRY_CTS_L 					= 0x0000002B,
													DS_SEARCH_ENTRY_CTS_EQ 					= 0x0000002C,
													DS_SEARCH_ENTRY_CTS_EQ_APPROX 	= 0x0000002D,
													DS_SEARCH_VALUE_CTS_GE 					= 0x0000002E,
													DS_SEARCH_VALUE_CTS_G 					= 0x0000002F,
													DS_SEARCH_VALUE_CTS_LE 					= 0x00000030,
													DS_SEARCH_VALUE_CTS_L 					= 0x00000031,
													DS_SEARCH_VALUE_CTS_EQ 					= 0x00000032,
													DS_SEARCH_VALUE_CTS_EQ_APPROX 	= 0x00000033;

	/***********************************************************************************
	 * DS_ITERATION_VERBS
	 ***********************************************************************************/

	// ITERATION VERBS
	/** @exclude */
	public static final int IT_CLEAR 									= 0x00000001,
													IT_COPY 												= 0x00000002,
													IT_COUNT 												= 0x00000003,
													IT_CREATE 											= 0x00000004,
													IT_CURRENT 											= 0x00000005,
													IT_DESTROY 											= 0x00000006,
													IT_DONE 												= 0x00000007,
													IT_FIRST 												= 0x00000008,
													IT_GETPOSITION 									= 0x00000009,
													IT_LAST 												= 0x0000000A,
													IT_NEXT 												= 0x0000000B,
													IT_PREV 												= 0x0000000C,
													IT_POSITION 										= 0x0000000D,
													IT_POSITION_IT 									= 0x0000000E,
													IT_SETINDEX 										= 0x0000000F,
													IT_SETFILTER 										= 0x00000010,
													IT_SKIP 												= 0x00000011,
													IT_TYPEDOWN 										= 0x00000012,
													IT_ATFIRST 											= 0x00000013,
													IT_ATEOF 												= 0x00000014,
													IT_GETINDEX 										= 0x00000015,
													IT_ISPOSITIONABLE 							= 0x00000016,
													IT_ATBOF 												= 0x00000017,
													IT_ATLAST 											= 0x00000018;

	/** @exclude */
	public static final int DS_READ_STREAM 						= 0x00000001,
													DS_WRITE_STREAM 						= 0x00000002;

	/***********************************************************************************
	 * DS_SKULKING_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_SKULK_NEW_ENTRY 				= 0x00000001,
													DS_SKULK_PARTITION_ROOT 	= 0x00000002,
													DS_SKULK_ALIAS_ENTRY 			= 0x00000004,
													DS_SKULK_AUDITED_ENTRY 		= 0x00000008,
													DS_SKULK_CLIENT_IS_MASTER 		= 0x00000010,
													DS_SKULK_ENTRY_ID_ONLY 				= 0x00000020,
													DS_SKULK_OBITUARIES 					= 0x00000040,
													DS_SKULK_MORE 								= 0x00000080,
													DS_SKULK_NEW_EPOCH 						= 0x00000100,
													DS_SKULK_REFERENCE 						= 0x00000200,
													DS_SKULK_40X_REFERENCE 				= 0x00000400,
													DS_SKULK_MERGE_TIME_VECTOR 		= 0x00000800,
													DS_SKULK_OBJECT_ACTION				= 0x00001000,
													DS_SKULK_SCHEMA_OBJECT				= 0x00002000,
													DS_SKULK_RX_NOT_ROOT					= 0x00004000,
													DS_SKULK_SUBREF_NOT_NEEDED		= 0x00008000,
													DS_SKULK_UPDATED_ROOT_ONLY		= 0x00010000,
													DS_SKULK_SYNC_POINT						= 0x00020000,
													DS_SKULK_SYNC_POINT_VECTOR		= 0x00040000,
													DS_SKULK_SYNC_POINT_CLEAR			= 0x00080000,
													DS_SKULK_TRANSITION_ON 				= 0x00100000,
													DS_SKULK_SEND_ALL							= 0x00200000;

	/***********************************************************************************
	 * DS_SYNC_POINT_INFO
	 ***********************************************************************************/
	/** @exclude */
	public static final int SP_TYPE_NONE										= 0,
													SP_TYPE_SUBREF 									= 1,
													SP_TYPE_CHANGE_CACHE_CTS 				= 2,
													SP_TYPE_PARTITION_CTS 					= 3,
													SP_TYPE_SEND_ALL_CTS 						= 4,
													SP_TYPE_COUNT 									= 5;

	/***********************************************************************************
	 * DS_SKULK_REPLY_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_SKULK_RPLY_REQ_END 			= 0x00000001;

	/***********************************************************************************
	 * DS_MISC flags
	 ***********************************************************************************/
	/** @exclude */
	public static final int MT_CREATED_EXTREF 					= 0x00000001,
													MT_CREATED_SUBREF 					= 0x00000002,
													MT_PARTITION_OVERLAP 				= 0x00000004;

	/** @exclude */
	public static final int MF_CREATION_TIME 						= 0x00000001;

	/***********************************************************************************
	 * DS_ENTRY_INFO flags
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_ENTRY_ID 								= 0x00000001,
													DS_READABLE 										= 0x00000002,
													DS_WRITABLE 										= 0x00000004,
													DS_MASTER 											= 0x00000008,
													DS_CREATE_ID 										= 0x00000010,
													DS_WALK_TREE 										= 0x00000020,
													DS_DEREFERENCE_ALIASES 					= 0x00000040,
													DS_OLD402_CREATE_ID 						= 0x00000200,
													DS_EXHAUST_REPLICAS 						= 0x00000400,
													DS_PREFER_REFERRALS 						= 0x00002000,
													DS_PREFER_ONLY_REFERRALS 				= 0x00004000,
													DS_CREATE_REFERENCE 						= 0x00008000,
													DS_SPARSE_WRITE 								= 0x00010000,
													DS_SPARSE_READ 									= 0x00020000,
													DS_REFER_TO_REPLICA 						= 0x00040000,
													DS_STAY_IN_BOUNDS 							= 0x00080000,
													DS_ACCEPT_NOT_PRESENT 					= 0x00100000;

	/***********************************************************************************
	 * DS_RESOLVED_NAME_TYPES
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_RESOLVED_OFFSET 				= 0x00000000,
													DS_LOCAL_ENTRY_FOUND 				= 0x00000001,
													DS_REMOTE_ENTRY_FOUND 			= 0x00000002,
													DS_ALIAS_DEREFERENCED 			= 0x00000003,
													DS_REFERRAL 								= 0x00000004,
													DS_ENTRY_AND_REFERRALS 			= 0x00000006,
													DS_REPLICA_REFERRAL 				= 0x00000007;

	// negative values
	/** @exclude */
	public static final int DS_RESOLVING_DOWN 					= 0xffffffff,
													DS_RESOLVING_ACROSS 				= 0xfffffffe;

	/***********************************************************************************
	 * DS_REFERRAL_INFO flags
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_REF_TRUNCATED 						= 0x00000001,
													DS_REF_FILTERED_BY_TYPE 				= 0x00000002,
													DS_REF_FILTERED_BY_AVAILABILITY = 0x00000004,
													DS_REF_FILTERED_BY_TRANSPORT 		= 0x00000008,
													DS_REF_FILTERED_BY_VERSION 			= 0x00000010,
													DS_REF_ALIAS_DEREFERENCED 			= 0x00000020,
													DS_REF_ENTRY_IS_LOCAL 					= 0x00000040;

	/***********************************************************************************
	 * DS_PING_CONNECTION_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int PCF_RECEIVE_ALL_UPDATES 						= 0x00000001,
													PCF_SEND_ALL_UPDATES 								= 0x00000002,
													PCF_REQUEST_UPDATE 									= 0x00000003;

	/***********************************************************************************
	 * DS_SEARCH_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_SEARCH_TYPELESS_OUTPUT 							= 0x00000001,
													DS_SEARCH_SLASH_OUTPUT 									= 0x00000002,
													DS_SEARCH_FULL_DOT_OUTPUT 							= 0x00000004,
													DS_SEARCH_TUNE_OUTPUT 									= 0x00000008,
													DS_SEARCH_REPLICA_SYNC_FORMAT 					= 0x00000010,
													DS_SEARCH_ALIASES 											= 0x00010000,
													DS_SEARCH_INHERITED_VALUES 							= 0x00020000,
													DS_SEARCH_EXTERNAL_REFERENCES 					= 0x00040000,
													DS_SEARCH_USE_SPARSE 										= 0x00080000,
													DS_SEARCH_NOT_PRESENT_ENTRIES 					= 0x00100000,
													DS_SEARCH_NOT_PRESENT_VALUES 						= 0x00200000,
													DS_SEARCH_RETURN_ALL_VALUES 						= 0x00400000,
													DS_SEARCH_IGNORE_SYNTAX_ERR 						= 0x00800000,
													DS_SEARCH_STATIC_VALUES 								= 0x01000000;

	/***********************************************************************************
	 * DS_BEGIN_LOGIN_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_CHANGING_PASSWORD 								= 0x00000001;

	/***********************************************************************************
	 * DS_RESTORE_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_RESTORE_MORE 										= 0x00000001,
													DS_RESTORE_MOVING 									= 0x00000002,
													DS_IGNORE_UNDEFINED_ATTRS 					= 0x00000004;

	/***********************************************************************************
	 * DS_READ_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_READ_TYPELESS_OUTPUT 						= 0x00000001,
													DS_READ_REPLICA_SYNC_FORMAT 				= 0x00000002,
													DS_READ_FULL_DOT_OUTPUT 						= 0x00000004,
													DS_READ_SLASH_OUTPUT 								= 0x00000008,
													DS_READ_TUNE_OUTPUT 								= 0x00000010,
													DS_READ_INHERITED_VALUES 						= 0x00000020,
													DS_READ_NO_OPERATIONAL_ATTRS 				= 0x00000040,
													DS_READ_PRESENT_ONLY 								= 0x00000080,
													DS_READ_NOT_PRESENT_ENTRY 					= 0x00000100,
													DS_READ_RETURN_ALL_VALUES 					= 0x00000200,
													DS_READ_STATIC_VALUES 							= 0x00000400,
													DS_READ_ALLOW_DUPLICATE_VALUES 			= 0x00000800,
													DS_READ_SYSTEM_ENTRIES 							= 0x00001000;

	/***********************************************************************************
	 * DS_ENTRY_INFO_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_INFO_TYPELESS_OUTPUT 						= 0x00000001,
													DS_INFO_SLASH_OUTPUT 								= 0x00000002,
													DS_INFO_FULL_DOT_OUTPUT 						= 0x00000004,
													DS_INFO_TUNE_OUTPUT 								= 0x00000008,
													DS_INFO_FULL_TUNE_OUTPUT 						= 0x00000010,
													DS_INFO_NOT_PRESENT_ENTRY 					= 0x00000020,
													DS_INFO_SYSTEM_ENTRIES 							= 0x00000040;

	/***********************************************************************************
	 * DS_SERVER_NAME_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_SERVER_NAME_TYPELESS 						= 0x00000001,
													DS_SERVER_NAME_SLASH_OUTPUT 				= 0x00000002,
													DS_SERVER_NAME_FULL_DOT_OUTPUT 			= 0x00000004,
													DS_SERVER_NAME_TUNE_OUTPUT 					= 0x00000008;

	/***********************************************************************************
	 * DS_GET_PARTITION_NAMES_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_PARTITION_NAMES_TYPELESS 				= 0x00000001,
													DS_LIST_ALL_PARTITIONS 							= 0x00000002,
													DS_PARTITION_SLASH_OUTPUT 					= 0x00000004,
													DS_PARTITION_FULL_DOT_OUTPUT 				= 0x00000008,
													DS_PARTITION_TUNE_OUTPUT 						= 0x00000010,
													DS_PARTITION_ONLY_BOUNDARIES 				= 0x00000020,
													DS_PARTITION_SUPERVISOR_LIST 				= 0x00000040;

	/***********************************************************************************
	 * DS_START_JOIN_FLAGS /** @exclude
	 ***********************************************************************************/
	public static final int DS_REMOVE_OLD_NAME_VALUES 					= 0x00000001;

	/***********************************************************************************
	 * DS_RESOLVE_TREE_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_ENSURE_SERVERS_UP 								= 0x00000001;

	/***********************************************************************************
	 * DS_MODIFY_ENTRY_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_MODIFY_ENTRY_MORE_DATA 					= 0x00000001,
													DS_MODIFY_CREATE_FORWARD_REFS 			= 0x00000002;

	/***********************************************************************************
	 * DS_ADD_ENTRY_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_ADD_ENTRY_MORE_DATA 							= 0x00000001,
													DS_ADD_NO_DEFAULT_ACLS							= 0x00000002,
													DS_ADD_CREATE_FORWARD_REFS					= 0x00000004;

	/***********************************************************************************
	 * DS_PARTITION_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_PARTITION_FIXED_SCHEMA 					= 0x00000001;

	/***********************************************************************************
	 * DS_RESOLVE_TREE_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_RTS_ENSURE_SERVERS_UP 						= 0x00000001,
													DS_RTS_TIMESTAMP_ALL 										= 0x00000002;

	/***********************************************************************************
	 * DS_NOTIFY
	 ***********************************************************************************/
	/** @exclude */
	public static final int DSN_MOVE_ENTRY 											= 0x00000001,
													DSN_RENAME_ENTRY 										= 0x00000002,
													DSN_DELETE_ENTRY 										= 0x00000003,
													DSN_UPDATE_ENTRY_SEV 								= 0x00000004,
													DSN_RESTORE_ENTRY 									= 0x00000005,
													DSN_RESAGENT_EVENT_COUNT 						= 0x00000006,
													DSN_GLOBAL_FLAGS_MASK 							= 0x0000ffff;

	/***********************************************************************************
	 * DS_RESOURCE_EVENT
	 ***********************************************************************************/
	/** @exclude */
	public static final int DSR_GLOBAL_FLAGS_MASK 							= 0x0000ffff;

	/***********************************************************************************
	 * DS_REPLY_RET flags
	 ***********************************************************************************/
	/** @exclude */
	public static final int DSR_SET_MORE_DATA 									= 0x00000001,
													DSR_SET_ABORT_MISSING 									= 0x00000002,
													DSR_SET_BAG_MISSING 										= 0x00000004;

	/***********************************************************************************
	 * DS_GET_REMOTE_ENTRY_ID flags
	 ***********************************************************************************/
	/** @exclude */
	public static final int DSI_OUTPUT_FIELDS 									= 0x00000001,
													DSI_ENTRY_ID 												= 0x00000002,
													DSI_ENTRY_FLAGS 										= 0x00000004,
													DSI_SUBORDINATE_COUNT 							= 0x00000008,
													DSI_MODIFICATION_TIME 							= 0x00000010,
													DSI_MODIFICATION_TIMESTAMP 					= 0x00000020,
													DSI_CREATION_TIMESTAMP 							= 0x00000040,
													DSI_PARTITION_ROOT_ID 							= 0x00000080,
													DSI_PARENT_ID 											= 0x00000100,
													DSI_REVISION_COUNT 									= 0x00000200,
													DSI_REPLICA_TYPE 										= 0x00000400,
													DSI_BASE_CLASS 											= 0x00000800,
													DSI_ENTRY_RDN 											= 0x00001000,
													DSI_ENTRY_DN 												= 0x00002000,
													DSI_PARTITION_ROOT_DN 							= 0x00004000,
													DSI_PARENT_DN 											= 0x00008000,
													DSI_PURGE_TIME 											= 0x00010000,
													DSI_DEREFERENCED_BASE_CLASS 				= 0x00020000,
													DSI_REPLICA_NUMBER 									= 0x00040000,
													DSI_REPLICA_STATE 									= 0x00080000,
													DSI_FEDERATION_BOUNDARY 						= 0x00100000,
													DSI_SCHEMA_BOUNDARY 								= 0x00200000,
													DSI_FEDERATION_BOUNDARY_ID 					= 0x00400000,
													DSI_SCHEMA_BOUNDARY_ID							= 0x00800000;

	/***********************************************************************************
	 * DS_INSPECT_PARTITION flags
	 ***********************************************************************************/
	/** @exclude */
	public static final int DSP_OUTPUT_FIELDS										= 0x00000001,
													DSP_PARTITION_ID 										= 0x00000002,
													DSP_REPLICA_STATE 									= 0x00000004,
													DSP_MODIFICATION_TIMESTAMP 					= 0x00000008,
													DSP_PURGE_TIME 											= 0x00000010,
													DSP_LOCAL_PARTITION_ID 							= 0x00000020,
													DSP_PARTITION_DN 										= 0x00000040,
													DSP_REPLICA_TYPE 										= 0x00000080,
													DSP_PARTITION_BUSY 									= 0x00000100,
													DSP_PARTITION_FLAGS 								= 0x00000200;

	/***********************************************************************************
	 * DS_PARTITION_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DSPF_PARTITION_BUSY 								= 0x00000001,
													DSPF_FEDERATION_BOUNDARY 						= 0x00000002,
													DSPF_SCHEMA_BOUNDARY 								= 0x00000004,
													DSPF_NEW_SUBREF 										= 0x00000008,
													DSPF_INVALID_CHANGE_CACHE 					= 0x00000010,
													DSPF_RESET_SPARSE_REPLICA						= 0x00000020,
													DSPF_TRANSITION_ON 									= 0x00000040,
													DSPF_REBUILD_CHANGE_CACHE 					= 0x00000080;

	/***********************************************************************************
	 * DS_REPLICATION_VERBS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DSVR_REPLICATION_FILTER 						= 0x00000000, 
													DSVR_FLUSH_FILTER_CACHE 						= 0x00000008;

	/***********************************************************************************
	 * DS_CONTROL flags
	 ***********************************************************************************/
	/** @exclude */
	public static final int DSC_EXPLICIT_RELOAD 								= 0x00000000, 
													DSC_SCHEDULE_PROCESS 								= 0x00000001, 
													DSC_SKULK_CONTROL 									= 0x00000002, 
													DSC_SERVER_STATUS 									= 0x00000003, 
													DSC_VERSION_RESTRICTIONS						= 0x00000004, 
													DSC_SCHEMA_SYNC_CONTROL 						= 0x00000005, 
													DSC_TRANSPORT_PARAMETERS 						= 0x00000006, 
													DSC_ADDRESS_CACHE 									= 0x00000007, 
													DSC_CHANGE_CACHE 										= 0x00000008, 
													DSC_BACKGROUND_CONTROL 							= 0x00000009, 
													DSC_TRACE_TRIGGER 									= 0x0000000A, 
													DSC_SYNC_CONTROL 										= 0x0000000B, 
													DSC_DB_CACHE_CONTROL 								= 0x0000000C,
													DSC_PARMS_STORAGE_CONTROL 					= 0x0000000D;
	// DSC_EXPLICIT_RELOAD flags
	/** @exclude */
	public static final int	DSCF_RL_DOWNLOAD 										= 0x00000001;

	/** @exclude */
	public static final int DSCI_IMAGE_WILDCARD 								= 0x00000000, 
													DSCI_IMAGE_DS 											= 0x00000001, 
													DSCI_IMAGE_DSREPAIR 								= 0x00000002, 
													DSCI_IMAGE_DSDUMP 									= 0x00000003, 
													DSCI_IMAGE_DSTRACE 									= 0x00000004, 
													DSCI_IMAGE_DSVOLAGENT 							= 0x00000005;
	// DSC_SCHEDULE_PROCESS tags
	/** @exclude */
	public static final int DSCS_BACKLINKER 										= 0x00000000,
													DSCS_DRL_PROCESS 										= 0x00000001,
													DSCS_JANITOR 												= 0x00000002,
													DSCS_LIMBER 												= 0x00000003,
													DSCS_SKULKER 												= 0x00000004,
													DSCS_SCHEMA_SYNC 										= 0x00000005,
													DSCS_PARTITION_PURGE 								= 0x00000006;
	// DSC_SKULK_CONTROL flags
	/** @exclude */
	public static final int DSCF_SK_SYNC_ALL 										= 0x00000001;
	/**
	 * Several constants in this group share a value: this one equals DSCF_SK_SYNC_ALL, and
	 * DSCF_SK_PARTITION below equals DSCF_SK_SAL_CONTROL. Once the value is stored in an int, the
	 * code cannot tell which name produced it, and a test against one name also matches the others
	 * with the same value.
	 */
	public static final int DSCF_SS_SYNC_ALL										= 0x00000001;
	/**
	 * First of an eight-bit run, 0x01 through 0x80, that ends with DSCF_SK_STATE_OFF. Each member
	 * is a distinct power of two, so any of them can be ORed together and then tested one at a
	 * time with value & flag.
	 */
	public static final int DSCF_SK_SAL_CONTROL								= 0x00000001;
	/**
	 * Bit 1 (0x02). Combined with DSCF_SK_SAL_CONTROL the int becomes 0x03, and (0x03 &
	 * DSCF_SK_SAL_QUERY) != 0 still picks this bit back out.
	 */
	public static final int DSCF_SK_SAL_QUERY									= 0x00000002;
	/**
	 * Bit 2 (0x04). The three constants named with SAL occupy bits 0 to 2, so masking an int with
	 * 0x07 isolates exactly those three.
	 */
	public static final int DSCF_SK_SAL_REMOVE	 							= 0x00000004;
	/**
	 * Bit 3 (0x08). It carries no SAL part in its name, but it sits in the same 0x01 to 0x80 run
	 * and overlaps none of the SAL bits.
	 */
	public static final int DSCF_SK_CLEAR_LS										= 0x00000008;
	/**
	 * Bit 4 (0x10). All eight bits of this run add up to 0xFF, so together they fit in the low
	 * byte of an int and leave bit 8 and above free for the DCSF_SK_ constants further down.
	 */
	public static final int DSCF_SK_HEARTBEAT										= 0x00000010;
	/**
	 * Bit 5 (0x20). DSCF_SK_INBOUND and DSCF_SK_OUTBOUND are separate bits, so setting both gives
	 * 0x60 and each test still succeeds on its own.
	 */
	public static final int DSCF_SK_INBOUND											= 0x00000020;
	/**
	 * Bit 6 (0x40), the outbound partner of DSCF_SK_INBOUND. With both set, 0x60 & 0x40 is
	 * nonzero.
	 */
	public static final int DSCF_SK_OUTBOUND										= 0x00000040;
	/**
	 * Bit 7 (0x80), the top bit of the low byte. As an int it stays positive (128); it would read
	 * as -128 only if narrowed to a Java byte, as WGetInt8 returns.
	 */
	public static final int DSCF_SK_STATE_OFF										= 0x00000080;
	/**
	 * Restarts at 0x01, so it equals DSCF_SK_SAL_CONTROL and DSCF_SK_SYNC_ALL. An int holding 0x01
	 * matches all three names, and a test with & cannot tell them apart.
	 */
	public static final int DSCF_SK_PARTITION 									= 0x00000001;
	/**
	 * 0x02, equal in value to DSCF_SK_SAL_QUERY. Together with DSCF_SK_PARTITION it forms a
	 * two-bit run, 0x01 to 0x02, that a mask of 0x03 covers.
	 */
	public static final int DSCF_SK_SINGLE_ENTRY 								= 0x00000002;
	/**
	 * The DCSF_SK_ constants run from bit 8 (0x100) to bit 12 (0x1000). None of the five overlaps
	 * the 0x01 to 0x80 run above, so they can share one int with those bits; for example,
	 * DSCF_SK_HEARTBEAT | DCSF_SK_METHOD_QUERY is 0x110.
	 */
	public static final int DCSF_SK_METHOD_QUERY 								= 0x00000100;
	/**
	 * Bit 9 (0x200). In 0x300, both this bit and DCSF_SK_METHOD_QUERY are set.
	 */
	public static final int DCSF_SK_METHOD_PARTITION 						= 0x00000200;
	/**
	 * Bit 10 (0x400), the last of the three METHOD bits. Masking an int with 0x700 isolates all
	 * three of them.
	 */
	public static final int DCSF_SK_METHOD_SERVER 							= 0x00000400;
	/**
	 * Bit 11 (0x800), one bit below DCSF_SK_NUM_THREADS, so the two can be set and tested
	 * separately.
	 */
	public static final int DCSF_SK_NUM_THREADS_QUERY 					= 0x00000800;
	/**
	 * Bit 12 (0x1000), the highest value in this group. Every constant from DSCF_SS_SYNC_ALL to
	 * here is below 0x2000.
	 */
	public static final int DCSF_SK_NUM_THREADS 								= 0x00001000;
	// DSC_SERVER_STATUS flags
	 /** @exclude */
	public static final int DSCF_ST_THRESHOLD 									= 0x00000001,
													DSCF_ST_SET_STATE 									= 0x00000002;
	// DSC_VERSION_RESTRICTIONS flags
	/** @exclude */
	public static final int DSCF_VR_QUERY												= 0x00000001;
	// DSC_SCHEMA_SYNC_CONTROL flags
	/** @exclude */
	public static final int DSCF_SS_DISABLE 										= 0x00000001,
													DSCF_SS_INBOUND 										= 0x00000002,
													DSCF_SS_OUTBOUND 										= 0x00000004,
													DSCF_SS_QUERY 											= 0x00000008;
	// DSC_TRANSPORT_PARAMETERS flags
	/** @exclude */
	public static final int DSCF_TP_QUERY 											= 0x00000001,
													DSCF_TP_RIPDELAY 										= 0x00000002,
													DSCF_TP_RETRIES 										= 0x00000004,
													DSCF_TP_MAXCONN 										= 0x00000008,
													DSCF_TP_TOSCALE 										= 0x00000010,
													DSCF_TP_TOSHIFT 										= 0x00000020,
													DSCF_TP_CHECKSUM 										= 0x00000040,
													DSCF_TP_MAXDSREQ 										= 0x00000080,
													DSCF_TP_DISABLE 										= 0x00000100,
													DSCF_TP_ENABLE 											= 0x00000200,
													DSCF_TP_PREFER 											= 0x00000400;
	// DSC_ADDRESS_CACHE flags
	/** @exclude */
	public static final int DSCF_AC_ENABLE 											= 0x00000001,
													DSCF_AC_DISABLE 										= 0x00000002;
	// DSC_CHANGE_CACHE flags
	/** @exclude */
	public static final int DSCF_CC_QUERY												= 0x00000001,
													DSCF_CC_ADD 												= 0x00000002,
													DSCF_CC_QUERY_TOTAL 								= 0x00000004;
	/** @exclude */
	public static final int DSCF_CC_QUERY_BIN_KEY 							= 0x00000001,
													DCSF_CC_QUERY_GETS 									= 0x00000002;
	// DSC_BACKGROUND_CONTROL flags
	/** @exclude */
	public static final int DSCF_BC_QUERY												= 0x00000001,
													DSCF_BC_TIMESLICE_INT 							= 0x00000002,
													DSCF_BC_BACKLINK_INT 								= 0x00000004,
													DSCF_BC_FLATCLEAN_INT 							= 0x00000008,
													DSCF_BC_HB_SKULK_INT 								= 0x00000010,
													DSCF_BC_HB_SCHEMA_INT 							= 0x00000020,
													DSCF_BC_JANITOR_INT 								= 0x00000040,
													DSCF_BC_LOGIN_UPDATE_INT 						= 0x00000080,
													DSCF_BC_LOGIN_UPDATE_ENABLE 				= 0x00000100,
													DSCF_BC_LIMBER_FAIL_INT 						= 0x00000200,
													DSCF_BC_LIMBER_INT 									= 0x00000400,
													DSCF_BC_PARTITION_PURGE_INT 				= 0x00000800,
													DSCF_BC_PARTITION_PURGE_ERROR_INT		= 0x00001000;
	// DSC_TRACE_TRIGGER verb codes
	/** @exclude */
	public static final int DSCT_TRIG_QUERY 										= 0x00000000,
													DSCT_TRIG_CLIENT_CONNS 							= 0x00000001,
													DSCT_TRIG_TRANSITIVE_VECTOR 				= 0x00000002,
													DSCT_TRIG_TUNEABLES 								= 0x00000003,
													DSCT_TRIG_PROCESSES 								= 0x00000004,
													DSCT_TRIG_SMI_CONNECTIONS 					= 0x00000005,
													DSCT_TRIG_SMI_LOCK_HOLDERS					= 0x00000006,
													DSCT_TRIG_SMI_WAITERS 							= 0x00000007;
	// DSC_SYNC_CONTROL verb codes
	/** @exclude */
	public static final int DSCT_SYNC_QUERY 										= 0x00000000,
													DSCT_SYNC_INBOUND 									= 0x00000001,
													DSCT_SYNC_OUTBOUND 									= 0x00000002,
													DSCT_SYNC_QUERY_V1 									= 0x00000004;
	// DSC_SYNC_CONTROL flags
	/** @exclude */
	public static final int DSCT_QUERY_SELF_INFO 								= 0x00000001;
	// DSC_SYNC_CONTROL query returns
	/** @exclude */
	public static final int DSCT_SYNC_SCHEDULED 								= 0x00000001,
													DSCT_SYNC_INPROGRESS 								= 0x00000002,
													DSCT_SYNC_OUTBOUND_DISABLED 				= 0x00000004,
													DSCT_SYNC_INBOUND_DISABLED 					= 0x00000008,
													DSCT_SYNC_PARTITON_BUSY 						= 0x00000010,
													DSCT_SYNC_PARTITION_NOT_ON 					= 0x00000020,
													DSCT_SYNC_SEND_ALL 									= 0x00000040;
	// DSC_DB_CACHE_CONTROL verb codes
	/** @exclude */
	public static final int DSCT_DB_CACHE_QUERY 								= 0x00000000,
													DSCT_SET_DB_CACHE_CONFIG 						= 0x00000001,
													DSCT_DB_CACHE_STATS_CLEAR 					= 0x00000002;
	// DSC_DB_CACHE_CONTROL flags
	/** @exclude */
	public static final int DSCF_DB_CACHE_DIB_INFO 							= 0x00000001,
													DSCF_DB_CACHE_INFO 									= 0x00000002,
													DSCF_DB_CACHE_CONFIG 								= 0x00000004;
	// DS DIB info elements
	/** @exclude */
	public static final int DSCID_DB_DIB_SIZE 									= 0x00000001,
													DSCID_DB_BLOCK_SIZE 								= 0x00000002;
	// DS DB cache elements
	/** @exclude */
	public static final int DSCID_DB_CACHE_MAX_BYTES 						= 0x00000065,
													DSCID_DB_CACHE_ITEM_COUNT 					= 0x00000066,
													DSCID_DB_CACHE_OLDVER_COUNT 				= 0x00000067,
													DSCID_DB_CACHE_CURRENT_SIZE 				= 0x00000068,
													DSCID_DB_CACHE_OLDVER_BYTES 				= 0x00000069,
													DSCID_DB_CACHE_HITS 								= 0x0000006A,
													DSCID_DB_CACHE_HIT_LOOKS 						= 0x0000006B,
													DSCID_DB_CACHE_FAULTS 							= 0x0000006C,
													DSCID_DB_CACHE_FAULT_LOOKS 					= 0x0000006D,
													DSCID_DB_CACHE_ADJUST_INTERVAL 			= 0x000000C9,
													DSCID_DB_CACHE_CLEANUP_INTERVAL 		= 0x000000CA,
													DSCID_DB_CACHE_ADJUST_PERCENT 			= 0x000000CB,
													DSCID_DB_CACHE_ADJUST_MIN 					= 0x000000CC,
													DSCID_DB_CACHE_ADJUST_MAX 					= 0x000000CD,
													DSCID_DB_CACHE_ADJUST_MIN_TO_LEAVE	= 0x000000CE,
													DSCID_DB_CACHE_DYNAMIC_ADJUST 			= 0x000000CF,
													DSCID_DB_CACHE_PERMANENT 						= 0x000000D0,
													DSCID_DB_CACHE_ALLOC_BLOCK 					= 0x000000D1;
	// DSC_PARMS_STORAGE_CONTROL verb codes
	/** @exclude */
	public static final int DSCPM_WRITE 												= 0x00000000,
													DSCPM_READ 													= 0x00000001,
													DSCPM_QUERY 												= 0x00000002,
													DSCPM_COUNT 												= 0x00000003;
	/** @exclude */
	public static final int DSCPT_PMC_IPX_CHECKSUMMING 					= 0x00000000,
													DSCPT_PMC_NDS_CRC32 								= 0x00000001,
													DSCPT_PMC_ENSURE_ALL_SERVERS_UP 		= 0x00000002,
													DSCPT_PMC_IS_VR_HOST 								= 0x00000003,
													DSCPT_LOGIN_DELAY_ENABLE 						= 0x00000004,
													DSCPT_LOGIN_DELAY_SECONDS 					= 0x00000005,
													DSCPT_SYNC_PANE_ENTRIES_SENT 				= 0x00000006,
													DSCPT_SYNC_PANE_ENTRIES_EVAL 				= 0x00000007,
													DSCPT_SYNC_PANE_VALUES_SENT 				= 0x00000008,
													DSCPT_SYNC_PANE_EXPIRE_TIME 				= 0x00000009,
													DSCPT_SKULK_METHOD 									= 0x0000000A,
													DSCPT_SKULK_NUM_OUTBOUND 						= 0x0000000B,
													DSCPT_SYNC_VERSION 									= 0x0000000C,
													DSCPT_SYNC_MULTIPLE_ENTRIES 				= 0x0000000D,
													DSCPT_SYNC_USE_GVTS 								= 0x0000000E,
													DSCPT_SKULK_MAX_CONV_COUNT 					= 0x0000000F,
													DSCPT_BLINK_MAX_RUN_BLOCKS 					= 0x00000010,
													DSCPT_BLINK_CURRENT_RUN 						= 0x00000011,
													DSCPT_BLINK_VALIDATE_ONCE 					= 0x00000012,
													DSCPT_BLINK_EXT_REF_REMOVAL 				= 0x00000013,
													DSCPT_TP_MAX_REQUEST_TIME 					= 0x00000014,
													DSCPT_TP_MAX_RIPS 									= 0x00000015,
													DSCPT_DISABLE_VERBS 								= 0x00000016,
													DSCPT_COUNT 												= 0x00000017;
	// DSC_PARMS_STORAGE_CONTROL flags
	/** @exclude */
	public static final int DSCPF_RESTORE_DEFAULT 							= 0x00000001,
													DSCPF_PRESERVE_TTL 									= 0x00000002,
													DSCPF_LOCAL_ONLY 										= 0x00000004,
													DSCPF_RESTORE_MV_DEF 								= 0x00000008;
	// DS parameter flags
	/** @exclude */
	public static final int DSCPDF_SET_BY_WIRE 									= 0x00000001,
													DSCPDF_UNOFFICIAL_MTS 							= 0x00000002,
													DSCPDF_ABS_EXP_TIME 								= 0x00000004,
													DSCPDF_LOCAL_ONLY 									= 0x00000008,
													DSCPDF_TEMP_ONLY 										= 0x00000010,
													DSCPDF_NO_WIRE_WRITE 								= 0x00000020,
													DSCPDF_NO_WIRE_READ 								= 0x00000040,
													DSCPDF_MULTI_VALUED 								= 0x00000080,
													DSCPDF_AUTH_SERVER 									= 0x00000100,
													DSCPDF_AUTH_HIDDEN 									= 0x00000200;

	/***********************************************************************************
	 *	DS_GET_SERVER_STATISTICS flags
	 ***********************************************************************************/
	/** @exclude */
	public static final int DSS_OUTPUT_FIELDS 									= 0x00000001,
													DSS_NO_SUCH_ENTRY 									= 0x00000002,
													DSS_LOCAL_ENTRY 										= 0x00000004,
													DSS_TYPE_REFERRAL 									= 0x00000008,
													DSS_ALIAS_REFERRAL 									= 0x00000010,
													DSS_REQUEST_COUNT 									= 0x00000020,
													DSS_REQUEST_DATA_SIZE 							= 0x00000040,
													DSS_REPLY_DATA_SIZE 								= 0x00000080,
													DSS_RESET_TIME 											= 0x00000100,
													DSS_TRANSPORT_REFERRAL 							= 0x00000200,
													DSS_UP_REFERRAL 										= 0x00000400,
													DSS_DOWN_REFERRAL 									= 0x00000800,
													DSS_DISK_USAGE 											= 0x00001000;

	/***********************************************************************************
	 *  DS_STATISTICS verb numbers
	 ***********************************************************************************/
	/** @exclude */
	public static final int DSS_REQ_DSVERBS 										= 0x00000001,
													DSS_REQ_AGENTMAIN 									= 0x00000002,
													DSS_REQ_JANITORINFO 								= 0x00000003,
													DSS_REQ_RECMANINFO 									= 0x00000004,
													DSS_REQ_MISCINFO 										= 0x00000005,
													DSS_GET_INTERVALS 									= 0x00000006,
													DSS_SET_INTERVALS 									= 0x00000007,
													DSS_REQ_DSEVENTS 										= 0x00000008,
													DSS_REQ_LOCKINFO 										= 0x00000009,
													DSS_CLEAR_DSVERB_STATS 							= 0x0000000A,
													DSS_OUTBOUND_CONTEXT  							= 0x0000000B,
													DSS_OUTBOUND_IDENTITY 							= 0x0000000C,
													DSS_OUTBOUND_CONNECTION 						= 0x0000000D,
													DSS_OUTBOUND_ADDR_CACHE 						= 0x0000000E,
													DSS_INBOUND_CONNECTION 							= 0x0000000F;

	/***********************************************************************************
	 * DS_STATISTICS put verb flags
	 ***********************************************************************************/
	/** @exclude */
	public static final int DSS_PUT_VERB_NUM 										= 0x00000001,
													DSS_PUT_VERB_TOTAL 									= 0x00000002,
													DSS_PUT_VERB_CUR 										= 0x00000004,
													DSS_PUT_ALWAYS 											= 0x00000008,
													DSS_PUT_IF_CUR 											= 0x00000010,
													DSS_PUT_IF_TOTAL 										= 0x00000020,
													DSS_PUT_VTIME_MIN 									= 0x00000040,
													DSS_PUT_VTIME_MAX 									= 0x00000080,
													DSS_PUT_VTIME_TEN 									= 0x00000100,
													DSS_PUT_VTIME_HUNDRED 							= 0x00000200,
													DSS_PUT_VTIME_THOU 									= 0x00000400,
													DSS_PUT_VTIME_TENTHOU 							= 0x00000800,
													DSS_PUT_MAX_CONCUR 									= 0x00001000,
													DSS_PUT_RESET_TIME 									= 0x00002000,
													DSS_PUT_FLAGS 											= 0x00004000,
													DSS_PUT_VERB_MASK 									= 0x00007fff;
	/** @exclude */
	public static final int DSS_VERB_DISABLED			 							= 0x00000001;

	/***********************************************************************************
	 * DS_STATISTICS flags
	 ***********************************************************************************/
	/** @exclude */
	public static final int DSS_INTERVAL_OUTPUT_FIELDS 					= 0x00000001,
													DSS_INTERVAL_JANITOR 								= 0x00000002,
													DSS_INTERVAL_FLAT_CLEANER 					= 0x00000004,
													DSS_INTERVAL_BACKLINK 							= 0x00000008,
													DSS_INTERVAL_SKULK_ERROR 						= 0x00000010,
													DSS_INTERVAL_FAST_SYNC 							= 0x00000020,
													DSS_INTERVAL_SLOW_SYNC 							= 0x00000040,
													DSS_INTERVAL_HEARTBEAT_SKULK 				= 0x00000080,
													DSS_INTERVAL_HEARTBEAT_SCHEMA 			= 0x00000100,
													DSS_INTERVAL_SERVER_STATE_UP 				= 0x00000200,
													DSS_INTERVAL_DRL 										= 0x00000400;

	/***********************************************************************************
	 * DS_STATISTICS flags, flag bits
	 ***********************************************************************************/
	/** @exclude */
	public static final int DSS_OUTBOUND_CONN_TYPELESS_OUTPUT		= 0x00000001,
													DSS_OUTBOUND_CONN_SLASH_OUTPUT		= 0x00000002,
													DSS_OUTBOUND_CONN_INUSE						= 0x00000004,
													DSS_OUTBOUND_CONN_TASK_LIST				= 0x00000008;

	/** @exclude */
	public static final int DSS_OUTBOUND_CONN_TABLE_INFO				= 0x00000001,
													DSS_OUTBOUND_CONNNECTION_INFO			= 0x00000002;

	/***********************************************************************************
	 * DS_STATISTICS flags, output transports
	 ***********************************************************************************/
	/** @exclude */
	public static final int DSS_OUT_TRANS_ENABLED 							= 0x00000000,
													DSS_OUT_TRANS_SUPPORTED 						= 0x00000001,
													DSS_OUT_TRANS_MAX_OPEN 							= 0x00000002,
													DSS_OUT_TRANS_OPEN_CONN 						= 0x00000003,
													DSS_OUT_TRANS_OPEN_SOCKETS 					= 0x00000004,
													DSS_OUT_TRANS_CHECKSUM 							= 0x00000005,
													DSS_OUT_TRANS_RIPDELAY 							= 0x00000006,
													DSS_OUT_TRANS_RETRIES 							= 0x00000007,
													DSS_OUT_TRANS_TOSCALE 							= 0x00000008,
													DSS_OUT_TRANS_TOSHIFT 							= 0x00000009,
													DSS_OUT_TRANS_MAX_REQ_TIME 					= 0x0000000A,
													DSS_OUT_TRANS_CONN_TIMEOUT 					= 0x0000000B,
													DSS_OUT_TRANS_PRIORITY 							= 0x0000000C;

	/** @exclude */
	public static final int DSS_OUT_CONN_NOT_CONNECTED 					= 0x00000001,
													DSS_OUT_CONN_IN_USE 								= 0x00000002,
													DSS_OUT_CONN_LOCAL 									= 0x00000004,
													DSS_OUT_CONN_PRIVATE 								= 0x00000008,
													DSS_OUT_CONN_BROKEN 								= 0x00000010,
													DSS_OUT_CONN_SIGNING_ACTIVE 				= 0x00000020,
													DSS_OUT_CONN_SIGNING_REQUESTED 			= 0x00000040,
													DSS_OUT_CONN_SIGNING_REQUIRED 			= 0x00000080,
													DSS_OUT_CONN_MONITORED 							= 0x00000100,
													DSS_OUT_CONN_AUTHENTIC 							= 0x00000200,
													DSS_OUT_CONN_FORCE_NEW 							= 0x00008000,
													DSS_OUT_CONN_CHECKSUMMING_ACTIVE 		= 0x00010000,
													DSS_OUT_CONN_LICENSED 							= 0x00020000,
													DSS_OUT_CONN_BAD_TCPHEADER 					= 0x00040000,
													DSS_OUT_CONN_IGNORE_ADDR_CACHE 			= 0x00080000;

	/***********************************************************************************
	 * DS_STATISTICS flags, outbound identity
	 ***********************************************************************************/
	/** @exclude */
	public static final int DSS_OUTBOUND_CONTEXT_TYPELESS_OUTPUT = 0x00000001,
													DSS_OUTBOUND_CONTEXT_SLASH_OUTPUT = 0x00000002,
													DSS_OUTBOUND_CONTEXT_INUSE = 0x00000004;

	/** @exclude */
	public static final int DSS_OUTBOUND_IDENTITY_TYPELESS_OUTPUT = 0x00000001,
													DSS_OUTBOUND_IDENTITY_SLASH_OUTPUT = 0x00000002,
													DSS_OUTBOUND_IDENTITY_INUSE = 0x00000004,
													DSS_OUTBOUND_IDENTITY_TASK_LIST = 0x00000008;

	/** @exclude */
	public static final int DSS_OUTBOUND_IDENTITY_INFO = 0x00000001;

	/***********************************************************************************
	 * DS_STATISTICS flags, inbound connections
	 ***********************************************************************************/
	/** @exclude */
	public static final int DSS_INBOUND_CONN_TYPELESS_OUTPUT 		= 0x00000001,
													DSS_INBOUND_CONN_FULL_DOT_OUTPUT 		= 0x00000002,
													DSS_INBOUND_CONN_SLASH_OUTPUT 			= 0x00000004,
													DSS_INBOUND_CONN_TUNE_OUTPUT 				= 0x00000008,
													DSS_INBOUND_CONN_INUSE 							= 0x00000010;

	/** @exclude */
	public static final int DSS_INBOUND_CONN_TYPE_INFO 					= 0x00000000,
													DSS_INBOUND_CONN_TYPE_CONNECTION 		= 0x00000001,
													DSS_INBOUND_CONN_TYPE_SEV 					= 0x00000002;

	/** @exclude */
	public static final int DSS_INBOUND_CONN_SUPERVISOR 				= 0x00000001,
													DSS_INBOUND_CONN_CONSOLE_OPERATOR 	= 0x00000002,
													DSS_INBOUND_CONN_NCP_CONNECTION 		= 0x00000004;

	/***********************************************************************************
	 * DS_BACKUP_FLAGS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DSB_PURGE_OBITUARY 									= 0x00000001,
													DSB_TRUSTED_CREATE 									= 0x00000002,
													DSB_LOCAL_TUNE   										= 0x00000004;

	/***********************************************************************************
	 * DS_MIGRATION flags
	 ***********************************************************************************/
	/** @exclude */
	public static final int DSM_APPLY_ACL_TEMPLATES 						= 0x00000001;

	/***********************************************************************************
	 * DS_SCHEMA_DAMAGED flags
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_SCHEMA_RESET_FLAG 								= 0x00000001;

	/***********************************************************************************
	 * DS_REMOVE_ENTRY flags
	 ***********************************************************************************/
	/** @exclude */
	public static final int DSRE_REMOVE_REFERENCE 							= 0x00000001,
													DSRE_NOT_PRESENT_ENTRY							= 0x00000002;

	/***********************************************************************************
	 * DS_INSPECT_ENTRY flags
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_INSPECT_NOT_PRESENT_ENTRY				= 0x00000001;

	/***********************************************************************************
	 * DS_PARTITION_FUNCTION flags
	 ***********************************************************************************/
	/** @exclude */
	public static final int PSF_REMOTE_ERROR 										= 0x00000001,
													PSF_COMPLETE_SYNC 									= 0x00000002;

	/***********************************************************************************
	 * DS_REPAIR_TIMESTAMPS
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_REPAIR_SCHEMA_TIMESTAMPS 				= 0x00000001;

	/***********************************************************************************
	 * DS status types
	 ***********************************************************************************/
	/** @exclude */
	public static final int DS_STATUS_ALL 											= 0x00000000,
													DS_STATUS_SCHEMA 										= 0x00000001,
													DS_STATUS_OBITUARY 									= 0x00000002,
													DS_STATUS_EXT_REF_SYNC 							= 0x00000003,
													DS_STATUS_LIMBER 										= 0x00000004,
													DS_STATUS_REPAIR 										= 0x00000005,
		 											DS_STATUS_MAX 											= 0x00000006;

	/***********************************************************************************
	 * DS_READ_STATUS flags
	 ***********************************************************************************/

	/** @exclude */
	public static final int DSF_CLEAR_STATUS 										= 0x00000001;

	/***********************************************************************************
	 * DS_NAME_FORMATS
	 ***********************************************************************************/

	/** @exclude */
	public static final int NF_STANDARD_DN 											= 0x00000000,
													NF_PARTIAL_TUNE 										= 0x00000001,
													NF_UNUSED 													= 0x00000002,
													NF_TUNED_NAME 											= 0x00000003;

	// tune component header
	/** @exclude */
	public static final int TCT_RDN_HINT 												= 0x00000000;

	/***********************************************************************************
	 * DS_SYNC_INFO flags
	 ***********************************************************************************/
	/** @exclude */
	public static final int TVF_PARENT_PARTITION_PRESENT 				= 0x00000001,
													TVF_OBSOLETE_SUBREF_NOT_NECESSARY 	= 0x00000002,
													TVF_GREATER_THAN_4X_VERSION 				= 0x00000004,
													TVF_SEEN_DEAD_STATE 								= 0x00000008,
													TVF_NEW_REPLICA_SENT 								= 0x00000010,
													TVF_NEW_REPLICA 										= 0x00000020,
													TVF_LOCAL_RECEIVED_UPTO_COMPAT 			= 0x00000040;

	/***********************************************************************************
	 * Compatibility DSVersions
	 ***********************************************************************************/
	/** @exclude */
	public static final int FIRST_TRANSITIVE_DS 								= 															657,
													FIRST_AUXILIARY_CLASS_DS 						= 															800,
													FIRST_DRL_SUPPORT 										= 															656,
													FIRST_WINDOWING_BUILD									=															8600;

	/* strings are encoded in LoHi byte format */
	/** @exclude */
	public static final int WSTRING_ENCODING_DEFAULT = 0;

	/** @exclude */
	public static final int WSTRING_ENCODING_LOHI = 0;

	/** @exclude */
	public static final int WSTRING_ENCODING_LOCAL = 1;

	/** @exclude */
	public static final int WSTRING_ENCODING_UTF8 = 2;

	// Start of static routines

	/** @exclude */
	public static int WGetInt32(InputStream in) throws IOException {
	    // result gathers the four bytes. b holds each value from InputStream.read, which is 0 to
	    // 255 for data or -1 at end of stream, so no sign masking is needed before shifting.
	    int result = 0, b;
	    // Bytes arrive least significant first: i = 0 supplies bits 0 to 7 and i = 3 supplies bits
	    // 24 to 31. The bytes 78 56 34 12 (hex) give 0x12345678, the reverse of the order in which
	    // the number is written.
	    for (int i = 0; i < 4; i++) {
		// One byte per pass, and each call moves the stream on by one. If the third read fails,
		// the first two bytes are already consumed and cannot be read again.
		b = in.read();
		// A -1 must be caught rather than shifted in. It is all ones, so ORing it would set every
		// higher bit and return a wrong number instead of reporting the short stream.
		if (b == -1)
		    throw new EOFException();
		// Shifting by i*8 puts each byte in place. At i = 3, a byte of 0x80 or more lands in the
		// sign bit, so FF FF FF FF reads as -1 and FE FF FF FF as -2. This is how values such as
		// DS_RESOLVING_DOWN (0xffffffff) come back equal to their declared constants.
		result = result | (b << (i*8));
	    }
	    // The result is a signed int. A caller that needs the unsigned 32-bit count can widen it
	    // with result & 0xFFFFFFFFL, which turns -1 into 4294967295.
	    return result;
	}

	/** @exclude */
	public static void WPutInt32(OutputStream out, int i) throws IOException {
	    // Low byte first, the mirror of WGetInt32. OutputStream.write(int) keeps only the low
	    // eight bits anyway, so the mask states the intent without changing the output.
	    out.write(i&0xff);
	    // The signed shift >> copies the sign bit into the top, but those copies never reach a
	    // byte that is written before all four are out. For i = -2 (0xFFFFFFFE) the output is FE
	    // FF FF FF, which WGetInt32 reads back as -2.
	    i >>= 8;
	    // Second byte: bits 8 to 15 of the original value.
	    out.write(i&0xff);
	    // After the second shift, bits 16 to 23 of the original sit in the low byte.
	    i >>= 8;
	    // Third byte: bits 16 to 23.
	    out.write(i&0xff);
	    // After the last shift, the low byte holds the original top byte, sign bit included.
	    i >>= 8;
	    // Fourth byte: bits 24 to 31. Four write calls are made for every int, with no padding
	    // before or after.
	    out.write(i&0xff);
	}

	/** @exclude */
	public static void WSkipInt32(InputStream in) throws IOException {
	    // Moves past one 32-bit field without decoding it. InputStream.skipNBytes keeps skipping
	    // until all 4 bytes are gone and throws EOFException if the stream ends first, the same
	    // way WGetInt32 reports a short read.
	    in.skipNBytes(4);
	}

	/** @exclude */
	public static char WGetInt16(InputStream in) throws IOException {
	    // char is Java's unsigned 16-bit type, so the result covers 0 to 65535 and serves directly
	    // as one UTF-16 code unit for WGetString.
	    char result = 0;
	    // Holds each read result: 0 to 255 for data, or -1 at end of stream.
	    int b;
	    // Two bytes, low byte first. 41 00 (hex) gives 0x0041, the character 'A'; AC 20 gives
	    // 0x20AC.
	    for (int i = 0; i < 2; i++) {
		// Each read takes one byte from the stream.
		b = in.read();
		// An end of stream in the middle of the value is reported, not treated as a zero byte. If
		// the first byte was already read, it stays consumed.
		if (b == -1) {
		    // Thrown before anything is added to result, so a half-built value is never returned.
		    throw new EOFException();
		}
		// The cast drops anything above 16 bits. With b at most 255 and i at most 1, the shifted
		// value never exceeds 0xFF00, so no data bits are lost.
		result |= (char)(b << (i*8));
	    }
	    // Returned as a char, so assigning it to an int widens without sign extension: 0xFFFF
	    // becomes 65535, not -1.
	    return result;
	}

	/** @exclude */
	public static void WPutInt16(OutputStream out, char c)
	    throws IOException {
	    // Low byte first, matching WGetInt16. The & promotes c to int, and only bits 0 to 7
	    // survive the mask.
	    out.write(c & 0xff);
	    // char is unsigned, so >> fills with zeros and c now holds only its former high byte. The
	    // cast back to char is needed because the shift produces an int.
	    c = (char)(c >> 8);
	    // High byte. For c = 0x20AC the two writes are AC, then 20.
	    out.write(c & 0xff);
	}

	/** @exclude */
	public static byte WGetInt8(InputStream in) throws IOException {
	    // read returns 0 to 255, or -1 at end of stream. Keeping the result in an int until the
	    // check is what lets -1 be told apart from a data byte of 0xFF.
	    int i = in.read();
	    // End of stream becomes EOFException, as in the wider readers.
	    if (i == -1) {
		// For a one-byte field nothing has been consumed when this is thrown, so the stream is
		// left where it was.
		throw new EOFException();
	    }
	    // Narrowing to byte makes data bytes 0x80 to 0xFF negative: 0xFF returns -1 and 0x80
	    // returns -128. A caller that wants 0 to 255 can mask the result with & 0xff.
	    return (byte)i;
	}

	/** @exclude */
	public static void WPutInt8(OutputStream out, byte b) throws IOException {
	    // The mask turns a negative byte back into its unsigned value before the write, so -1 goes
	    // out as 0xFF, the byte that WGetInt8 reads back as -1.
	    out.write(b & 0xff);
	}

	/** @exclude */
	public static String WGetString(InputStream in) throws IOException {
	    // Byte length of the string data, taken from the 32-bit prefix. It includes the two-byte
	    // terminator that WPutString appends.
	    int len;
	    // For "abc" the prefix is 8: three 16-bit characters plus the terminator.
	    len = WGetInt32(in);
	    // Lengths of 0, 1 or 2 hold no characters, and a negative prefix also lands here.
	    // InputStream.skipNBytes skips nothing for a count of zero or less, so those lengths
	    // consume nothing more, while a length of 2 consumes the terminator.
	    if (len <= 2) {
		in.skipNBytes(len);
		// The result is an empty string, never null, so code using it needs no null check.
		return new String();
	    }
	    // The initial capacity is the character count without the terminator, len/2 - 1, capped at
	    // MAX_MESSAGE/2 = 32768. This keeps a large length from reserving a huge buffer before any
	    // data is read, and the buffer still grows if more characters arrive. For len = 8 the
	    // capacity is 3.
	    StringBuffer result = new StringBuffer(Math.min(len/2 - 1, MAX_MESSAGE/2));
	    // Reads one 16-bit unit per pass, stopping short of the terminator: len = 8 gives i = 0,
	    // 2, 4, which is three characters. Units are appended as they arrive, so a surrogate pair
	    // comes in as two chars and forms one code point again in the result.
	    for (int i = 0; i < len - 2; i+=2)
		result.append(WGetInt16(in));
	    // Skips the two terminator bytes without reading their value, leaving the stream at the
	    // end of the field. Any padding after the string is not consumed here.
	    in.skipNBytes(2);
	    // Builds the String from the collected code units.
	    return result.toString();
	}

	/** @exclude */
	public static void WPutString(OutputStream out, String str)
	    throws IOException {
	    // A null string goes out as a zero length, which WGetString reads back as an empty string.
	    if (str == null) {
		// Four zero bytes and no terminator. This is the only path that writes a prefix below 2,
		// since an empty string still writes 2.
		WPutInt32(out, 0);
		// Returning here means no terminator follows the zero length, because a zero prefix is
		// followed by no bytes at all.
		return;
	    }
	    // length() counts UTF-16 code units, not code points. A character outside the basic plane
	    // counts as 2 and is written as its two surrogate units.
	    int len = str.length();
	    // The prefix counts bytes, terminator included: (len+1)*2. For "abc" it is 8, and the full
	    // field is 08 00 00 00 61 00 62 00 63 00 00 00, twelve bytes. For "" it is 2, which
	    // WGetString's len <= 2 branch reads back as an empty string.
	    WPutInt32(out, (len+1)*2);
	    // Each unit goes out low byte first through WPutInt16, so 'a' (0x0061) becomes 61 00.
	    for (int i = 0; i < len; i++)
		WPutInt16(out, str.charAt(i));
	    // Writes the zero terminator that the prefix already counted. No padding follows, so "ab"
	    // leaves the stream 10 bytes further on, 2 short of a 32-bit boundary; WPutAlign32 is the
	    // routine that writes such padding.
	    WPutInt16(out, (char)0);
	}

	/** @exclude */
	public static void WPutData(OutputStream out, byte[] data)
	    throws IOException {
	    // A null array is sent as a zero length, the same bytes as an empty array, so WGetData
	    // returns an empty array for both.
	    if (data == null) {
		// Four zero bytes and nothing after them.
		WPutInt32(out, 0);
		// No data bytes follow, which is what WGetData expects for a length of 0.
		return;
	    }
	    // Unlike WPutString, the prefix is the exact byte count with no terminator. A 5-byte array
	    // writes 05 00 00 00 and then the five bytes.
	    WPutInt32(out, data.length);
	    // The data is written in one call with no padding after it, so a 5-byte block leaves the
	    // stream 3 bytes short of a 32-bit boundary.
	    out.write(data);
	}

	/** @exclude */
	public static byte[] WGetData(InputStream in) throws IOException {
	    // Byte count from the 32-bit prefix, in the form WPutData writes it.
	    int len = WGetInt32(in);
	    // A prefix with its top bit set reads as negative (FF FF FF FF is -1). It is rejected
	    // here, before it reaches the buffer constructors below, which do not accept negative
	    // sizes.
	    if (len < 0)
		throw new IOException("Invalid data length: " + len);
	    // The initial capacity is capped at MAX_MESSAGE (64 * 1024 = 65536), so a large prefix
	    // does not reserve memory up front; the stream grows as bytes actually arrive. A zero
	    // length gives zero capacity and an empty result.
	    ByteArrayOutputStream answer = new ByteArrayOutputStream(Math.min(len, MAX_MESSAGE));
	    // A read buffer of at most 65536 bytes, reused on every pass. For len = 0 it is empty, but
	    // the loop never runs in that case.
	    byte[] chunk = new byte[Math.min(len, MAX_MESSAGE)];
	    // Bytes still owed. It counts down to exactly zero, so the result is never longer than
	    // len.
	    int remaining = len;
	    // InputStream.read may return fewer bytes than requested, for example on a socket, so
	    // reading repeats until the whole block has arrived.
	    while (remaining > 0) {
		// Never asks for more than the block still needs, so bytes of the next field are not
		// taken. For len = 100000 the first request is 65536 and, if fully met, the second is
		// 34464.
		int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
		// The stream ended before the block was complete, and the bytes read so far are discarded
		// along with the exception.
		if (n == -1)
		    throw new EOFException();
		// Only the n bytes actually read are copied, because the rest of chunk may still hold data
		// from an earlier pass.
		answer.write(chunk, 0, n);
		// n is at least 1 here, since read returns at least one byte for a nonzero request unless
		// it returns -1. This guarantees the loop makes progress.
		remaining -= n;
	    }
	    // toByteArray returns an array of exactly len bytes.
	    return answer.toByteArray();
	}

	/** @exclude */
	public static int WPutAlign32(PositionOutputStream out) throws IOException {
	    // Takes the offset from out.getOffset() and passes it to the two-argument overload, which
	    // writes the padding. The padding is correct only when that offset matches the real write
	    // position.
	    return WPutAlign32(out, out.getOffset());
	}

	/** @exclude */
	public static int WPutAlign32(OutputStream out,long offset) throws IOException {
	    // The pad count is 4 minus the low two bits of the offset. For example, offset = 10 gives
	    // 10 & 3 = 2, so pad = 2 zero bytes are written and the stream reaches 12. Narrowing the
	    // long to int keeps the low two bits, so offsets beyond the int range still pad correctly.
	    int pad = 4-((int)offset&3);
	    // An offset already on a 32-bit boundary gives pad = 4. That means no padding at all, not a
	    // full extra word of zeros.
	    if (pad == 4)
		return 0;
	    // Writes 1 to 3 zero bytes; a pad of 4 never reaches this loop.
	    for (int j = 0; j < pad; j++) {
		// The zero bytes are written one at a time through write(int). WGetAlign32 skips them on
		// the reading side without looking at their value.
		out.write(0);
	    }
	    // Returns the number of bytes added so a caller that passes its own offset can advance it;
	    // the long argument is a copy and is not changed here. For offset = 5 this returns 3, and
	    // the caller reaches 8.
	    return pad;
	}

	/** @exclude */
	public static int WGetAlign32(PositionInputStream in) throws IOException {
	    // The reading counterpart of the one-argument WPutAlign32: the offset comes from
	    // in.getOffset() and the two-argument overload does the skipping.
	    return WGetAlign32(in, in.getOffset());
	}

	/** @exclude */
	public static int WGetAlign32(InputStream in, long offset) throws IOException {
	    // This mirrors WPutAlign32 so reader and writer stay in step. For example, offset = 13
	    // gives 13 & 3 = 1, so 3 bytes are consumed and the next field starts at 16.
	    int pad = 4-((int)offset&3);
	    // An offset with both low bits clear is already aligned, so nothing is read.
	    if (pad == 4)
		return 0;
	    // Consumes pad bytes one at a time and discards them without checking that they are zero,
	    // so any filler byte values pass.
	    for (int j = 0; j < pad; j++) {
		// An end of stream inside the padding is reported like any other short read, and bytes
		// already skipped stay consumed.
		if (in.read() == -1)
		    throw new EOFException();
	    }
	    // Returns the number of bytes consumed, 1 to 3, so a caller tracking its own offset can
	    // advance it. For offset = 6 this returns 2.
	    return pad;
	}
}
