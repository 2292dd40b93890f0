/*
 * Runs a command-line tool that logs into a directory server through JClient and manages sync
 * drivers, their driver set, passwords, caches and event logging, either from action flags or
 * through interactive menus. main parses connection flags first, fills in missing login details,
 * initializes JClient and logs in, and only then parses action flags, because which actions exist
 * depends on the server version read at login. Each server operation builds its request with a
 * fresh DxWire set to the chosen DN form and sends it through sendWireRequest, which retries once
 * after a fresh login on two error codes. Shared state lives in the single DxCommand instance: the
 * base context, the driver set DN, the server version, the exit code and the driver picked for the
 * current submenu.
 */
package com.novell.nds.dirxml.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import novell.jclient.JCClassnameValue;
import novell.jclient.JCContext;
import novell.jclient.JCDistnameValue;
import novell.jclient.JCEntryData;
import novell.jclient.JCEntryInfo;
import novell.jclient.JCEntryInfoCB;
import novell.jclient.JCEntryInfoEmptyFieldException;
import novell.jclient.JCEntryIterator;
import novell.jclient.JCException;
import novell.jclient.JCListFilter;
import novell.jclient.JCNetworkAddress;
import novell.jclient.JCSearchExp;
import novell.jclient.JCSearchFilter;
import novell.jclient.JCTimestamp;
import novell.jclient.JCValue;
import novell.jclient.JClient;

/**
 * Command-line and menu-driven interface to the DirXML driver management API. 
 */
public class DxCommand
{
	////////////////////////////////////////////////////
	// main method
	////////////////////////////////////////////////////

	/**
	 * Provide a main method so that DxCommand can be run from the command-line. 
	 */
	public static void main(String[] args) 
	{
		// exitCode becomes the process status: 0 unless an action handler or a caught failure
		// changes it.
		int exitCode = 0;
		// Set only after JClient.initialize returns, so the finally block calls JClient.cleanup
		// only when there is something to clean up.
		boolean jclientInitialized = false;

		// The instance is kept in the static dxCmd so that static helpers such as displayError can
		// read its verbosity.
		dxCmd = new DxCommand();
		try
		{
			// Connection and display flags are read before anything else, so -q can suppress the
			// banner and finishConfig knows which login values are still missing.
			dxCmd.parseConfig(args);

			if (dxCmd.verbosity > VERBOSE_QUIET)
			{
				copyright();
			}

			// finishConfig may prompt for user and password and picks the DN form, so it has to
			// run before JClient is initialized and before any connection is made.
			dxCmd.finishConfig();

			// Temporarily redirect System.out during JClient initialization
			PrintStream savedOut = System.out;
			// Anything JClient.initialize prints to standard output is written to a
			// NullOutputStream and dropped; the saved stream is put back right after.
			System.setOut(new PrintStream(new NullOutputStream()));

			JClient.initialize();
			jclientInitialized = true;

			System.setOut(savedOut);

			// login must come before parseActions: it sets dirXMLVersion, which decides which
			// action flags are accepted, and driverSetDN, which several action handlers check.
			dxCmd.login();
			// Any recognized action flag clears interactive, so a command line with actions runs
			// them and exits without showing the menu.
			dxCmd.parseActions(args);

			if (dxCmd.interactive)
			{
				// If the verbosity was set to quiet while parsing the command line arguments, 
				// then set the verbosity to normal so that menus will be displayed in interactive mode. 
				if (dxCmd.verbosity == VERBOSE_QUIET)
					dxCmd.verbosity = VERBOSE_NORMAL;

				dxCmd.mainMenu();
			}
			// Action handlers leave a server error code, a driver state, a start option, a cache
			// limit or a version number here, and that value becomes the exit status.
			exitCode = dxCmd.exitCode;
		}
		catch (IllegalArgumentException e)
		{
			// Thrown for -help, unknown or malformed flags and missing flag arguments; the usage
			// text is printed unless the run is quiet.
			if (dxCmd.verbosity > VERBOSE_QUIET)
				usage();
			exitCode = -1;
		}
		catch (IllegalStateException e)
		{
			// Thrown by checkDriverSet when no driver set is assigned; that method has already
			// shown its message and set exitCode, so only the status is set here.
			exitCode = -1;
		}
		catch (Throwable t)
		{
			// Any other failure, including JClient errors during connection or login, is printed
			// with its stack trace and ends with status -1.
			t.printStackTrace(System.err);
			exitCode = -1;
		}
		finally
		{
			if (jclientInitialized)
				JClient.cleanup();
		}

		// Every failure caught above exits with -1; a normal run exits with whatever the last
		// action handler stored.
		System.exit(exitCode);
	}

	/**
	 * Banner printed once at startup; main skips it when -q was given.
	 */
	private static void copyright()
	{
		System.out.println();
		System.out.println("DirXML Command Line Utility");
		System.out.println("version 0.1");
		System.out.println("Copyright (C) 2003 Example Corp., All Rights Reserved");
		System.out.println();
	}

	private static void usage()
	{
		System.err.println();

		// Usage lines are kept in the resource bundle under the keys dxc_u0, dxc_u1 and so on, and
		// are printed in key order.
		ResourceBundle bundle = 
			ResourceBundle.getBundle("com.novell.nds.dirxml.util.DxCommand");

		String labelPrefix = "dxc_u";
		int labelNum = 0;

		boolean done = false;
		while (!done)
		{
			String key = labelPrefix + labelNum++;
			try
			{
				String str = bundle.getString(key);
				System.err.println(str);
			}
			catch (Throwable t)
			{
				// ResourceBundle.getString throws MissingResourceException for an absent key; that
				// exception is what ends the loop, so a gap in the key numbering hides every later
				// usage line.
				done = true;
			}
		}
	}

	/////////////////////////////////////////////////
	// private members
	/////////////////////////////////////////////////
	private static final int  DIRXML_1_VERSION		= 0x01000000;
	/**
	 * Servers at or above this value get the named-password list request that also returns
	 * descriptions, and are the only ones that accept a description when a named password is set.
	 */
	private static final int  APOLLO_DR1_VERSION	= 0x20050000;
	private static final long CONNECTION_FLAG_IGNORE_ADDR_CACHE = 0x00000004L;

	/**
	 * Verbosity levels are ordered: QUIET suppresses displayError output, NORMAL is the default,
	 * and CHATTY, set by -v, adds connection, version and driver-set details during login.
	 */
	private static final int VERBOSE_QUIET	= 0;
	private static final int VERBOSE_NORMAL	= 1;
	private static final int VERBOSE_CHATTY	= 2;

	/**
	 * Largest number of bytes asked for in one chunked-result request: 63 * 1024 = 64512.
	 */
	private static final int CHUNK_SIZE     = 63 * 1024;

	/**
	 * All user-visible text is looked up here by the LABEL_, PROMPT_, STATUS_, CHECK_ and ERROR_
	 * keys below, from the same bundle that usage reads.
	 */
	private static LocalizedMessageSource messageSource = 
		new LocalizedMessageSource("com.novell.nds.dirxml.util.DxCommand");

	private static final String LABEL_QUIT                   = "dxc_quit";
	private static final String LABEL_MAIN_MENU              = "dxc_mmlbl";
	private static final String LABEL_CHOOSE_DRIVER          = "dxc_cdrvlbl";
	private static final String LABEL_CHOOSE_DRIVER_SET      = "dxc_cdslbl";
	private static final String LABEL_CHOOSE_SO              = "dxc_csolbl";
	private static final String LABEL_CHOOSE_EL              = "dxc_clgev";
	private static final String LABEL_DRIVER_NAME            = "dxc_dnmtit";
	private static final String LABEL_STATE                  = "dxc_dsttit";
	private static final String LABEL_START_OPTION           = "dxc_dsotit";
	private static final String LABEL_M_DRIVER_OPS           = "dxc_dvrops";
	private static final String LABEL_M_CACHE_OPS            = "dxc_cchops";
	private static final String LABEL_M_PWD_OPS              = "dxc_npwdops";
	private static final String LABEL_M_DRIVER_SET_OPS       = "dxc_dsops";
	private static final String LABEL_M_LOG_EVENTS_OPS       = "dxc_levops";
	private static final String LABEL_ACCEPT_CHECKED         = "dxc_clgac";
	private static final String LABEL_USER_EVENT_ID1         = "dxc_udids1";
	private static final String LABEL_USER_EVENT_ID2         = "dxc_udids2";
  	private static final String LABEL_SET_DRIVER_SO          = "dxc_misso";
  	private static final String LABEL_GET_DRIVER_SO          = "dxc_migso";
	private static final String LABEL_START_DRIVER           = "dxc_mistd";
	private static final String LABEL_STOP_DRIVER            = "dxc_mispd";
	private static final String LABEL_GET_DRIVER_STATE       = "dxc_migds";
	private static final String LABEL_RESYNC_DRIVER          = "dxc_mird";
	private static final String LABEL_GET_DRIVER_CL          = "dxc_migcl";
	private static final String LABEL_SET_DRIVER_CL          = "dxc_miscl";
	private static final String LABEL_SUBMIT_XDS             = "dxc_misxd";
	private static final String LABEL_MIGRATE_APP            = "dxc_mimap";
	private static final String LABEL_INIT_DRIVER_OBJ        = "dxc_miido";
	private static final String LABEL_GET_VERSION            = "dxc_migvr";
	private static final String LABEL_SET_SHIM_PWD           = "dxc_missp";
	private static final String LABEL_RESET_SHIM_PWD         = "dxc_mirsp";
	private static final String LABEL_SET_NAMED_PWD          = "dxc_miskp";
	private static final String LABEL_RESET_NAMED_PWD        = "dxc_mirkp";
	private static final String LABEL_LIST_NAMED_PWD         = "dxc_milkp";
	private static final String LABEL_CACHE_OPS              = "dxc_micop";
	private static final String LABEL_PWD_OPS                = "dxc_minmp";
	private static final String LABEL_VIEW_CACHE             = "dxc_mivct";
	private static final String LABEL_DELETE_CACHE           = "dxc_midct";
	private static final String LABEL_SET_DS_LOG_EV          = "dxc_misdsl";
	private static final String LABEL_RESET_DS_LOG_EV        = "dxc_mirdsl";
	private static final String LABEL_SET_D_LOG_EV           = "dxc_misdl";
	private static final String LABEL_RESET_D_LOG_EV         = "dxc_mirdl";
	private static final String LABEL_SET_DRIVER_SET         = "dxc_msds";
	private static final String LABEL_RESET_DRIVER_SET       = "dxc_mrds";
	private static final String LABEL_DRIVER_OPS             = "dxc_mdrvop";
	private static final String LABEL_DRIVER_SET_OPS         = "dxc_mdsop";
	private static final String LABEL_LOG_EVENTS_OPS         = "dxc_mevop";
	private static final String LABEL_CHECK_PASSWORD         = "dxc_chkpwd";

	private static final String PROMPT_HOST                  = "dxc_phost";
	private static final String PROMPT_USER                  = "dxc_punam";
	private static final String PROMPT_USER_PWD              = "dxc_pupwd";
	private static final String PROMPT_CACHE_LIMIT           = "dxc_pclim";
	private static final String PROMPT_COMMAND_DOC           = "dxc_pxcmd";
	private static final String PROMPT_RESPONSE_FILE         = "dxc_prdoc";
	private static final String PROMPT_QUERY_DOC             = "dxc_pxqry";
	private static final String PROMPT_APP_PWD               = "dxc_papwd";
	private static final String PROMPT_CONFIRM_APP_PWD       = "dxc_pcapwd";
	private static final String PROMPT_NAMED_KEY             = "dxc_pkkey";
	private static final String PROMPT_NAMED_DESC            = "dxc_pkdesc";
	private static final String PROMPT_NAMED_PWD             = "dxc_pkpwd";
	private static final String PROMPT_CONFIRM_NAMED_PWD     = "dxc_pckpwd";
	private static final String PROMPT_USER_EV_IDS           = "dxc_pueids";
	private static final String PROMPT_ASK_RESYNC            = "dxc_presy";
	private static final String PROMPT_ASK_RESYNC_TIME       = "dxc_prrtim";
	private static final String PROMPT_ASK_FOR_TIME          = "dxc_prgtim";
	private static final String PROMPT_RESET_ALL_PWDS        = "dxc_prakp";
	private static final String PROMPT_ASK_POS_TOKEN         = "dxc_prpost";
	private static final String PROMPT_ASK_XACTION_COUNT     = "dxc_prtcnt";
	private static final String PROMPT_ASK_DELETE_COUNT      = "dxc_prtdct";
	private static final String PROMPT_ASK_EVENT_ID          = "dxc_prteid";

	private static final String STATUS_LOGGING_IN            = "dxc_slogin";
	private static final String STATUS_HOST                  = "dxc_shost";
	private static final String STATUS_USER                  = "dxc_suser";
	private static final String STATUS_DRIVER_SO             = "dxc_sdrvso";
	private static final String STATUS_DRIVER_STATE          = "dxc_sdrvst";
	private static final String STATUS_UNLIMITED             = "dxc_sunlim";
	private static final String STATUS_KILOBYTES             = "dxc_skilo";
	private static final String STATUS_DRIVER_CL             = "dxc_sdrvcl";
	private static final String STATUS_VERSION_OLD           = "dxc_sver1x";
	private static final String STATUS_VERSION_NEW           = "dxc_sverxx";
	private static final String STATUS_DRIVER_SET            = "dxc_sdsis";
	private static final String STATUS_NO_DRIVER_SET         = "dxc_nods";
	private static final String STATUS_NO_NAMED_PWDS         = "dxc_nokpwd";
	private static final String STATUS_NO_DATA               = "dxc_nodata";

	private static final String CHECK_PASSWORD_RESULT        = "dxc_pwdres";

	private static final String ERROR_MISSING_ARG_ARG        = "dxc_ermarg";
	private static final String ERROR_INVALID_PORT           = "dxc_erpnum";
	private static final String ERROR_CL_VALUE               = "dxc_erclv";
	private static final String ERROR_CONFIRM_PWD            = "dxc_ercpwd";
	private static final String ERROR_NO_DRIVER_SET          = "dxc_ernods";
	private static final String ERROR_USER_EV_ID_VALUE       = "dxc_eruev";
	private static final String ERROR_BAD_DN_FORM            = "dxc_erdnf";
	private static final String ERROR_NO_DRIVER_SETS         = "dxc_er0ds";
	private static final String ERROR_CANCEL_OP              = "dxc_ercan";
	private static final String ERROR_BAD_START_OPTION       = "dxc_erso";
	private static final String ERROR_READING_FILE           = "dxc_errrfl";
	private static final String ERROR_WRITING_FILE           = "dxc_errwfl";
	private static final String ERROR_BAD_EVENT_ID           = "dxc_errev";
	private static final String ERROR_BAD_DATE_TIME          = "dxc_errdt";
	private static final String ERROR_BAD_POS_TOKEN          = "dxc_errpt";
	private static final String ERROR_BAD_XACT_COUNT         = "dxc_errtc";

	/**
	 * Only read by DriverLinkedList to size the state column; the display string of every entry,
	 * the trailing -1 included, is measured.
	 */
	private static final int[] DRIVER_STATE_VALUES = 
	{
		DxConst.VR_DRIVER_STOPPED, 
		DxConst.VR_DRIVER_STARTING, 
		DxConst.VR_DRIVER_RUNNING, 
		DxConst.VR_DRIVER_SHUTDOWN_PENDING, 
		DxConst.VR_DRIVER_GET_SCHEMA, 
		-1, 
	};

	/**
	 * Only read by DriverLinkedList to size the start-option column; every entry, the trailing -1
	 * included, is measured.
	 */
	private static final int[] DRIVER_START_OPTION_VALUES = 
	{
		DxConst.VR_DRIVER_DISABLED, 
		DxConst.VR_DRIVER_MANUAL_START, 
		DxConst.VR_DRIVER_AUTO_START, 
		DxConst.VR_DRIVER_CACHE_OVERFLOW_MANUAL, 
		DxConst.VR_DRIVER_CACHE_OVERFLOW_AUTO, 
		-1, 
	};
	
	/**
	 * Parallel to CLIENT_START_OPTION_ARGS: the word at index i selects the value at index i, so
	 * "manual" selects VR_DRIVER_MANUAL_START. These three are also the only start options the
	 * menu offers.
	 */
	private static final int[] CLIENT_DRIVER_START_OPTION_VALUES = 
	{
		DxConst.VR_DRIVER_DISABLED, 
		DxConst.VR_DRIVER_MANUAL_START, 
		DxConst.VR_DRIVER_AUTO_START, 
	};
	
	/**
	 * Words accepted by -setstartoption; they are compared with equals, so matching is
	 * case-sensitive.
	 */
	private static final String[] CLIENT_START_OPTION_ARGS = 
	{
		"disabled", 
		"manual", 
		"auto", 
	};

	// Order of DN_FORMS must match order dn forms are defined in XdsDN.java
	private static final String[] DN_FORMS = 
	{
		XdsDN.getFormString(XdsDN.SLASH_FORM),
		XdsDN.getFormString(XdsDN.QSLASH_FORM),
		XdsDN.getFormString(XdsDN.DOT_FORM),
		XdsDN.getFormString(XdsDN.QDOT_FORM),
	};
			
	/**
	 * The one instance created by main; static helpers reach its state through this field.
	 */
	private static DxCommand dxCmd;

	/**
	 * Starts true and is cleared by parseCmdLine the first time an action flag is handled.
	 */
	private boolean interactive = true;
	private int verbosity = VERBOSE_NORMAL;
	private String host = null;
	private InetAddress hostAddress = null;
	/**
	 * Changed by -port; values outside 0 to 65535 are refused there.
	 */
	private int port = 524;
	private String user = null;
	private String password = null;
	private String tree = null;
	/**
	 * Connected, logged-in context; each request works on a duplicate of it that is freed
	 * afterwards, and every call to login replaces it.
	 */
	private JCContext baseContext = null;
	/**
	 * Rebuilt by initDrivers whenever a driver has to be chosen; null when no driver set is
	 * assigned.
	 */
	private DriverLinkedList driverList = null;
	/**
	 * DN of the driver set assigned to this server, as the server reports it; null when none is
	 * assigned, in which case menus and checkDriverSet refuse driver operations.
	 */
	private String driverSetDN = null;
	/**
	 * True only after an explicit -dnform; otherwise finishConfig picks the form from the shape of
	 * the user name.
	 */
	private boolean dnFormSet = false;
	/**
	 * dnForm, dnDelims and dnFormName are always written together by setDnForm, so they stay
	 * consistent.
	 */
	private int dnForm;
	private String dnDelims;
	private String dnFormName;
	private int exitCode = 0;
	/**
	 * Server version read at login and compared against MIN_DIRXML_2_VERSION and
	 * APOLLO_DR1_VERSION to choose flags, menu entries and request forms.
	 */
	private int dirXMLVersion;
	/**
	 * DN of the driver chosen for the current driver submenu; while it is set, chooseDriver
	 * returns it without prompting. The submenu handlers set it on entry and clear or restore it
	 * in finally.
	 */
	private String activeDriverDN = null;

	//////////////////////////////////////////////////////////////
	// command line methods
	//////////////////////////////////////////////////////////////
	private DxCommand() 
	{
		// Set prefered values for DN format defaults. 
		setDnForm(XdsDN.SLASH_FORM);
	}

	// Parse the command-line for server configuration or display flags. 
	// Configuration flags:  -host, -port, -user, -password, -dnform
	// Display flags:  -v, -q
	private void parseConfig(String[] args) throws IllegalArgumentException
	{
		// Flags are looked up without their leading '-' or '/'; -help and -? share a handler that
		// ends parsing with usage.
		Map argHandlers = new HashMap();

		argHandlers.put("help", new HelpHandler());
		argHandlers.put("?", new HelpHandler());
		argHandlers.put("host", new HostHandler());
		argHandlers.put("port", new PortHandler());
		argHandlers.put("user", new UserHandler());
		argHandlers.put("password", new PasswordHandler());
		argHandlers.put("v", new VerboseHandler());
		argHandlers.put("q", new QuietHandler());
		argHandlers.put("dnform", new DnFormHandler());

		// Config flags must come before any action flag: this pass stops at the first flag it
		// doesn't know and nulls out every argument it consumed, so parseActions skips them.
		parseCmdLine(argHandlers, args, false);
	}

	// Parse the command-line for action flags. 
	private void parseActions(String[] args) throws IllegalArgumentException
	{
		// The same array is scanned again; entries consumed by parseConfig are now null and are
		// stepped over.
		Map argHandlers = new HashMap();

		argHandlers.put("start", new ArgStartDriverHandler());
		argHandlers.put("stop", new ArgStopDriverHandler());
		argHandlers.put("getstate", new ArgGetDriverStateHandler());
		argHandlers.put("getstartoption", new ArgGetDriverStartOptionHandler());
		argHandlers.put("setstartoption", new ArgSetDriverStartOptionHandler());
		argHandlers.put("getcachelimit", new ArgGetDriverCacheLimitHandler());
		argHandlers.put("setcachelimit", new ArgSetDriverCacheLimitHandler());
		argHandlers.put("migrateapp", new ArgMigrateAppHandler());
		argHandlers.put("setshimpassword", new ArgSetShimPwdHandler());
		argHandlers.put("clearshimpassword", new ArgResetShimPwdHandler());
		argHandlers.put("setdriverset", new ArgSetDriverSetHandler());
		argHandlers.put("cleardriverset", new ArgResetDriverSetHandler());

		// These actions are registered only for servers at or above MIN_DIRXML_2_VERSION; on older
		// servers their flags are unknown, and in this pass an unknown flag is an error.
		if (dirXMLVersion >= DxConst.MIN_DIRXML_2_VERSION)
		{
			argHandlers.put("sendcommand", new ArgDriverActionHandler());
			argHandlers.put("setlogevents", new ArgSetLogEventsHandler());
			argHandlers.put("clearlogevents", new ArgResetLogEventsHandler());
			argHandlers.put("getversion", new ArgGetVersionHandler());
			argHandlers.put("initdriverobject", new ArgInitDriverObjectHandler());
			argHandlers.put("setnamedpassword", new ArgSetNamedPwdHandler());
			argHandlers.put("clearnamedpassword", new ArgResetNamedPwdHandler());
			argHandlers.put("clearallnamedpasswords", new ArgResetAllNamedPwdsHandler());
		}

		parseCmdLine(argHandlers, args, true);
	}

	// Parse command-line arguments. 
	// If the arguments are actions, then an unrecognized argument is an error, 
	// otherwise parsing stops at the first unrecognized argument. 
	private void parseCmdLine(Map argHandlers, String[] args, boolean actions) 
		throws IllegalArgumentException
	{
		int argIndex = 0;

		while (argIndex < args.length)
		{
			// A null entry was consumed by an earlier pass and is skipped.
			if (args[argIndex] != null)
			{
				// Both -flag and /flag are accepted; an argument that starts with anything else at
				// this point is an error.
				char firstChar = args[argIndex].charAt(0);
				if ((firstChar == '-') || (firstChar == '/'))
				{
					String arg = args[argIndex].substring(1);
					ArgHandler handler = (ArgHandler)argHandlers.get(arg);
	
					// In the config pass an unknown flag is taken to be the first action, so
					// parsing stops there; in the action pass it is rejected and main prints
					// usage.
					if (handler == null)
					{
						if (!actions)
							break;
						else
							throw new IllegalArgumentException();
					}
	
					// Handling any action switches the tool to batch mode, so the menu is not
					// shown afterwards.
					if (actions)
						interactive = false;
	
					int i = argIndex;
					try
					{
						// handleArg receives the index just past the flag and returns the first
						// index it didn't use. Example: for "-setcachelimit D 100" with the flag
						// at index 4, it gets 5 and returns 7, and indexes 4 to 6 are then nulled.
						argIndex = handler.handleArg(argIndex + 1, args);
	
						for (; i < argIndex; i++)
							args[i] = null;
					}
					catch (ArrayIndexOutOfBoundsException e)
					{
						// Handlers read their arguments by index without checking the length, so a
						// flag at the end of the line arrives here; args[i] still holds the flag
						// because nulling happens only after a successful return.
						String errorMsg = messageSource.getMessage(ERROR_MISSING_ARG_ARG, 
								new Object[]{args[i]});
						displayError(errorMsg);
						throw new IllegalArgumentException(errorMsg);
					}
				}
				else
					throw new IllegalArgumentException();

			}
			else
				argIndex++;
		}
	}

	////////////////
	// private methods
	////////////////
	private void setDnForm(int dnForm)
	{
		// Only the four XdsDN forms are accepted; any other value throws IllegalArgumentException,
		// which main answers with usage.
		switch (dnForm)
		{
			case XdsDN.SLASH_FORM:
			case XdsDN.QSLASH_FORM:
			case XdsDN.DOT_FORM:
			case XdsDN.QDOT_FORM:
				this.dnForm = dnForm;
				dnDelims = XdsDN.getDelims(this.dnForm);
				dnFormName = XdsDN.getFormString(this.dnForm);
				break;
			default:
				throw new IllegalArgumentException("Invalid DN format specifier");
		}
	}

	private static void displayError(String errMsg)
	{
		// Error text goes to standard error framed by blank lines and is dropped entirely at
		// VERBOSE_QUIET.
		if (dxCmd.verbosity > VERBOSE_QUIET)
		{
			System.err.println();
			System.err.println(errMsg);
			System.err.println();
		}
	}

	private static void displayNoDriverSet()
	{
		displayError(messageSource.getMessage(ERROR_NO_DRIVER_SET, null));
	}

	// This method reads the InputStream to the end and returns a byte[] of all the data 
	// that was read. 
	// It is the responsibility of the caller to make sure the InputStream 
	// gets closed. 
	private static byte[] getStreamBytes(InputStream is) throws IOException
	{
		// Reads one byte per call until read returns -1; an empty stream gives a zero-length
		// array.
		int abyte;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while ((abyte = is.read()) != -1)
		{
			baos.write(abyte);
		}
		baos.close();

		return baos.toByteArray();
	}

	// This method reads the file until EOF, then returns a byte[] of the data 
	// that was read. 
	// The data is not cleaned up in any way before being returned. 
	// Do not pass in a filename of "-" to this method; read from 
	// System.in instead. 
	private static byte[] getFileBytes(String filename) throws IOException
	{
		// The stream is closed in finally even when reading fails; the IOException still reaches
		// the caller.
		InputStream is = new FileInputStream(filename);
		try
		{
			return getStreamBytes(is);
		}
		finally
		{
			is.close();
		}
	}

	private void finishConfig() throws IOException
	{
		// A missing -host means the local machine. A quiet run with -user or -password missing
		// ends in IllegalArgumentException, which main turns into status -1 without usage.
		if (host == null)
			host = "localhost";

		// Unless running quietly without both user and password, 
		// prompt for the missing login parameters. 
		if ((user != null && password != null) || verbosity != VERBOSE_QUIET)
		{
			// Only the values the command line left out are prompted for.
			if (user == null)
			{
				user = Menu.promptForData(
						messageSource.getMessage(PROMPT_USER, new Object[0]));
			}

			if (password == null)
			{
				password = Menu.promptForPassword(
						messageSource.getMessage(PROMPT_USER_PWD, null));
			}

			// "localhost" is resolved with getLocalHost rather than by a name lookup.
			if (host.equals("localhost"))
				hostAddress = InetAddress.getLocalHost();
			else
				hostAddress = InetAddress.getByName(host);

			// Without -dnform the form comes from the user name: a backslash selects a slash form
			// and an '=' selects the quoted variant. Examples: "admin.org" gives DOT_FORM,
			// "cn=admin.o=org" gives QDOT_FORM, "\org\admin" gives SLASH_FORM.
			if (!dnFormSet)
			{
				int dnForm;
				boolean containsDelim = (user.indexOf('=') != -1);
				boolean ndsName = (user.indexOf('\\') != -1);

				if (ndsName)
				{
					dnForm = containsDelim ? XdsDN.QSLASH_FORM : XdsDN.SLASH_FORM;
				}
				else if (!containsDelim)
				{
					dnForm = XdsDN.DOT_FORM;
				}
				else
				{
					dnForm = XdsDN.QDOT_FORM;
				}
				
				setDnForm(dnForm);
			}
		}
		else throw new IllegalArgumentException();
	}

	private void initBaseContext() throws JCException
	{
		char[] delims = dnDelims.toCharArray();

		// The context is created with the chosen delimiters, so every DN later handed to it is
		// read in that form.
		baseContext = new JCContext(0, null, dnDelims);

		// Connects to hostAddress on the configured port before anything else is asked of the
		// context.
		baseContext.connect(5L,
				new JCNetworkAddress(9, hostAddress, port));

		// The server's name includes the tree; its first fragment is kept in tree, which the base
		// DN below and addTreeToDN both use.
		String serverName = baseContext.getServerName();
		XdsDN xdsdn = new XdsDN(serverName, delims);

		if (xdsdn.hasTreeName())
			tree = xdsdn.getDNFragment(delims, 0, 1, false);

		// If the dn form is an NDS form, then provide the context with 
		// an NDS Tree CP as the base context.  If the dn format is 
		// an LDAP form, then provide just the Tree name as the base context. 
		switch (this.dnForm)
		{
			case XdsDN.SLASH_FORM:
			case XdsDN.QSLASH_FORM:
				baseContext.setBaseDN("\\" + tree, dnDelims);
				break;

			default:
				baseContext.setBaseDN(tree, dnDelims);
				break;
		}
	}

	// Returns the given DN qualified with the tree name, in the NDS or 
	// LDAP form selected by the dnForm field. 
	private String addTreeToDN(String dn)
	{
		// Examples with tree T: slash form "org\drivers\drv" becomes "\T\org\drivers\drv"; dot
		// form "drv.drivers.org" becomes "drv.drivers.org.T.". Both dot forms get '.' here.
		switch (this.dnForm)
		{
			case XdsDN.SLASH_FORM:
			case XdsDN.QSLASH_FORM:
				return "\\" + tree + "\\" + dn;
			default:
				return dn + "." + tree + ".";
		}
	}

	private void login() throws JCException
	{
		// Connection details are printed only with -v.
		if (verbosity > VERBOSE_NORMAL)
		{
			System.out.println(messageSource.getMessage(STATUS_LOGGING_IN, null));
			System.out.println("\t" + messageSource.getMessage(STATUS_HOST, 
						new Object[]{hostAddress.toString()}));
			System.out.println("\t" + messageSource.getMessage(STATUS_USER, 
						new Object[]{user}));
		}

		// initBaseContext opens a new connection on each call, so a login triggered by a retry in
		// sendWireRequest starts from a fresh context.
		initBaseContext();
		// The user name is resolved in the DN form chosen by finishConfig before the password is
		// sent.
		baseContext.resolve(2, user);
		baseContext.login(password);
		// The version and then the driver set are read over the new login; later argument parsing,
		// menus and handlers all depend on both.
		dirXMLVersion = getDirXMLVersion();

		// Print whether the server supports the old 1.x DirXML API, or 
		// a newer 'xx' version of the DirXML API. 
		if (verbosity > VERBOSE_NORMAL)
		{
			String verString;

			if (dirXMLVersion < DxConst.MIN_DIRXML_2_VERSION)
			{
				verString = messageSource.getMessage(STATUS_VERSION_OLD, null);
			}
			else
			{
				verString = messageSource.getMessage(STATUS_VERSION_NEW, 
						new Object[]{DxConst.getDirXMLVersionString(dirXMLVersion)});
			}

			System.out.println(verString);
		}

		driverSetDN = getDriverSet();

		// Print whether or not a DriverSet reference exists on the server. 
		if (verbosity > VERBOSE_NORMAL)
		{
			String str;

			if (driverSetDN == null)
				str = messageSource.getMessage(STATUS_NO_DRIVER_SET, null);
			else
				str = messageSource.getMessage(STATUS_DRIVER_SET, 
						new Object[]{driverSetDN});

			System.out.println(str);
		}
	}

	////////////////////////////////////////////////////
	// Direct XML wire methods
	////////////////////////////////////////////////////
	// This method returns a DxWire object for quick access to the 
	// wire protocol. 
	private DxWire getDxWire()
	{
		// A new DxWire for each request, set to the current DN form so DNs in requests and replies
		// match the rest of the tool.
		DxWire dxWire = new DxWire();
		dxWire.setDnFormat(this.dnForm);

		return dxWire;
	}

	// This method sends the request data to the wire and returns the response bytes. 
	// If the login to the server has expired or is invalid, then it will attempt 
	// to log in once before returning a failure. 
	private byte[] sendWireRequest(DxWire.DxWireData data) throws JCException
	{
		int ndsRetVal = 0;
		byte[] responseBytes = null;
		JCContext context = null;

		// The loop runs at most twice: tryAgain is true on the first pass and false after the
		// update, so a second failure with the same codes is rethrown.
		for (boolean tryAgain = true; ; tryAgain = false)
		{
			context = null;
			try
			{
				// Each attempt works on its own duplicate of baseContext, freed in finally whether
				// the request succeeds or fails.
				context = baseContext.duplicate();

				// The buffer is sized from the request's expected response size; ndsRequest
				// returns the number of bytes it filled.
				responseBytes = new byte[data.getResponseSize()];
				ndsRetVal = 
					JClient.ndsRequest(context, 
							data.getVerb(), 
							data.getRequestData().length, 
							data.getRequestData(), 
							responseBytes.length, 
							responseBytes);
				// A zero-length reply is returned as null rather than as an empty array.
				if (ndsRetVal == 0)
				{
					responseBytes = null;
				}
				else if (ndsRetVal != responseBytes.length)
				{
					// A shorter reply is copied into an array of exact size: with 4096 bytes
					// allocated and 120 returned, the caller gets a 120-byte array.
					byte[] tmp = new byte[ndsRetVal];
					System.arraycopy(responseBytes, 0, tmp, 0, ndsRetVal);
					responseBytes = tmp;
				}
				break;
			}
			catch (JCException e)
			{
				// Only these two codes lead to a new login and one retry; any other error, and any
				// error on the retry, goes to the caller.
				if (tryAgain && 
						(e.getErrorCode() == -625 || 
						 e.getErrorCode() == -676))
				{
					// Log in again and attempt the request one more time. 
					login();
				}
				else
					throw e;
			}
			finally
			{
				if (context != null)
					context.free();
			}
		}

		return responseBytes;
	}

	// Returns the Distinguished Name of the DriverSet associated with this server. 
	// If no DriverSet is associated with the server, then it returns null. 
	private String getDriverSet() throws JCException
	{
		try
		{
			// The DN is returned in the DN form set on the DxWire; error -602 is turned into null
			// below, and callers treat null as no driver set assigned.
			DxWire dxWire = getDxWire();
			byte[] responseBytes = sendWireRequest(dxWire.constructGetDriverSet());
			return dxWire.extractDriverSetDN(responseBytes, responseBytes.length);
		}
		catch (JCException e)
		{
			// If the server did not associate the server with a DriverSet object, then this 
			// method should return null. 
			if (e.getErrorCode() == -602)
				return null;

			throw e;
		}
	}

	private void setDriverSet(String driverSetDN) throws JCException
	{
		// Callers read the assignment back with getDriverSet afterwards, so the stored DN is the
		// server's form of it.
		DxWire dxWire = getDxWire();
		sendWireRequest(dxWire.constructSetDriverSet(driverSetDN));
	}

	// Sets the ServerList attribute on the DriverSet object. 
	private void setServerReferenceOnDriverSet(String driverSetDN) throws JCException
	{
		// Resolves the driver set on a duplicate context and writes the connected server's name
		// into DirXML-ServerList; the duplicate is freed even if resolve or modify fails.
		JCContext context = baseContext.duplicate();
		try
		{
			context.resolve(1, driverSetDN);
			// The duplicate still talks to the server baseContext connected to, so this is the
			// name of that server.
			String serverName = context.getServerName();
			JCDistnameValue serverListValue = new JCDistnameValue("DirXML-ServerList", 
					2, 0L, new JCTimestamp(), serverName);
			JClient.modifyEntry(context, new JCValue[]{serverListValue});
		}
		finally
		{
			context.free();
		}
	}

	private void resetDriverSet() throws JCException
	{
		DxWire dxWire = getDxWire();
		sendWireRequest(dxWire.constructResetDriverSet());
	}

	private void clearServerReferenceOnDriverSet(String driverSetDN) throws JCException
	{
		// Differs from setServerReferenceOnDriverSet only in the second JCDistnameValue argument.
		JCContext context = baseContext.duplicate();
		try
		{
			context.resolve(1, driverSetDN);
			String serverName = context.getServerName();
			JCDistnameValue serverListValue = new JCDistnameValue("DirXML-ServerList", 
					3, 0L, new JCTimestamp(), serverName);
			JClient.modifyEntry(context, new JCValue[]{serverListValue});
		}
		finally
		{
			context.free();
		}
	}

	// Returns the version number of the DirXML server that we are 
	// talking to. If the server does not support getting the version, 
	// then this method will return DxCommand.DIRXML_1_VERSION.
	private int getDirXMLVersion() throws JCException
	{
		int version = 0;

		try
		{
			DxWire dxWire = getDxWire();
			byte[] responseBytes = sendWireRequest(dxWire.constructGetDirXMLVersion());
			version = dxWire.extractDirXMLVersion(responseBytes, responseBytes.length);
		}
		catch (JCException e)
		{
			// These two codes map to DIRXML_1_VERSION; any other error propagates and, during
			// login, ends the run through main.
			if ((e.getErrorCode() == -683) || 
					e.getErrorCode() == -641)
				return DIRXML_1_VERSION;

			throw e;
		}

		return version;
	}

	////////////////////////////////////////////////////
	// Directory Interface methods
	////////////////////////////////////////////////////
	private void setShimPassword(String driverDN, String password) throws JCException
	{
		boolean new20Verb = (dirXMLVersion >= DxConst.MIN_DIRXML_2_VERSION);
		DxWire dxWire = getDxWire();
		// The last argument is true only for servers below MIN_DIRXML_2_VERSION, selecting the
		// older request form.
		sendWireRequest(dxWire.constructSetShimPassword(driverDN, password, (!new20Verb)));
	}

	private void resetShimPassword(String driverDN) throws JCException
	{
		DxWire dxWire = getDxWire();
		sendWireRequest(dxWire.constructResetShimPassword(driverDN));
	}

	private void setNamedPassword(String driverDN, String passwordKey, String password)
		throws JCException
	{
		// Form without a description, used for servers below APOLLO_DR1_VERSION and when no
		// description is given.
		DxWire dxWire = getDxWire();
		sendWireRequest(dxWire.constructSetNamedPassword(driverDN, passwordKey, password));
	}

	private void setNamedPassword(String driverDN, String passwordKey, String password, 
			String description) throws JCException
	{
		// Form with a description; the menu uses it for every server at or above
		// APOLLO_DR1_VERSION, even with an empty description.
		DxWire dxWire = getDxWire();
		sendWireRequest(dxWire.constructSetNamedPassword(driverDN, passwordKey, password, description));
	}

	private void resetNamedPassword(String driverDN, String passwordKey) throws JCException
	{
		DxWire dxWire = getDxWire();
		sendWireRequest(dxWire.constructResetNamedPassword(driverDN, passwordKey));
	}

	private void resetAllNamedPasswords(String driverDN) throws JCException
	{
		DxWire dxWire = getDxWire();
		sendWireRequest(dxWire.constructResetAllNamedPasswords(driverDN));
	}

	private String[] listNamedPasswords(String driverDN) throws JCException
	{
		// The first request asks for a list of at most 4096 bytes; the reply also states how large
		// the full list is.
		final int initialListSize = 4096;

		DxWire dxWire = getDxWire();
		byte[] responseBytes;

		DxWire.DxWireData dxWireData;

		// Servers at or above APOLLO_DR1_VERSION get the _v5 request, whose reply carries a
		// description with each name.
		if (dirXMLVersion >= APOLLO_DR1_VERSION)
		{
			dxWireData = dxWire.constructListNamedPasswords_v5(driverDN, initialListSize);
		}
		else
		{
			dxWireData = dxWire.constructListNamedPasswords(driverDN, initialListSize);
		}
		responseBytes = sendWireRequest(dxWireData);

		// If the size returned is larger than what was provided, then resend the request.
		int size = dxWire.extractNamedPasswordsSize(responseBytes, responseBytes.length);
		if (size > initialListSize)
		{
			if (dirXMLVersion >= APOLLO_DR1_VERSION)
			{
				dxWireData = dxWire.constructListNamedPasswords_v5(driverDN, size);
			}
			else
			{
				dxWireData = dxWire.constructListNamedPasswords(driverDN, size);
			}
			responseBytes = sendWireRequest(dxWireData);
		}

		// Extract each password name. 
		int count = dxWire.extractNamedPasswordsCount(responseBytes, responseBytes.length);

		String[] passwordNames;
		// For _v5 replies names and descriptions are interleaved: 3 entries give [name0, desc0,
		// name1, desc1, name2, desc2], which ListNamedPasswordsHandler reads in pairs.
		if (dirXMLVersion >= APOLLO_DR1_VERSION)
		{
			passwordNames = new String[2 * count];

			for (int i = 0; i < count; i++)
			{
				String[] strings = 
					dxWire.extractPasswordNameAndDesc(responseBytes, responseBytes.length, i);
				passwordNames[i * 2] = strings[0];
				passwordNames[i * 2 + 1] = strings[1];
			}
		}
		else
		{
			// Older replies carry names only, one per slot.
			passwordNames = new String[count];

			for (int i = 0; i < passwordNames.length; i++)
			{
				passwordNames[i] = 
					dxWire.extractPasswordName(responseBytes, responseBytes.length, i);
			}
		}

		return passwordNames;
	}

	private int getDriverState(String driverDN) throws JCException
	{
		// Each getter sends one request and decodes a single value from the reply.
		DxWire dxWire = getDxWire();
		byte[] responseBytes = sendWireRequest(dxWire.constructGetDriverState(driverDN));
		return dxWire.extractDriverState(responseBytes, responseBytes.length);
	}

	private void setDriverState(String driverDN, int driverState) throws JCException
	{
		DxWire dxWire = getDxWire();
		sendWireRequest(dxWire.constructSetDriverState(driverDN, driverState));
	}

	private int getDriverStartOption(String driverDN) throws JCException
	{
		DxWire dxWire = getDxWire();
		byte[] responseBytes = sendWireRequest(dxWire.constructGetDriverStartOption(driverDN));
		return dxWire.extractDriverStartOption(responseBytes, responseBytes.length);
	}

	private void setDriverStartOption(String driverDN, int driverStartOption, boolean noResync) throws JCException
	{
		// noResync is passed through unchanged; the command-line handler forces it false for
		// servers below MIN_DIRXML_2_VERSION.
		DxWire dxWire = getDxWire();
		sendWireRequest(dxWire.constructSetDriverStartOption(driverDN, driverStartOption, noResync));
	}

	private int getDriverCacheLimit(String driverDN) throws JCException
	{
		DxWire dxWire = getDxWire();
		byte[] responseBytes = sendWireRequest(dxWire.constructGetDriverCacheLimit(driverDN));
		return dxWire.extractDriverCacheLimit(responseBytes, responseBytes.length);
	}

	private void setDriverCacheLimit(String driverDN, int cacheLimit) throws JCException
	{
		DxWire dxWire = getDxWire();
		sendWireRequest(dxWire.constructSetDriverCacheLimit(driverDN, cacheLimit));
	}

	private void resyncDriver(String driverDN) throws JCException
	{
		// Resync without a time, used for servers below MIN_DIRXML_2_VERSION.
		DxWire dxWire = getDxWire();
		sendWireRequest(dxWire.constructResyncDriver(driverDN));
	}

	private void resyncDriver(String driverDN, int time) throws JCException
	{
		// time is seconds since the epoch as an int, or 0 when no time was given.
		DxWire dxWire = getDxWire();
		sendWireRequest(dxWire.constructResyncDriver(driverDN, time));
	}

	private void migrateApp(String driverDN, byte[] appToMigrate) throws JCException
	{
		// appToMigrate is the raw file content, sent as read.
		DxWire dxWire = getDxWire();
		sendWireRequest(dxWire.constructMigrateApp(driverDN, appToMigrate));
	}

	private void initDriverObject(String driverDN) throws JCException
	{
		DxWire dxWire = getDxWire();
		sendWireRequest(dxWire.constructInitDriverObject(driverDN));
	}

	private ChunkedResultInfo submitCommand(String driverDN, byte[] command) throws JCException
	{
		ChunkedResultInfo chunkedResultInfo = null;

		DxWire dxWire = getDxWire();

		// The reply gives a handle and a byte size for the result; the caller passes them to
		// getChunkedResult, which also closes the handle.
		byte[] responseBytes = sendWireRequest(dxWire.constructOpenDriverAction(driverDN, 1, command));
		int resultHnd = dxWire.extractDriverActionResultHandle(responseBytes, responseBytes.length);
		int resultSize = dxWire.extractDriverActionResultSize(responseBytes, responseBytes.length);
		
		// A zero handle or a zero size means there is nothing to fetch, and null is returned.
		if (resultHnd != 0 && resultSize != 0)
		{
			chunkedResultInfo = new ChunkedResultInfo(resultHnd, resultSize);
		}

		return chunkedResultInfo;
	}

	private ChunkedResultInfo readCache(String driverDN, int[] positionToken, 
			int numTranToRead) throws JCException
	{
		ChunkedResultInfo chunkedResultInfo;

		DxWire dxWire = getDxWire();

		// positionToken is an in/out parameter: element 0 is the token sent here.
		byte[] responseBytes = sendWireRequest(dxWire.constructReadDriverCache(driverDN, 
					1, positionToken[0], numTranToRead));
		
		// The token from the reply overwrites element 0, so the next read continues where this one
		// ended.
		positionToken[0] = dxWire.extractReadDriverCachePositionToken(responseBytes, responseBytes.length);
		int resultHnd = dxWire.extractReadDriverCacheResultHandle(responseBytes, responseBytes.length);
		int resultSize = dxWire.extractReadDriverCacheResultSize(responseBytes, responseBytes.length);
		
		// As in submitCommand, a zero handle or size means no data and null is returned.
		if (resultHnd != 0 && resultSize != 0)
		{
			chunkedResultInfo = new ChunkedResultInfo(resultHnd, resultSize);
		}
		else
		{
			chunkedResultInfo = null;
		}

		return chunkedResultInfo;
	}

	private void deleteCache(String driverDN, int positionToken, int numTranToDelete, 
			String lastEventID) throws JCException
	{
		DxWire dxWire = getDxWire();

		// Unlike readCache, the position token is only sent and not updated.
		sendWireRequest(dxWire.constructDeleteDriverCache(driverDN, positionToken, 
					numTranToDelete, lastEventID));
	}

	private void setLogEvents(String dn, int[] eventIDs) throws JCException
	{
		// dn may be a driver or the driver set; eventIDs is sent as given, an empty array
		// included.
		DxWire dxWire = getDxWire();
		sendWireRequest(dxWire.constructSetLogEvents(dn, eventIDs));
	}

	private void resetLogEvents(String dn) throws JCException
	{
		DxWire dxWire = getDxWire();
		sendWireRequest(dxWire.constructResetLogEvents(dn));
	}

	// In the case where the response to a request is too large to send in one response, 
	// then the results can be sent, via DirXML, in chunks of up to 63K in size. 
	// A chunked result handle is used, along with an offset and transfer size. 
	// This method transfers the chunked result from DirXML to the specified file. 
	// If the fileName is null, empty (""), "-" or "stdout", then the output will go to stdout. 
	private void getChunkedResult(ChunkedResultInfo resultInfo, String fileName) 
		throws IOException, JCException
	{
		// fos stays null when writing to standard output, so System.out is flushed at the end but
		// never closed.
		OutputStream fos = null;
		PrintStream output;
		if (fileName == null || fileName.length() == 0 || 
				fileName.equals("-") || fileName.equals("stdout"))
		{
			output = System.out;
		}
		else
		{
			fos = new FileOutputStream(fileName);
			output = new PrintStream(fos);
		}

		byte[] dataChunk;

		try
		{
			DxWire dxWire = getDxWire();
			int resultsRemaining = resultInfo.getSize();
			
			// Each request asks for at most CHUNK_SIZE bytes from the first byte not yet received.
			// Example: a 100000-byte result is requested 64512 bytes at a time until at least
			// 100000 bytes have been written.
			int transferSize = (resultInfo.getSize() > CHUNK_SIZE) ? CHUNK_SIZE : resultInfo.getSize();

			// Each request starts at the first byte not yet received, computed as total size minus
			// what remains.
			while (resultsRemaining > 0)
			{
				dataChunk = sendWireRequest(dxWire.constructGetChunkedResult(resultInfo.getHandle(), resultInfo.getSize() - resultsRemaining, transferSize));

				// remaining falls by the bytes actually returned, so a reply shorter than
				// transferSize just leads to another request at the new offset.
				resultsRemaining -= dataChunk.length;

				// Write it to the stream
				output.write(dataChunk);
			}

			// The result handle is closed only after the whole result has been read.
			sendWireRequest(dxWire.constructCloseChunkedResult(resultInfo.getHandle()));
		}
		finally
		{
			// The file stream is closed in finally even when a request or a write fails.
			output.flush();

			if (fos != null)
			{
				fos.close();
			}
		}
	}

	////////////////////////////////////////////////////
	// Generic driver methods
	////////////////////////////////////////////////////
	private void initDrivers()
	{
		try
		{
			// With no driver set there is nothing to list and driverList becomes null, which
			// chooseDriver treats as no drivers.
			if (driverSetDN == null)
			{
				driverList = null;
				return;
			}

			JCContext context = baseContext.duplicate();

			try
			{
				context.resolve(2, driverSetDN);

				// Lists entries of class DirXML-Driver under the resolved driver set.
				JCListFilter listFilter = new JCListFilter(
						false,
						true,
						false,
						false,
						"DirXML-Driver", 
						"", 
						new JCTimestamp());

				final List drivers = new LinkedList();
				// Each callback adds the driver's DN, qualified with the tree, to drivers; an
				// entry whose DN field is empty is skipped.
				JClient.listToCB(context, listFilter, 8192, 
						new JCEntryInfoCB() {
							public int entryInfoCallback(JCContext context, JCEntryInfo entryInfo)
							{
								try
								{
									String driverDN = entryInfo.getEntryDN().toString();
									driverDN = DxCommand.this.addTreeToDN(driverDN);
									drivers.add(driverDN);
								}
								catch(JCEntryInfoEmptyFieldException e)
								{
								}
	
								return 0;
							}
						});

				// Instantiate DriverInfo objects for each driver. 
				driverList = new DriverLinkedList();
				// Each driver costs two more requests, for its state and start option, so the menu
				// shows values read just now; DriverLinkedList.add widens the name column as
				// drivers are added.
				Iterator iter = drivers.iterator();
				while (iter.hasNext())
				{
					String driverDN = (String)iter.next();
					int driverState = getDriverState(driverDN);
					int driverStartOption = getDriverStartOption(driverDN);

					driverList.add(new DriverInfo(driverList, driverDN, 
								driverState, driverStartOption));
				}
			}
			finally
			{
				context.free();
			}
		}
		catch(Throwable t)
		{
			// Errors are printed and swallowed; driverList keeps whatever was built before the
			// failure, or its previous value if it had not been replaced yet.
			t.printStackTrace(System.err);
		}
	}

	private int checkObjectPassword(String userDN, String driverDN) throws JCException
	{
		DxWire dxWire = getDxWire();
		// Returns the server's result code; CheckObjectPasswordHandler treats 0 as passed.
		byte[] responseBytes = sendWireRequest(dxWire.constructCheckObjectPassword(userDN, driverDN));
		return dxWire.extractCheckObjectPasswordResult(responseBytes, responseBytes.length);
	}

	////////////////////////////////////////////////////
	// Main menu methods
	////////////////////////////////////////////////////
	private void mainMenu() throws IOException
	{
		String label = messageSource.getMessage(LABEL_MAIN_MENU, null);
		String returnLabel = messageSource.getMessage(LABEL_QUIT, null);

		// Items run their own actions; LogEventsOpsHandler and GetVersionHandler are added only
		// for servers at or above MIN_DIRXML_2_VERSION. The menu is built after login, so this
		// check and those in the submenu constructors see the server's version.
		List menuItems = new LinkedList();
		menuItems.add(new StartDriverHandler());
		menuItems.add(new StopDriverHandler());
		menuItems.add(new DriverOpsHandler());
		menuItems.add(new DriverSetOpsHandler());
		if (dirXMLVersion >= DxConst.MIN_DIRXML_2_VERSION)
		{
			menuItems.add(new LogEventsOpsHandler());
			menuItems.add(new GetVersionHandler());
		}

		new Menu(label, null, returnLabel, menuItems).run();
	}

	// Displays a menu that allows the user to choose a driver. 
	// Returns the DN of the driver, or the active driver's DN if one 
	// has already been chosen. 
	// This method uses DxCommand.driverList to get the displayed values 
	// and the driver's DN. 
	private String chooseDriver()
	{
		// Inside a driver submenu the driver already chosen is reused, so nested operations don't
		// ask again.
		if (activeDriverDN != null)
			return activeDriverDN;

		String label = 
		messageSource.getMessage(LABEL_CHOOSE_DRIVER, null);

		// The list is rebuilt from the server for each choice, so states and start options are
		// current.
		initDrivers();

		try
		{
			if (driverList == null || driverList.isEmpty())
				return null;

			Menu menu = new Menu(label, driverList.getMenuHeader(), null, driverList);
			int menuIndex = menu.run();
			// Any index at or past the list size gives null.
			if (menuIndex >= driverList.size())
				return null;

			return ((DriverInfo)driverList.get(menuIndex)).getDN();
		}
		catch (IOException e)
		{
			// An IOException from the menu input is treated as no choice.
			return null;
		}
	}

	// This method gets and returns a list of all DriverSets available 
	// in the tree in the form of Strings. 
	private String[] getAvailableDriverSets() throws JCException
	{
		JCEntryIterator entryIterator = null;
		JCContext context = baseContext.duplicate();

		try
		{
			// The search starts at the tree root, named "\[Root]" in slash forms and given as an
			// empty name otherwise.
			if (dnForm != XdsDN.SLASH_FORM && dnForm != XdsDN.QSLASH_FORM)
				context.resolve(1, "");
			else
				context.resolve(1, "\\[Root]");

			// Matches every entry whose Object Class is DirXML-DriverSet.
			JCSearchExp searchExp = 
				new JCSearchExp(new JCClassnameValue("Object Class", 
							17, 0L, new JCTimestamp(), "DirXML-DriverSet"));

			JCSearchFilter searchFilter = 
				new JCSearchFilter(2L, 4L, 1L, -1L, 8192L, 0L, null, searchExp);

			entryIterator = context.createIterator(searchFilter);

			// No match returns null, which chooseDriverSet reports as no driver sets.
			int size = (int)entryIterator.count(0);

			if (size == 0)
			{
				return null;
			}

			String[] ret = new String[size];

			int i;
			for (i = 0; i < size; i++)
			{
				JCEntryData entryData;
				// Entry 0 is read with current() and each later entry with next(0).
				if (i == 0)
					entryData = entryIterator.current();
				else
					entryData = entryIterator.next(0);

				// A null entry ends the loop early, with i holding the number of filled slots.
				if (entryData == null)
					break;

				JCEntryInfo entryInfo = entryData.entryInfo;
				try
				{
					String distname = entryInfo.getEntryDN().toString();

					// Slash-form results get the tree prefix; dot-form results are kept as the
					// server returned them.
					if (dnForm == XdsDN.SLASH_FORM || dnForm == XdsDN.QSLASH_FORM)
						distname = addTreeToDN(distname);

					ret[i] = distname;
				}
				catch(JCEntryInfoEmptyFieldException e)
				{
					// For an entry without a DN, i is stepped back so that, after the loop's
					// increment, the next entry fills the same slot.
					i--;
				}
			}

			// Drops unused slots: a count of 5 with a null fourth entry leaves i at 3 and a
			// three-element result.
			if (i < size)
			{
				String[] tmp = ret;
				ret = new String[i];
				System.arraycopy(tmp, 0, ret, 0, i);
			}

			return ret;
		}
		finally
		{
			// The iterator and the duplicate context are released on every path, including the
			// early null return.
			if (entryIterator != null)
				entryIterator.close();
			context.free();
		}
	}

	// Calls getAvailableDriverSets() to get a list of available driver sets, 
	// then displays the list in a menu and waits for the user to select one. 
	// When a selection has been made, this method returns the DN (in 
	// the same form found in the dnForm variable). 
	private String chooseDriverSet()
	{
		try
		{
			String[] driverSets = getAvailableDriverSets();
			if (driverSets == null)
			{
				displayError(messageSource.getMessage(ERROR_NO_DRIVER_SETS, null));
				return null;
			}

			// Each DN becomes a plain MenuItem, and the chosen item's display string, the DN
			// itself, is what this method returns.
			List menuObjects = new ArrayList(driverSets.length);

			for (int i = 0; i < driverSets.length; i++)
			{
				menuObjects.add(new MenuItem(driverSets[i]));
			}

			String label = messageSource.getMessage(LABEL_CHOOSE_DRIVER_SET, null);
			Menu menu = new Menu(label, null, null, menuObjects);

			int menuIndex = menu.run();
			if (menuIndex < menuObjects.size())
				return ((MenuItem)menuObjects.get(menuIndex)).getDisplayString();

			return null;
		}
		catch (Throwable t)
		{
			// Any failure is printed and reported as no choice.
			t.printStackTrace(System.err);
			return null;
		}
	}

	private int chooseStartOption()
	{
		String label = 
		messageSource.getMessage(LABEL_CHOOSE_SO, null);

		try
		{
			// Only the three CLIENT_DRIVER_START_OPTION_VALUES are offered; menu index i maps to
			// array index i.
			List list = new ArrayList(CLIENT_DRIVER_START_OPTION_VALUES.length);
			for (int i = 0; i < CLIENT_DRIVER_START_OPTION_VALUES.length; i++)
			{
				list.add(
						new MenuItem(DxConst.getDriverStartOptionString(
								CLIENT_DRIVER_START_OPTION_VALUES[i])));
			}

			Menu menu = new Menu(label, null, null, list);
			int menuIndex = menu.run();
			// -1 means nothing was chosen, both for an index past the list and for an input error.
			if (menuIndex >= list.size())
				return -1;

			return CLIENT_DRIVER_START_OPTION_VALUES[menuIndex];
		}
		catch (IOException e)
		{
			return -1;
		}
	}

	private int[] chooseEventIDs()
	{
		String label = 
		messageSource.getMessage(LABEL_CHOOSE_EL, null);
		String returnLabel = 
		messageSource.getMessage(LABEL_ACCEPT_CHECKED, null);

		try
		{
			// One checkable item per event number from getMinLogEventNumber to
			// getMaxLogEventNumber, inclusive, followed by the user-defined ids item as the last
			// entry.
			List menuItems = new LinkedList();

			// Add individually setable event ids. 
			for (int i = DxConst.getMinLogEventNumber(); 
					i <= DxConst.getMaxLogEventNumber(); i++)
			{
				menuItems.add(new EventIDItem(i));
			}

			UserEventIDsItem userIDs = new UserEventIDsItem();
			menuItems.add(userIDs);

			Menu menu = new Menu(label, null, returnLabel, menuItems);
			// Multi-select lets several items be checked before the menu returns.
			menu.setAllowMultiSelect(true);
			menu.run();

			// Determine how many event ids were checked, then,
			// return a int[] of the values. 
			int menuIndex;
			int size = 0;
			// Both loops stop one short of the end because the last item is the UserEventIDsItem,
			// which is not an EventIDItem and would fail the cast.
			for (menuIndex = 0; menuIndex < menuItems.size() - 1; menuIndex++)
			{
				if (((EventIDItem)menuItems.get(menuIndex)).isChecked())
					size++;
			}

			size += ((userIDs.getIDs() == null) ? 0 : userIDs.getIDs().length);

			// Nothing checked and no user ids gives null, which the callers take as nothing to
			// send.
			if (size == 0)
				return null;

			// Checked ids come first in menu order, then the user ids: 2 checked items and 3 user
			// ids give a five-element array.
			int[] ret = new int[size];
			int i = 0;
			for (menuIndex = 0; menuIndex < menuItems.size() - 1; menuIndex++)
			{
				EventIDItem eventIDItem = (EventIDItem)menuItems.get(menuIndex);
				if (eventIDItem.isChecked())
					ret[i++] = eventIDItem.getEventID();
			}

			if (userIDs.getIDs() != null)
				System.arraycopy(userIDs.getIDs(), 0, ret, i, userIDs.getIDs().length);

			return ret;
		}
		catch (Throwable t)
		{
			// Failures here are printed to standard output and give null.
			t.printStackTrace(System.out);
			return null;
		}
	}

	// If the driversetdn has not been set or is null (which it could be if it 
	// has been unset with the "clear driverset" command), then write an ERROR 
	// message to stderr, set exitcode to -1 and throw an exception. 
	private void checkDriverSet() throws IllegalStateException
	{
		// Unlike the menu handlers, which just show the message and return, this throws;
		// parseCmdLine doesn't catch IllegalStateException, so no later action flags run and main
		// exits with -1.
		if (driverSetDN == null)
		{
			displayNoDriverSet();
			exitCode = -1;
			throw new IllegalStateException();
		}
	}

	////////////////////////////////////////////////////
	// ArgHandler classes
	////////////////////////////////////////////////////
	private interface ArgHandler
	{
		/**
		 * index is the position right after the flag; the return value is the position of the
		 * first argument not consumed. Reading past the end of args raises
		 * ArrayIndexOutOfBoundsException, which parseCmdLine turns into a missing-argument error.
		 */
		public int handleArg(int index, String[] args) throws IllegalArgumentException;
	}

	private static class NullOutputStream extends OutputStream
	{
		/**
		 * Discards every byte; main uses it to keep JClient.initialize quiet.
		 */
		public void write(int b) throws IOException
		{
		}
	}

	private class HelpHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			// Throwing is how -help and -? ask for the usage text: main prints it for
			// IllegalArgumentException.
			throw new IllegalArgumentException();
		}
	}

	private class HostHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			// Kept as given; finishConfig resolves it once all flags are read.
			host = args[index];
			return index + 1;
		}
	}

	private class PortHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			try
			{
				port = Integer.parseInt(args[index]);
				// Out-of-range values take the NumberFormatException path, so both cases show the
				// same invalid-port message.
				if (port < 0 || port > 65535)
					throw new NumberFormatException();
				return index + 1;
			}
			catch (NumberFormatException e)
			{
				String errorMsg = messageSource.getMessage(ERROR_INVALID_PORT, 
						new Object[]{args[index]});
				displayError(errorMsg);
				throw new IllegalArgumentException(errorMsg);
			}
		}
	}

	private class UserHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			user = args[index];
			return index + 1;
		}
	}

	private class PasswordHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			password = args[index];
			return index + 1;
		}
	}

	private class VerboseHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			verbosity = VERBOSE_CHATTY;
			// Returning index unchanged means the flag takes no argument.
			return index;
		}
	}

	private class QuietHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			// main raises QUIET back to NORMAL when the run turns out to be interactive, so -q
			// keeps its effect only in batch mode.
			verbosity = VERBOSE_QUIET;
			return index;
		}
	}

	private class DnFormHandler implements ArgHandler
	{
		// Reads the next arg and sets the Dn Format accordingly. 
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			int dnForm = -1;
			String format = args[index];

			// Names are matched case-insensitively against DN_FORMS, and the array position is
			// used as the form value.
			for (int i = 0; i < DN_FORMS.length; i++)
			{
				if (format.equalsIgnoreCase(DN_FORMS[i]))
				{
					dnForm = i;
					break;
				}
			}

			if (dnForm == -1)
				throw new IllegalArgumentException(messageSource.getMessage(ERROR_BAD_DN_FORM, 
							new Object[]{format}));

			setDnForm(dnForm);
			// Marks the form as explicit so finishConfig doesn't infer one from the user name.
			dnFormSet = true;
			return index + 1;
		}
	}

	private class ArgStartDriverHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			String driverDN = args[index];

			try
			{
				// A missing driver set throws IllegalStateException and ends all argument parsing;
				// a server error only sets exitCode, and parsing goes on with the next flag.
				checkDriverSet();

				// Starting is a request for VR_DRIVER_STARTING; the stop handler requests
				// VR_DRIVER_SHUTDOWN_PENDING instead.
				setDriverState(driverDN, DxConst.VR_DRIVER_STARTING);
			}
			catch (JCException e)
			{
				exitCode = e.getErrorCode();
			}

			return index + 1;
		}
	}

	private class ArgStopDriverHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			String driverDN = args[index];

			try
			{
				checkDriverSet();

				setDriverState(driverDN, DxConst.VR_DRIVER_SHUTDOWN_PENDING);
			}
			catch (JCException e)
			{
				exitCode = e.getErrorCode();
			}

			return index + 1;
		}
	}

	private class ArgGetDriverStateHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			String driverDN = args[index];

			try
			{
				// The state value itself becomes the exit status; on failure the server's error
				// code is stored there instead.
				exitCode = getDriverState(driverDN);
			}
			catch (JCException e)
			{
				exitCode = e.getErrorCode();
			}

			return index + 1;
		}
	}

	private class ArgGetDriverStartOptionHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			String driverDN = args[index];

			try
			{
				// As for the state, the start option value becomes the exit status.
				exitCode = getDriverStartOption(driverDN);
			}
			catch (JCException e)
			{
				exitCode = e.getErrorCode();
			}

			return index + 1;
		}
	}

	private class ArgSetDriverStartOptionHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			// Arguments are the driver DN, an option word and an optional resync or noresync.
			// paramCount is 3 whenever a third argument exists and drops to 2 if it is neither
			// word, leaving it for the next flag: "-setstartoption D auto -start D" consumes only
			// D and auto.
			int paramCount = (index + 2 < args.length) ? 3 : 2;
			String driverDN = args[index];
			String startOptionArg = args[index + 1];

			int driverStartOption = -1;
			
			// The word is matched exactly against CLIENT_START_OPTION_ARGS.
			for (int i = 0; i < CLIENT_START_OPTION_ARGS.length; i++)
			{
				if (CLIENT_START_OPTION_ARGS[i].equals(startOptionArg))
				{
					driverStartOption = CLIENT_DRIVER_START_OPTION_VALUES[i];
					break;
				}
			}

			// An unknown word shows an error and ends parsing with usage.
			if (driverStartOption == -1)
			{
				displayError(messageSource.getMessage(ERROR_BAD_START_OPTION, 
						new Object[]{startOptionArg}));
				throw new IllegalArgumentException();
			}

			// With no third argument, or one that is neither word, noResync stays false.
			boolean noResync = false;
			if (index + 2 < args.length)
			{
				String resyncArg = args[index + 2];

				if (resyncArg.equals("resync"))
					noResync = false;
				else if (resyncArg.equals("noresync"))
					noResync = true;
				else
					paramCount = 2;

                // Servers below MIN_DIRXML_2_VERSION always get noResync false, whatever keyword
                // was given.
                if (dirXMLVersion < DxConst.MIN_DIRXML_2_VERSION)
                {
                    noResync = false;
                }
			}

			try
			{
				setDriverStartOption(driverDN, driverStartOption, noResync);
			}
			catch (JCException e)
			{
				exitCode = e.getErrorCode();
			}

			return index + paramCount;
		}
	}

	private class ArgGetDriverCacheLimitHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			String driverDN = args[index];

			try
			{
				int cacheLimit = getDriverCacheLimit(driverDN);
				// Only the low 31 bits become the exit status, so it is never negative: a returned
				// -1 becomes 2147483647.
				exitCode = cacheLimit & 0x7FFFFFFF;
			}
			catch (JCException e)
			{
				exitCode = e.getErrorCode();
			}

			return index + 1;
		}
	}

	private class ArgSetDriverCacheLimitHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			String driverDN = args[index];
			String cacheLimitArg = args[index + 1];

			int cacheLimit;
			try
			{
				// Any non-negative integer is accepted; a negative or non-numeric value ends
				// parsing with usage.
				cacheLimit = Integer.parseInt(cacheLimitArg);
				if (cacheLimit < 0)
					throw new NumberFormatException();
			}
			catch (NumberFormatException e)
			{
				displayError(messageSource.getMessage(ERROR_CL_VALUE, null));
				throw new IllegalArgumentException();
			}

			try
			{
				setDriverCacheLimit(driverDN, cacheLimit);
			}
			catch (JCException e)
			{
				exitCode = e.getErrorCode();
			}

			return index + 2;
		}
	}

	private class ArgMigrateAppHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			// The driver-set check runs before any argument is read.
			checkDriverSet();

			String driverDN = args[index];
			String filename = args[index + 1];

			byte[] data;
			try
			{
				// "-" reads the document from standard input; filename is then set to "stdin" so a
				// read error names the source.
				if (filename.equals("-"))
				{
					filename = "stdin";
					data = getStreamBytes(System.in);
				}
				else
				{
					data = getFileBytes(filename);
				}
			}
			catch (IOException e)
			{
				displayError(messageSource.getMessage(ERROR_READING_FILE, 
						new Object[]{filename, e.getMessage()}));
				throw new IllegalArgumentException();
			}

			try
			{
				migrateApp(driverDN, data);
			}
			catch (JCException e)
			{
				exitCode = e.getErrorCode();
			}

			return index + 2;
		}
	}

	private class ArgInitDriverObjectHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			checkDriverSet();

			String driverDN = args[index];

			try
			{
				initDriverObject(driverDN);
			}
			catch (JCException e)
			{
				exitCode = e.getErrorCode();
			}

			return index + 1;
		}
	}

	private class ArgSetShimPwdHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			checkDriverSet();

			String driverDN = args[index];
			String password = args[index + 1];

			try
			{
				// setShimPassword picks the request form from the server version.
				setShimPassword(driverDN, password);
			}
			catch (JCException e)
			{
				exitCode = e.getErrorCode();
			}

			return index + 2;
		}
	}

	private class ArgResetShimPwdHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			checkDriverSet();

			String driverDN = args[index];

			try
			{
				resetShimPassword(driverDN);
			}
			catch (JCException e)
			{
				exitCode = e.getErrorCode();
			}

			return index + 1;
		}
	}

	private class ArgSetNamedPwdHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			checkDriverSet();

			String driverDN = args[index];
			String namedPwdKey = args[index + 1];
			String password = args[index + 2];
			String description = null;

			// A fourth argument that doesn't start with '-' is taken as a description; on servers
			// below APOLLO_DR1_VERSION it is rejected with usage. The return value skips 3 or 4
			// arguments to match.
			if (index + 3 < args.length && !args[index + 3].startsWith("-"))
			{
				if (dirXMLVersion < APOLLO_DR1_VERSION)
				{
					throw new IllegalArgumentException();
				}
				description = args[index + 3];
			}

			try
			{
				if (description != null)
				{
					setNamedPassword(driverDN, namedPwdKey, password, description);
				}
				else
				{
					setNamedPassword(driverDN, namedPwdKey, password);
				}
			}
			catch (JCException e)
			{
				exitCode = e.getErrorCode();
			}

			return (description == null) ? index + 3 : index + 4;
		}
	}

	private class ArgResetNamedPwdHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			checkDriverSet();

			String driverDN = args[index];
			String namedPwdKey = args[index + 1];

			try
			{
				resetNamedPassword(driverDN, namedPwdKey);
			}
			catch (JCException e)
			{
				exitCode = e.getErrorCode();
			}

			return index + 2;
		}
	}

	private class ArgResetAllNamedPwdsHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			checkDriverSet();

			String driverDN = args[index];

			try
			{
				resetAllNamedPasswords(driverDN);
			}
			catch (JCException e)
			{
				exitCode = e.getErrorCode();
			}

			return index + 1;
		}
	}

	private class ArgDriverActionHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			checkDriverSet();

			// Three arguments: driver DN, command document file ("-" for standard input) and
			// output file ("-" for standard output).
			String driverDN = args[index];
			String filename = args[index + 1];
			String output = args[index + 2];
			byte[] data;
			try
			{
				if (filename.equals("-"))
				{
					filename = "stdin";
					data = getStreamBytes(System.in);
				}
				else
				{
					data = getFileBytes(filename);
				}
			}
			catch (IOException e)
			{
				displayError(messageSource.getMessage(ERROR_READING_FILE, 
						new Object[]{filename, e.getMessage()}));
				throw new IllegalArgumentException();
			}

			try
			{
				ChunkedResultInfo chunkedResult = submitCommand(driverDN, data);

				// A null result means there is no result data; a message goes to standard output
				// and no output file is created.
				if (chunkedResult != null)
				{
					try
					{
						// "-" is rewritten so that a write-error message names standard output;
						// getChunkedResult treats "-" the same way.
						if (output.equals("-"))
							output = "stdout";
						getChunkedResult(chunkedResult, output);
					}
					catch (IOException e)
					{
						displayError(messageSource.getMessage(ERROR_WRITING_FILE, 
								new Object[]{output, e.getMessage()}));
						// A write failure ends parsing with usage, whereas a server error only
						// sets exitCode.
						throw new IllegalArgumentException();
					}
				}
				else
				{
					System.out.println();
					System.out.println(messageSource.getMessage(STATUS_NO_DATA, null));
				}
			}
			catch (JCException e)
			{
				exitCode = e.getErrorCode();
			}

			return index + 3;
		}
	}

	private class ArgSetLogEventsHandler implements ArgHandler
	{
		// This method assumes that the next argument will be the distname 
		// (either partial or full), followed by an unlimited number of 
		// numbers. 
		// The handleArg ends when another '-'-prepended argument is reached 
		// or the end of the args array is reached. 
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			String dn = args[index];
	
			int i, ids[];
			try
			{
				List list = new ArrayList();

				// Collection stops at the next argument starting with '-', so a negative number
				// would be read as the next flag; with no numbers an empty list is sent.
				for (i = index + 1; i < args.length; i++)
				{
					if (args[i].startsWith("-"))
						break;
					list.add(new Integer(args[i]));
				}

				// Convert the List to an int[]. 
				ids = new int[list.size()];
				for (int j = 0; j < list.size(); j++)
				{
					ids[j] = ((Integer)list.get(j)).intValue();
				}
			}
			catch (NumberFormatException e)
			{
				displayError(messageSource.getMessage(ERROR_BAD_EVENT_ID, null));
				throw new IllegalArgumentException();
			}

			try
			{
				setLogEvents(dn, ids);
			}
			catch (JCException e)
			{
				exitCode = e.getErrorCode();
			}

			// i is the first unconsumed position: the next flag, or args.length.
			return i;
		}
	}

	private class ArgResetLogEventsHandler implements ArgHandler
	{
		// This method assumes that the next argument will be the DN of the 
		// object that the log events are being reset on. 
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			String dn = args[index];

			try
			{
				resetLogEvents(dn);
			}
			catch (JCException e)
			{
				exitCode = e.getErrorCode();
			}

			return index + 1;
		}
	}

	private class ArgSetDriverSetHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			String dn = args[index];

			try
			{
				// Order matters: assign on the server, read the DN back in the server's form, then
				// add this server to that driver set's server list.
				setDriverSet(dn);
				driverSetDN = getDriverSet();
				setServerReferenceOnDriverSet(driverSetDN);
			}
			catch(JCException e)
			{
				exitCode = e.getErrorCode();
			}

			return index + 1;
		}
	}

	private class ArgResetDriverSetHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			checkDriverSet();

			try
			{
				// The server reference is removed first, while driverSetDN still names the driver
				// set; afterwards getDriverSet re-reads the assignment.
				clearServerReferenceOnDriverSet(driverSetDN);
				resetDriverSet();
				driverSetDN = getDriverSet();
			}
			catch (JCException e)
			{
				exitCode = e.getErrorCode();
			}

			// Takes no arguments, so index comes back unchanged.
			return index;
		}
	}

	private class ArgGetVersionHandler implements ArgHandler
	{
		public int handleArg(int index, String[] args) throws IllegalArgumentException
		{
			// The version number read at login becomes the exit status.
			exitCode = dirXMLVersion;

			return index;
		}
	}

	//////////////////////////////////////////////////
	// Menu handler classes
	//////////////////////////////////////////////////
	// This class is a submenu handler to get to driver-specific operations. 
	// It allows the user to choose a driver, then choose between 
	// all the operations available on the driver. 
	private class DriverOpsHandler extends MenuItem
	{
		private List menuItems;
		private Menu menu;

		DriverOpsHandler()
		{
			super(messageSource.getMessage(LABEL_DRIVER_OPS, null), false);

			// The submenu is built once; the extra items for MIN_DIRXML_2_VERSION servers are
			// included only when the logged-in server qualifies.
			List menuItems = new LinkedList();
			menuItems.add(new StartDriverHandler());
			menuItems.add(new StopDriverHandler());
			menuItems.add(new GetDriverStateHandler());
			menuItems.add(new GetStartOptionHandler());
			menuItems.add(new SetStartOptionHandler());
			menuItems.add(new ResyncDriverHandler());
			menuItems.add(new MigrateAppHandler());
			if (dirXMLVersion >= DxConst.MIN_DIRXML_2_VERSION)
			{
				menuItems.add(new OpenDriverActionHandler());
				menuItems.add(new CheckObjectPasswordHandler());
				menuItems.add(new InitDriverObjectHandler());
			}
			menuItems.add(new PasswordsHandler());
			menuItems.add(new DriverCacheOpsHandler());

			menu = new Menu(messageSource.getMessage(LABEL_M_DRIVER_OPS, null), 
					null, null, menuItems);
		}

		public void run()
		{
			try
			{
				if (driverSetDN == null)
				{
					displayNoDriverSet();
					return;
				}

				// Storing the choice in activeDriverDN makes every item in this submenu, and in
				// the password and cache submenus under it, act on that driver without asking
				// again.
				activeDriverDN = chooseDriver();
				if (activeDriverDN != null && activeDriverDN.length() != 0)
				{
					// The submenu title is re-formatted with the chosen driver's DN.
					menu.setLabel(messageSource.getMessage(LABEL_M_DRIVER_OPS, 
								new String[] {activeDriverDN}));
					menu.run();
				}
			}
			catch (IOException e) 
			{
			}
			finally
			{
				// Cleared on every exit, so the next visit asks for a driver again.
				activeDriverDN = null;
			}
		}
	}

	private class DriverSetOpsHandler extends MenuItem
	{
		private List menuItems;
		private Menu menu;

		DriverSetOpsHandler()
		{
			super(messageSource.getMessage(LABEL_DRIVER_SET_OPS, null), false);

			List menuItems = new LinkedList();
			menuItems.add(new SetDriverSetHandler());
			menuItems.add(new ResetDriverSetHandler());

			menu = new Menu(messageSource.getMessage(LABEL_M_DRIVER_SET_OPS, null), 
					null, null, menuItems);
		}

		public void run()
		{
			try
			{
				// An IOException from menu input just returns to the calling menu.
				menu.run();
			}
			catch (IOException e) {}
		}
	}

	private class LogEventsOpsHandler extends MenuItem
	{
		private List menuItems;
		private Menu menu;

		LogEventsOpsHandler()
		{
			super(messageSource.getMessage(LABEL_LOG_EVENTS_OPS, null), false);

			List menuItems = new LinkedList();
			menuItems.add(new SetDriverSetLogEventsHandler());
			menuItems.add(new ResetDriverSetLogEventsHandler());
			menuItems.add(new SetDriverLogEventsHandler());
			menuItems.add(new ResetDriverLogEventsHandler());

			menu = new Menu(messageSource.getMessage(LABEL_M_LOG_EVENTS_OPS, null), 
					null, null, menuItems);
		}

		public void run()
		{
			try
			{
				menu.run();
			}
			catch (IOException e) {}
		}
	}

	private class SetStartOptionHandler extends MenuItem
	{
		SetStartOptionHandler()
		{
			super(messageSource.getMessage(LABEL_SET_DRIVER_SO, null), false);
		}

		public void run()
		{
			try
			{
				String driverToConfigure = chooseDriver();
				if (driverToConfigure == null)
					return;

				// A chosen option of -1 means nothing was picked, and no change is sent below.
				int startOption = chooseStartOption();
				boolean noResync = false;
				// Ask about resync only when a disabled driver is being enabled. 
				if (dirXMLVersion >= DxConst.MIN_DIRXML_2_VERSION && 
						getDriverStartOption(driverToConfigure) == DxConst.VR_DRIVER_DISABLED && 
						startOption != DxConst.VR_DRIVER_DISABLED)
				{
					int yesNoCancelRetVal = Menu.getYesNoResponse(messageSource.getMessage(PROMPT_ASK_RESYNC, null));
					if (yesNoCancelRetVal == Menu.RESPONSE_CANCEL)
					{
						displayError(messageSource.getMessage(ERROR_CANCEL_OP, null));
						return;
					}
					// A yes answer is sent as noResync true.
					noResync = (yesNoCancelRetVal == Menu.RESPONSE_YES);
				}

				if (startOption != -1)
					setDriverStartOption(driverToConfigure, startOption, noResync);
			}
			catch (Throwable e)
			{
				e.printStackTrace(System.err);
			}
		}
	}

	private class GetStartOptionHandler extends MenuItem
	{
		GetStartOptionHandler()
		{
			super(messageSource.getMessage(LABEL_GET_DRIVER_SO, null), false);
		}

		public void run()
		{
			try
			{
				String driverToConfigure = chooseDriver();
				if (driverToConfigure == null)
					return;

				int startOption = getDriverStartOption(driverToConfigure);

				// Shows the driver DN, the option's display name and its numeric value.
				String infoString = messageSource.getMessage(STATUS_DRIVER_SO, 
						new Object[]{driverToConfigure, 
						DxConst.getDriverStartOptionString(startOption), 
						new Integer(startOption)});

				System.out.println();
				System.out.println(infoString);
				System.out.println();
			}
			catch (Throwable e)
			{
				e.printStackTrace(System.err);
			}
		}
	}

	private class StartDriverHandler extends MenuItem
	{
		StartDriverHandler()
		{
			super(messageSource.getMessage(LABEL_START_DRIVER, null), false);
		}

		public void run()
		{
			// With no driver set assigned, a message is shown before any driver is asked for.
			if (driverSetDN == null)
			{
				displayNoDriverSet();
				return;
			}

			try
			{
				String driverToConfigure = chooseDriver();
				if (driverToConfigure == null)
					return;
				setDriverState(driverToConfigure, DxConst.VR_DRIVER_STARTING);
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	private class StopDriverHandler extends MenuItem
	{
		StopDriverHandler()
		{
			super(messageSource.getMessage(LABEL_STOP_DRIVER, null), false);
		}

		public void run()
		{
			if (driverSetDN == null)
			{
				displayNoDriverSet();
				return;
			}

			try
			{
				String driverToConfigure = chooseDriver();
				if (driverToConfigure == null)
					return;
				setDriverState(driverToConfigure, DxConst.VR_DRIVER_SHUTDOWN_PENDING);
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	private class GetDriverStateHandler extends MenuItem
	{
		GetDriverStateHandler()
		{
			super(messageSource.getMessage(LABEL_GET_DRIVER_STATE, null), false);
		}

		public void run()
		{
			try
			{
				String driverToConfigure = chooseDriver();
				if (driverToConfigure == null)
					return;

				int state = getDriverState(driverToConfigure);

				String infoString = messageSource.getMessage(STATUS_DRIVER_STATE, 
						new Object[]{driverToConfigure, 
						DxConst.getDriverStateString(state), 
						new Integer(state)});

				System.out.println();
				System.out.println(infoString);
				System.out.println();
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	private class ResyncDriverHandler extends MenuItem
	{
		ResyncDriverHandler()
		{
			super(messageSource.getMessage(LABEL_RESYNC_DRIVER, null), false);
		}

		public void run()
		{
			if (driverSetDN == null)
			{
				displayNoDriverSet();
				return;
			}

			try
			{
				String driverToConfigure = chooseDriver();
				int yesNoCancelRetVal;
				if (driverToConfigure == null)
					return;

				// Below MIN_DIRXML_2_VERSION the resync request carries no time.
				if (dirXMLVersion >= DxConst.MIN_DIRXML_2_VERSION)
				{
					// A no answer sends time 0, and cancel sends nothing.
					yesNoCancelRetVal = Menu.getYesNoResponse(messageSource.getMessage(PROMPT_ASK_RESYNC_TIME, null));
					if (yesNoCancelRetVal == Menu.RESPONSE_CANCEL)
					{
						return;
					}
					int time = 0;
					if (yesNoCancelRetVal == Menu.RESPONSE_YES)
					{
						DateFormat dateFormat = 
							DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
						// The current date and time, in the locale's short format, is shown as the
						// expected input.
						String defaultDate = dateFormat.format(new Date());

						String timeString = Menu.promptForData(
								messageSource.getMessage(PROMPT_ASK_FOR_TIME, new Object[]{defaultDate}));
						// Entering "0" keeps time 0; any other text must parse in the same short
						// date-time format, or the operation is dropped with an error.
						if (!timeString.equals("0"))
						{
							try
							{
								Date date = dateFormat.parse(timeString);
								// Milliseconds since the epoch become whole seconds narrowed to
								// int: 1,234,567,890,123 ms gives 1,234,567,890.
								time = (int)(date.getTime() / 1000L);
							}
							catch (ParseException e)
							{
								displayError(messageSource.getMessage(ERROR_BAD_DATE_TIME, null));
								return;
							}
						}
					}
					resyncDriver(driverToConfigure, time);
				}
				else
				{
					resyncDriver(driverToConfigure);
				}
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	private class GetCacheLimitHandler extends MenuItem
	{
		GetCacheLimitHandler()
		{
			super(messageSource.getMessage(LABEL_GET_DRIVER_CL, null), false);
		}

		public void run()
		{
			try
			{
				String driverToConfigure = chooseDriver();
				if (driverToConfigure == null)
					return;

				int cacheLimit = getDriverCacheLimit(driverToConfigure);
				String cacheString;
				// 0 is shown as unlimited; any other value is masked to 31 bits and shown in
				// kilobytes.
				if (cacheLimit == 0)
					cacheString = messageSource.getMessage(STATUS_UNLIMITED, null);
				else
					cacheString = messageSource.getMessage(STATUS_KILOBYTES, 
							new Object[]{new Integer(cacheLimit & 0x7FFFFFFF)});

				String infoString = messageSource.getMessage(STATUS_DRIVER_CL, 
						new Object[]{driverToConfigure, cacheString});

				System.out.println();
				System.out.println(infoString);
				System.out.println();
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	private class SetCacheLimitHandler extends MenuItem
	{
		SetCacheLimitHandler()
		{
			super(messageSource.getMessage(LABEL_SET_DRIVER_CL, null), false);
		}

		public void run()
		{
			String driverToConfigure = chooseDriver();
			if (driverToConfigure == null)
				return;

			try
			{
				int cacheLimit;
				String driverCL = 
					Menu.promptForData(messageSource.getMessage(PROMPT_CACHE_LIMIT, null));

				// Non-numeric and negative input both end in the cache-limit error without sending
				// a request.
				cacheLimit = Integer.parseInt(driverCL);
				if (cacheLimit < 0)
					throw new NumberFormatException();

				setDriverCacheLimit(driverToConfigure, cacheLimit);
			}
			catch (NumberFormatException e)
			{
				displayError(messageSource.getMessage(ERROR_CL_VALUE, null));
			}
			catch (Throwable t)
			{
				System.err.println(t.toString());
			}
		}
	}

	private class OpenDriverActionHandler extends MenuItem
	{
		OpenDriverActionHandler()
		{
			super(messageSource.getMessage(LABEL_SUBMIT_XDS, null), false);
		}

		public void run()
		{
			String driverToConfigure = chooseDriver();
			if (driverToConfigure == null)
				return;

			try
			{
				// The answer to the prompt is used as a file name, and that file's bytes are the
				// command document.
				byte[] command = 
					getFileBytes(Menu.promptForData(messageSource.getMessage(PROMPT_COMMAND_DOC, null)));

				ChunkedResultInfo chunkedResult = submitCommand(driverToConfigure, command);

				if (chunkedResult != null)
				{
					// The response file is asked for only when there is a result; an empty answer,
					// "-" or "stdout" writes to standard output.
					String fileName = 
						Menu.promptForData(messageSource.getMessage(PROMPT_RESPONSE_FILE, null));

					getChunkedResult(chunkedResult, fileName);
				}
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	private class CheckObjectPasswordHandler extends MenuItem
	{
		CheckObjectPasswordHandler()
		{
			super(messageSource.getMessage(LABEL_CHECK_PASSWORD, null), false);
		}

		public void run()
		{
			String driverToConfigure = chooseDriver();
			if (driverToConfigure == null)
				return;

			try
			{
				// The user prompt is reused with the current DN form name as its argument, so the
				// DN is entered in that form.
				String userDN = Menu.promptForData(messageSource.getMessage(PROMPT_USER, new Object[]{dnFormName}));

				int value = checkObjectPassword(userDN, driverToConfigure);
				String infoString;
				// 0 reports passed; any other result reports failed.
				if (value == 0)
				{
					infoString = messageSource.getMessage(CHECK_PASSWORD_RESULT, 
							new Object[]{"passed", userDN, driverToConfigure});
				}
				else
				{
					infoString = messageSource.getMessage(CHECK_PASSWORD_RESULT, 
							new Object[]{"failed", userDN, driverToConfigure});
				}

				System.out.println();
				System.out.println(infoString);
				System.out.println();
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	private class MigrateAppHandler extends MenuItem
	{
		MigrateAppHandler()
		{
			super(messageSource.getMessage(LABEL_MIGRATE_APP, null), false);
		}

		public void run()
		{
			String driverToConfigure = chooseDriver();
			if (driverToConfigure == null)
				return;

			try
			{
				String queryFilename = Menu.promptForData(
						messageSource.getMessage(PROMPT_QUERY_DOC, null));
	
				// The file's bytes are sent as read.
				byte[] queryBytes = getFileBytes(queryFilename);
				migrateApp(driverToConfigure, queryBytes);
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	private class InitDriverObjectHandler extends MenuItem
	{
		InitDriverObjectHandler()
		{
			super(messageSource.getMessage(LABEL_INIT_DRIVER_OBJ, null), false);
		}

		public void run()
		{
			String driverToConfigure = chooseDriver();
			if (driverToConfigure == null)
				return;

			try
			{
				initDriverObject(driverToConfigure);
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	private class GetVersionHandler extends MenuItem
	{
		GetVersionHandler()
		{
			super(messageSource.getMessage(LABEL_GET_VERSION, null), false);
		}

		public void run()
		{
			try
			{
				String verString;

				// Compared with == against DIRXML_1_VERSION, the value getDirXMLVersion returns
				// when the server rejects the version request with one of its two mapped codes.
				if (dirXMLVersion == DIRXML_1_VERSION)
				{
					verString = messageSource.getMessage(STATUS_VERSION_OLD, null);
				}
				else
				{
					verString = messageSource.getMessage(STATUS_VERSION_NEW, 
							new Object[]{DxConst.getDirXMLVersionString(dirXMLVersion)});
				}

				System.out.println();
				System.out.println(verString);
				System.out.println();
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	private class SetShimPasswordHandler extends MenuItem
	{
		SetShimPasswordHandler()
		{
			super(messageSource.getMessage(LABEL_SET_SHIM_PWD, null), false);
		}

		public void run()
		{
			String driverToConfigure = chooseDriver();
			if (driverToConfigure == null)
				return;

			try
			{
				String appPassword = 
					Menu.promptForPassword(messageSource.getMessage(PROMPT_APP_PWD, null));
				String confirmedPassword = 
					Menu.promptForPassword(messageSource.getMessage(PROMPT_CONFIRM_APP_PWD, null));

				// Both entries must match before anything is sent; a mismatch only shows an error.
				if (appPassword.equals(confirmedPassword))
				{
					setShimPassword(driverToConfigure, appPassword);
				}
				else
				{
					displayError(messageSource.getMessage(ERROR_CONFIRM_PWD, null));
				}
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	private class ResetShimPasswordHandler extends MenuItem
	{
		ResetShimPasswordHandler()
		{
			super(messageSource.getMessage(LABEL_RESET_SHIM_PWD, null), false);
		}

		public void run()
		{
			String driverToConfigure = chooseDriver();
			if (driverToConfigure == null)
				return;

			try
			{
				resetShimPassword(driverToConfigure);
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	private class SetNamedPasswordHandler extends MenuItem
	{
		SetNamedPasswordHandler()
		{
			super(messageSource.getMessage(LABEL_SET_NAMED_PWD, null), false);
		}

		public void run()
		{
			String driverToConfigure = chooseDriver();
			if (driverToConfigure == null)
				return;

			try
			{
				String namedPwdKey = 
					Menu.promptForData(messageSource.getMessage(PROMPT_NAMED_KEY, null));

				// An empty key ends the operation without further prompts.
				if (namedPwdKey == null || namedPwdKey.length() == 0)
					return;

				String namedPwdDesc = null;
				// The description is asked for only on servers at or above APOLLO_DR1_VERSION, and
				// only those servers get the four-argument request.
				if (dirXMLVersion >= APOLLO_DR1_VERSION)
				{
					namedPwdDesc = Menu.promptForData(
							messageSource.getMessage(PROMPT_NAMED_DESC, null));
				}

				String password = 
					Menu.promptForPassword(messageSource.getMessage(PROMPT_NAMED_PWD, null));
				String confirmedPasswd = 
					Menu.promptForPassword(messageSource.getMessage(PROMPT_CONFIRM_NAMED_PWD, null));

				if (password.equals(confirmedPasswd))
				{
					if (dirXMLVersion >= APOLLO_DR1_VERSION)
					{
						setNamedPassword(driverToConfigure, namedPwdKey, password, namedPwdDesc);
					}
					else
					{
						setNamedPassword(driverToConfigure, namedPwdKey, password);
					}
				}
				else
				{
					displayError(messageSource.getMessage(ERROR_CONFIRM_PWD, null));
				}
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	private class ResetNamedPasswordHandler extends MenuItem
	{
		ResetNamedPasswordHandler()
		{
			super(messageSource.getMessage(LABEL_RESET_NAMED_PWD, null), false);
		}

		public void run()
		{
			String driverToConfigure = chooseDriver();
			if (driverToConfigure == null)
				return;

			// Yes clears every named password of the driver, no asks for a single key, and cancel
			// stops with a message.
			int yesNoCancelRetVal = 
				Menu.getYesNoResponse(messageSource.getMessage(PROMPT_RESET_ALL_PWDS, null));

			if (yesNoCancelRetVal == Menu.RESPONSE_CANCEL)
			{
				displayError(messageSource.getMessage(ERROR_CANCEL_OP, null));
				return;
			}

			boolean resetAllPasswords = (yesNoCancelRetVal == Menu.RESPONSE_YES);

			try
			{
				if (resetAllPasswords)
				{
					resetAllNamedPasswords(driverToConfigure);
				}
				else
				{
					String namedPwdKey = 
						Menu.promptForData(messageSource.getMessage(PROMPT_NAMED_KEY, null));

					if (namedPwdKey == null || namedPwdKey.length() == 0)
						return;

					resetNamedPassword(driverToConfigure, namedPwdKey);
				}
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	private class ListNamedPasswordsHandler extends MenuItem
	{
		ListNamedPasswordsHandler()
		{
			super(messageSource.getMessage(LABEL_LIST_NAMED_PWD, null), false);
		}

		public void run()
		{
			String driverToConfigure = chooseDriver();
			if (driverToConfigure == null)
				return;

			try
			{
				String[] passwordNames = listNamedPasswords(driverToConfigure);

				System.out.println();

				if (passwordNames.length != 0)
				{
					if (dirXMLVersion >= APOLLO_DR1_VERSION)
					{
						// Entries come in pairs here, name then description; the description is
						// printed after a comma only when it is non-empty.
						for (int i = 0; i < passwordNames.length / 2; i++)
						{
							System.out.print("\t" + passwordNames[i * 2]);
							if (passwordNames[i * 2 + 1] != null && passwordNames[i * 2 + 1].length() > 0)
								System.out.print(",\t" + passwordNames[i * 2 + 1]);
							System.out.println();
						}
					}
					else
					{
						for (int i = 0; i < passwordNames.length; i++)
						{
							System.out.println("\t" + passwordNames[i]);
						}
					}
				}
				else
				{
					System.out.println(messageSource.getMessage(STATUS_NO_NAMED_PWDS, null));
				}
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	private class PasswordsHandler extends MenuItem
	{
		private List menuItems;
		private Menu menu;

		PasswordsHandler()
		{
			super(messageSource.getMessage(LABEL_PWD_OPS, null), false);
			List menuItems = new LinkedList();
			menuItems.add(new SetShimPasswordHandler());
			menuItems.add(new ResetShimPasswordHandler());
			if (dirXMLVersion >= DxConst.MIN_DIRXML_2_VERSION)
			{
				menuItems.add(new SetNamedPasswordHandler());
				menuItems.add(new ResetNamedPasswordHandler());
				menuItems.add(new ListNamedPasswordsHandler());
			}

			menu = new Menu(messageSource.getMessage(LABEL_M_PWD_OPS, null), 
					null, null, menuItems);
		}

		public void run()
		{
			// The previous activeDriverDN is restored in finally rather than cleared; when entered
			// from the driver submenu, chooseDriver returns that driver at once and the restore
			// keeps it for the rest of the outer menu.
			String originalDriverDN = activeDriverDN;
			try
			{
				if (driverSetDN == null)
				{
					displayNoDriverSet();
					return;
				}

				activeDriverDN = chooseDriver();
				if (activeDriverDN != null && activeDriverDN.length() != 0)
				{
					menu.run();
				}
			}
			catch (IOException e) {}
			finally
			{
				activeDriverDN = originalDriverDN;
			}
		}
	}

	// This class is a submenu handler for DriverCache-related operations. 
	// It allows the user to choose a driver, then choose between 
	// all the operations available on the driver related to caching. 
	private class DriverCacheOpsHandler extends MenuItem
	{
		private List menuItems;
		private Menu menu;

		DriverCacheOpsHandler()
		{
			super(messageSource.getMessage(LABEL_CACHE_OPS, null), false);
			List menuItems = new LinkedList();
			menuItems.add(new GetCacheLimitHandler());
			menuItems.add(new SetCacheLimitHandler());
			if (dirXMLVersion >= DxConst.MIN_DIRXML_2_VERSION)
			{
				menuItems.add(new ViewCacheHandler());
				menuItems.add(new DeleteCacheHandler());
			}

			menu = new Menu(messageSource.getMessage(LABEL_M_CACHE_OPS, null), 
					null, null, menuItems);
		}

		public void run()
		{
			// Same save, choose and restore pattern as PasswordsHandler.
			String originalDriverDN = activeDriverDN;
			try
			{
				if (driverSetDN == null)
				{
					displayNoDriverSet();
					return;
				}

				activeDriverDN = chooseDriver();
				if (activeDriverDN != null && activeDriverDN.length() != 0)
				{
					menu.run();
				}
			}
			catch (IOException e) {}
			finally
			{
				activeDriverDN = originalDriverDN;
			}
		}
	}

	// The view cache operation takes 2 optional parameters:  position-token
	// and number-of-transactions.  The menu option prompts for both, offering the 
	// values from the previous view cache operation as defaults, then prompts 
	// for the response filename if data was returned.
	private class ViewCacheHandler extends MenuItem
	{
		/**
		 * positionToken and transactionCount persist between runs of this handler and are offered
		 * as defaults; they are not reset when another driver is chosen.
		 */
		private int positionToken = 0;
		private int transactionCount = 1;

		ViewCacheHandler()
		{
			super(messageSource.getMessage(LABEL_VIEW_CACHE, null), false);
		}

		public void run()
		{
			String driverToConfigure = chooseDriver();
			if (driverToConfigure == null)
				return;

			try
			{
				String inPositionToken;
				int userPositionToken = positionToken;

				String transCountStr;
				int userTransactionCount = transactionCount;
	
				String responseFilename;

				inPositionToken = Menu.promptForData(messageSource.getMessage(PROMPT_ASK_POS_TOKEN, new Object[] {Integer.toString(positionToken)}));
				// An empty answer keeps the default shown in the prompt.
				if (inPositionToken != null && inPositionToken.length() > 0)
				{
					try
					{
						userPositionToken = Integer.parseInt(inPositionToken);
					}
					catch (NumberFormatException e)
					{
						displayError(messageSource.getMessage(ERROR_BAD_POS_TOKEN, null));
						return;
					}
				}

				transCountStr = Menu.promptForData(messageSource.getMessage(PROMPT_ASK_XACTION_COUNT, new Object[] {Integer.toString(transactionCount)}));
				if (transCountStr != null && transCountStr.length() > 0)
				{
					try
					{
						userTransactionCount = Integer.parseInt(transCountStr);
						// Counts below 1 are rejected in the same way as non-numbers.
						if (userTransactionCount < 1)
							throw new NumberFormatException();
					}
					catch (NumberFormatException e)
					{
						displayError(messageSource.getMessage(ERROR_BAD_XACT_COUNT, null));
						return;
					}
				}

				// The token travels in a one-element array so readCache can hand back the token
				// from the server's reply.
				int[] userPositionTokenArray = new int[1];
				userPositionTokenArray[0] = userPositionToken;
				ChunkedResultInfo chunkedResult = readCache(driverToConfigure, userPositionTokenArray, userTransactionCount);

				// The defaults are updated only after readCache returns without an error.
				positionToken = userPositionTokenArray[0];
				transactionCount = userTransactionCount;

				if (chunkedResult != null)
				{
					responseFilename = Menu.promptForData(messageSource.getMessage(PROMPT_RESPONSE_FILE, null));

					getChunkedResult(chunkedResult, responseFilename);
				}
				else
				{
					System.out.println();
					System.out.println(messageSource.getMessage(STATUS_NO_DATA, null));
				}
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	// The delete cache operation requires 3 additional optional parameters:  position-token
	// last-eventid and number-of-transactions.  The menu option prompts for all 3 values.
	private class DeleteCacheHandler extends MenuItem
	{
		DeleteCacheHandler()
		{
			super(messageSource.getMessage(LABEL_DELETE_CACHE, null), false);
		}

		public void run()
		{
			String driverToConfigure = chooseDriver();
			if (driverToConfigure == null)
				return;

			try
			{
				String inPositionToken;
				// Unlike ViewCacheHandler, the defaults start again from 0 and 1 on every run.
				int userPositionToken = 0;
				String lastEventID;
				String transCountStr;
				int userTransactionCount = 1;

				inPositionToken = Menu.promptForData(messageSource.getMessage(PROMPT_ASK_POS_TOKEN, new Object[] {Integer.toString(userPositionToken)}));
				if (inPositionToken != null && inPositionToken.length() > 0)
				{
					try
					{
						userPositionToken = Integer.parseInt(inPositionToken);
					}
					catch (NumberFormatException e)
					{
						displayError(messageSource.getMessage(ERROR_BAD_POS_TOKEN, null));
						return;
					}
				}

				// The last event id is sent exactly as typed.
				lastEventID = Menu.promptForData(messageSource.getMessage(PROMPT_ASK_EVENT_ID, null));
				transCountStr = Menu.promptForData(messageSource.getMessage(PROMPT_ASK_DELETE_COUNT, new Object[] {Integer.toString(userTransactionCount)}));
				if (transCountStr != null && transCountStr.length() > 0)
				{
					try
					{
						userTransactionCount = Integer.parseInt(transCountStr);
						if (userTransactionCount < 1)
							throw new NumberFormatException();
					}
					catch (NumberFormatException e)
					{
						displayError(messageSource.getMessage(ERROR_BAD_XACT_COUNT, null));
						return;
					}
				}

				deleteCache(driverToConfigure, userPositionToken, userTransactionCount, lastEventID);
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	private class SetDriverSetLogEventsHandler extends MenuItem
	{
		SetDriverSetLogEventsHandler()
		{
			super(messageSource.getMessage(LABEL_SET_DS_LOG_EV, null), false);
		}

		public void run()
		{
			if (driverSetDN == null)
			{
				displayNoDriverSet();
				return;
			}

			// chooseEventIDs returns null when nothing is selected or on an error, and then
			// nothing is sent.
			int[] ids = chooseEventIDs();
			if (ids == null)
				return;

			try
			{
				setLogEvents(driverSetDN, ids);
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	private class ResetDriverSetLogEventsHandler extends MenuItem
	{
		ResetDriverSetLogEventsHandler()
		{
			super(messageSource.getMessage(LABEL_RESET_DS_LOG_EV, null), false);
		}

		public void run()
		{
			if (driverSetDN == null)
			{
				displayNoDriverSet();
				return;
			}

			try
			{
				resetLogEvents(driverSetDN);
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	private class SetDriverLogEventsHandler extends MenuItem
	{
		SetDriverLogEventsHandler()
		{
			super(messageSource.getMessage(LABEL_SET_D_LOG_EV, null), false);
		}

		public void run()
		{
			String driverToConfigure = chooseDriver();
			if (driverToConfigure == null)
				return;

			int[] ids = chooseEventIDs();
			if (ids == null)
				return;

			try
			{
				setLogEvents(driverToConfigure, ids);
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	private class ResetDriverLogEventsHandler extends MenuItem
	{
		ResetDriverLogEventsHandler()
		{
			super(messageSource.getMessage(LABEL_RESET_D_LOG_EV, null), false);
		}

		public void run()
		{
			String driverToConfigure = chooseDriver();
			if (driverToConfigure == null)
				return;

			try
			{
				resetLogEvents(driverToConfigure);
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	private class SetDriverSetHandler extends MenuItem
	{
		SetDriverSetHandler()
		{
			super(messageSource.getMessage(LABEL_SET_DRIVER_SET, null), false);
		}

		public void run()
		{
			String dn = chooseDriverSet();
			if (dn == null)
				return;

			try
			{
				// Same order as ArgSetDriverSetHandler: assign, read back, then add this server to
				// the driver set's server list.
				setDriverSet(dn);
				driverSetDN = getDriverSet();
				setServerReferenceOnDriverSet(driverSetDN);
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	private class ResetDriverSetHandler extends MenuItem
	{
		ResetDriverSetHandler()
		{
			super(messageSource.getMessage(LABEL_RESET_DRIVER_SET, null), false);
		}

		public void run()
		{
			if (driverSetDN == null)
			{
				displayNoDriverSet();
				return;
			}

			try
			{
				// The server reference is removed before the reset, while driverSetDN still names
				// the driver set.
				clearServerReferenceOnDriverSet(driverSetDN);
				resetDriverSet();
				driverSetDN = getDriverSet();
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.err);
			}
		}
	}

	//////////////////////////////////////////////////
	// special menu handler classes
	//////////////////////////////////////////////////
	// This class derives from LinkedList and keeps track of 
	// the longest driver RDN (maxRDNWidth). 
	private static class DriverLinkedList extends LinkedList
	{
		private static String nameTitle;
		private static String stateTitle;
		private static String startOptionTitle;

		private static int maxStateWidth;
		private static int maxStartOptionWidth;
		/**
		 * Per list: the widest driver RDN seen by add, never less than the name title's length.
		 */
		private int maxRDNWidth;

		static
		{
			// Runs once for the class: the state and start-option columns are sized to the longest
			// string any entry of DRIVER_STATE_VALUES or DRIVER_START_OPTION_VALUES shows, and
			// never narrower than their titles.
			int maxWidth = -1;
			int width;
			for (int i = 0; i < DRIVER_STATE_VALUES.length; i++)
			{
				width = DxConst.getDriverStateString(DRIVER_STATE_VALUES[i]).length();
				maxWidth = (maxWidth < width) ? width : maxWidth;
			}
			nameTitle = messageSource.getMessage(LABEL_DRIVER_NAME, null);
			stateTitle = messageSource.getMessage(LABEL_STATE, null);
			startOptionTitle = messageSource.getMessage(LABEL_START_OPTION, null);
			width = stateTitle.length();
			maxStateWidth = maxWidth < width ? width : maxWidth;
			maxWidth = -1;
			for (int i = 0; i < DRIVER_START_OPTION_VALUES.length; i++)
			{
				width = DxConst.getDriverStartOptionString(DRIVER_START_OPTION_VALUES[i]).length();
				maxWidth = (maxWidth < width) ? width : maxWidth;
			}
			width = startOptionTitle.length();
			maxStartOptionWidth = (maxWidth < width) ? width : maxWidth;

		}

		public boolean add(Object o)
		{
			// Every element must be a DriverInfo. The name column widens before the element is
			// added: with a 4-character title and RDNs of 6 and 10 characters, maxRDNWidth ends at
			// 10.
			int rdnLength = ((DriverInfo)o).getRDN().length();
			maxRDNWidth = (maxRDNWidth < rdnLength) ? rdnLength : maxRDNWidth;
			int titleLen = nameTitle.length();
			maxRDNWidth = (maxRDNWidth < titleLen) ? titleLen : maxRDNWidth;
			return super.add(o);
		}

		int getMaxRDNWidth()
		{
			return maxRDNWidth;
		}

		static int getMaxStateWidth()
		{
			return maxStateWidth;
		}

		static int getMaxStartOptionWidth()
		{
			return maxStartOptionWidth;
		}

		String getMenuHeader()
		{
			// Header columns are padded to maxRDNWidth + 1, maxStartOptionWidth + 1 and
			// maxStateWidth; DriverInfo rows pad to the plain widths and add a space, so with
			// maxRDNWidth 10 both the header's name column and a row's name plus its space take 11
			// characters.
			StringBuffer buf = new StringBuffer(getMaxRDNWidth() + getMaxStateWidth() + getMaxStartOptionWidth() + 2);

			buf.append(nameTitle);
			pad(buf, nameTitle, maxRDNWidth + 1, ' ');
			buf.append(startOptionTitle);
			pad(buf, startOptionTitle, maxStartOptionWidth + 1, ' ');
			buf.append(stateTitle);
			pad(buf, stateTitle, maxStateWidth, ' ');

			return buf.toString();
		}

		static void pad(StringBuffer buffer, String str, int len, char padChar)
		{
			// A null str counts as length 0; nothing is appended when str is already len
			// characters or longer.
			int count = (str != null) ? str.length() : 0;
			for (int i = count; i < len; i++)
			{
				buffer.append(padChar);
			}
		} 
	}

	// This class encapsulates the name, DN and state 
	// of a driver. It can be used to display the information 
	// about a driver in a Menu. 
	private class DriverInfo extends MenuItem
	{
		/**
		 * The owning list, which supplies the shared name-column width.
		 */
		private DriverLinkedList list;
		private String rdn;
		private String dn;
		private int state;
		private int startOption;

		DriverInfo(DriverLinkedList list, String dn, int state, int startOption)
		{
			this.list = list;
			this.dn = dn;
			this.state = state;
			this.startOption = startOption;

			char[] delims = dnDelims.toCharArray();
			// The name column shows the RDN that XdsDN extracts from dn using the current DN
			// delimiters.
			this.rdn = (new XdsDN(dn, delims)).getRDN(delims, 1);
		}

		String getDN()
		{
			return dn;
		}

		String getRDN()
		{
			return rdn;
		}

		int getState()
		{
			return state;
		}

		int getStartOption()
		{
			return startOption;
		}

		/**
		 * Does nothing: chooseDriver reads the choice from the index that Menu.run returns.
		 */
		public void run()
		{
		}

		// This method creates a driver information string. 
		// The items are formatted to produce pleasant columns. 
		public String getDisplayString()
		{
			StringBuffer buf = 
				new StringBuffer(list.getMaxRDNWidth() + 
						DriverLinkedList.getMaxStateWidth() +
						DriverLinkedList.getMaxStartOptionWidth() + 8);

			buf.append(getRDN());
			DriverLinkedList.pad(buf, getRDN(), list.getMaxRDNWidth(), ' ');

			buf.append(' ');
			String startOptionString = DxConst.getDriverStartOptionString(getStartOption());
			buf.append(startOptionString);
			DriverLinkedList.pad(buf, startOptionString, DriverLinkedList.getMaxStartOptionWidth(), ' ');

			buf.append(' ');
			String driverStateString = DxConst.getDriverStateString(getState());
			buf.append(driverStateString);
			DriverLinkedList.pad(buf, driverStateString, DriverLinkedList.getMaxStateWidth(), ' ');

			return buf.toString();
		}

		public boolean exitAfterRun()
		{
			return true;
		}
	}

	private static class EventIDItem extends CheckedMenuItem
	{
		private int eventID;

		EventIDItem(int eventID)
		{
			// Labelled with the event number's description; eventID is what chooseEventIDs
			// collects when the item is checked.
			super(DxConst.getLogEventNumberDescription(eventID), false);
			this.eventID = eventID;
		}

		int getEventID()
		{
			return this.eventID;
		}
	}

	private static class UserEventIDsItem extends MenuItem
	{
		/**
		 * Label shown until ids have been entered.
		 */
		private static final String DEFAULT_PROMPT = 
		messageSource.getMessage(LABEL_USER_EVENT_ID1, null);

		private int[] ids = null;

		int[] getIDs()
		{
			return this.ids;
		}

		// Prompts the user to enter one or more user-defined event ids, then 
		// sets ids array for use outside this object. 
		public void run()
		{
			try
			{
				// Menu.parseNumberList turns the typed text into ids; each id must lie between
				// LOG_EV_USER_DEFINED_START and LOG_EV_USER_DEFINED_END inclusive.
				ids = Menu.parseNumberList(
						Menu.promptForData(messageSource.getMessage(PROMPT_USER_EV_IDS, 
								new Object[] {Integer.toString(DxConst.LOG_EV_USER_DEFINED_START), 
								Integer.toString(DxConst.LOG_EV_USER_DEFINED_END)})));

				if (ids != null)
				{
					for (int i = 0; i < ids.length; i++)
					{
						if (ids[i] < DxConst.LOG_EV_USER_DEFINED_START || 
								ids[i] > DxConst.LOG_EV_USER_DEFINED_END)
							throw new NumberFormatException();
					}
				}
			}
			catch (NumberFormatException e)
			{
				// One bad or out-of-range id clears all ids, not just the bad one.
				ids = null;
				displayError(messageSource.getMessage(ERROR_USER_EV_ID_VALUE, 
							new Object[] {Integer.toString(DxConst.LOG_EV_USER_DEFINED_START), 
							Integer.toString(DxConst.LOG_EV_USER_DEFINED_END)}));
			}
			catch (IOException e) 
			{
				ids = null;
			}
		}

		// Returns the menu text listing the user-defined event ids. 
		public String getDisplayString()
		{
			if (getIDs() == null)
				return DEFAULT_PROMPT;

			// Ids are joined with single spaces: {5, 9} gives "5 9", which fills the
			// LABEL_USER_EVENT_ID2 text.
			StringBuffer eventIDs = new StringBuffer();
			for (int i = 0; i < getIDs().length; i++)
			{
				eventIDs.append(getIDs()[i]);
				if (i < getIDs().length - 1)
					eventIDs.append(' ');
			}

			return messageSource.getMessage(LABEL_USER_EVENT_ID2, 
					new Object[] {eventIDs.toString()});
		}
	}

	///////////////////////////////////////////////////////////////////
	// Helper classes
	///////////////////////////////////////////////////////////////////
	private static class ChunkedResultInfo
	{
		/**
		 * Handle and total byte size of a driver-action or cache-read result; getChunkedResult
		 * uses the size to compute offsets and the handle to fetch and then close the result.
		 */
		private int handle;
		private int size;

		ChunkedResultInfo(int handle, int size)
		{
			this.handle = handle;
			this.size = size;
		}

		int getHandle()
		{
			return handle;
		}

		int getSize()
		{
			return size;
		}
	}
}
