// Stand-in for the directory server with its driver engine, the other end of DxCommand: loads a
// tree file, keeps every entry in memory while it runs, answers the directory client stub
// (novell.jclient; framing in Frames) on a loopback port, and prints one line per call it serves.
//   java -cp target/backend.jar standin.DirectoryServer <tree file> <port>   (port 0: any free one)
package standin;

import com.novell.nds.dirxml.engine.NdsDtd;
import com.novell.nds.dirxml.util.DxConst;
import com.novell.nds.dirxml.util.DxWire;
import com.novell.nds.dirxml.util.XdsDN;
import com.novell.nds.wire.DSWire;
import com.novell.nds.wire.PositionInputStream;
import com.novell.nds.wire.PositionOutputStream;
import com.novell.xml.dom.DOMWriter;
import com.novell.xml.parser.XMLParser;
import com.novell.xml.parser.XMLParserFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DirectoryServer {
	// Error codes; DxCommand reacts to -602 (no driver set), -641 (no version) and -676 (log in
	// again).
	private static final int NO_SUCH_ENTRY = -601;
	private static final int NO_SUCH_VALUE = -602;
	private static final int NOT_SUPPORTED = -641;
	private static final int BAD_PASSWORD = -669;
	private static final int NOT_LOGGED_IN = -676;

	private static final int SET = DxWire.DSV_SET_REPLICATION_FILTER;
	private static final int GET = DxWire.DSV_GET_REPLICATION_FILTER;
	private static final byte[] NONE = new byte[0];

	// The tree file names entries in the typed dot form, relative to the tree; so does this
	// server's log.
	private static final char[] FILE_DELIMS = XdsDN.QDOT_DELIMS.toCharArray();
	private static final String DRIVER_CLASS = "DirXML-Driver";
	private static final String DRIVER_SET_CLASS = "DirXML-DriverSet";
	private static final String PASSWORD = "password";
	private static final String DRIVER_SET = "driverset";
	private static final String STATE = "state";
	private static final String START_OPTION = "startoption";
	private static final String CACHE_LIMIT = "cachelimit";
	private static final String CACHE = "cache";
	private static final String SHIM_PASSWORD = "shimpassword";
	private static final String LOG_EVENTS = "logevents";
	private static final String MIGRATED = "migrated";
	private static final String RESYNC = "resync";
	private static final String INITIALIZED = "initialized";
	// Attributes whose values are DNs, kept in the canonical form (see canon).
	private static final String[] DN_ATTRS = { DRIVER_SET, "DirXML-ServerList" };

	private String tree;
	private int version = DxConst.MIN_DIRXML_2_DR1_VERSION;
	private Entry server;
	private final List<Entry> entries = new ArrayList<>();
	private final Map<Integer, Kind> kinds = new HashMap<>();
	// Chunked results (of submitted commands and cache views) by handle, until closed.
	private final Map<Integer, byte[]> results = new HashMap<>();
	private int lastHandle;

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: java standin.DirectoryServer <tree file> <port>");
			System.exit(2);
		}
		DirectoryServer directory = new DirectoryServer(Path.of(args[0]));
		ServerSocket listener = new ServerSocket(Integer.parseInt(args[1]), 50,
				InetAddress.getByName("127.0.0.1"));
		System.out.println("tree " + directory.tree + " served on 127.0.0.1 port "
				+ listener.getLocalPort());
		while (true) {
			Socket socket = listener.accept();
			new Thread(directory.new Connection(socket)).start();
		}
	}

	DirectoryServer(Path treeFile) throws IOException, Refusal {
		load(treeFile);
		// Every DxWire request kind, by verb and opcode, and its handler: it reads the request as
		// DxWire's construct method writes it and answers as its extract method reads it.
		on(GET, DxWire.DSVR_DRIVER_STATE, "get driver state", this::getDriverState);
		on(SET, DxWire.DSVR_DRIVER_STATE, "set driver state", this::setDriverState);
		on(GET, DxWire.DSVR_DRIVER_SET, "get driver set", this::getDriverSet);
		on(SET, DxWire.DSVR_DRIVER_SET, "set driver set", this::setDriverSet);
		on(GET, DxWire.DSVR_DRIVER_START_OPTION, "get start option", this::getStartOption);
		on(SET, DxWire.DSVR_DRIVER_START_OPTION, "set start option", this::setStartOption);
		on(GET, DxWire.DSVR_DRIVER_CACHE_LIMIT, "get cache limit", this::getCacheLimit);
		on(SET, DxWire.DSVR_DRIVER_CACHE_LIMIT, "set cache limit", this::setCacheLimit);
		on(GET, DxWire.DSVR_GET_DIRXML_VERSION, "get version", this::getVersion);
		on(SET, DxWire.DSVR_OPEN_DRIVER_ACTION, "submit command", this::submitCommand);
		on(GET, DxWire.DSVR_GET_CHUNKED_RESULT, "get chunked result", this::getChunk);
		on(GET, DxWire.DSVR_CLOSE_CHUNKED_RESULT, "close chunked result", this::closeResult);
		on(SET, DxWire.DSVR_CACHE_UTIL, "view cache", this::cache);
		on(SET, DxWire.DSVR_SHIM_PASSWORD, "set shim password", this::shimPassword);
		on(SET, DxWire.DSVR_NAMED_PASSWORD, "named password", this::namedPassword);
		on(SET, DxWire.DSVR_LOG_EVENTS, "set log events", this::logEvents);
		on(SET, DxWire.DSVR_MIGRATE_APP, "migrate", this::migrate);
		on(GET, DxWire.DSVR_RESYNC_DRIVER, "resync", this::resync);
		on(SET, DxWire.DSVR_INIT_DRIVER_OBJECT, "init driver object", this::initDriverObject);
		on(GET, DxWire.DSVR_CHECK_OBJECT_PASSWORD, "check object password",
				this::checkObjectPassword);
	}

	private void on(int verb, int opcode, String name, Handler handler) {
		kinds.put(verb << 8 | opcode, new Kind(name, handler));
	}

	// Tree file, one item a line ('#' starts a comment line):
	//   tree NAME | version NUMBER | server DN | CLASS DN [ATTR=VALUE ...]
	// DNs in the typed dot form, relative to the tree; an attribute repeated has several values.
	private void load(Path treeFile) throws IOException, Refusal {
		// Only reads the tree file: every change made while serving stays in memory and is never
		// written back, so each start begins again from the file, unlike a real directory server,
		// which keeps its changes across restarts.
		XdsDN rootDN = new XdsDN("", FILE_DELIMS);
		// Marked as having the tree name, so that XdsDN.hasAncestor counts every entry below it.
		rootDN.setHasTreeName(true);
		entries.add(new Entry(0, rootDN, "Tree"));
		String serverDN = null;
		for (String line : Files.readAllLines(treeFile)) {
			String[] words = line.trim().split("\\s+");
			if (words[0].isEmpty() || words[0].startsWith("#"))
				continue;
			if (words[0].equals("tree")) {
				tree = words[1];
			} else if (words[0].equals("version")) {
				version = Long.decode(words[1]).intValue();
			} else if (words[0].equals("server")) {
				serverDN = words[1];
			} else {
				Entry entry = new Entry(entries.size(), new XdsDN(words[1], FILE_DELIMS), words[0]);
				for (int i = 2; i < words.length; i++) {
					int eq = words[i].indexOf('=');
					entry.values(words[i].substring(0, eq)).add(words[i].substring(eq + 1));
				}
				entries.add(entry);
			}
		}
		for (Entry entry : entries) {
			for (String attr : DN_ATTRS) {
				List<String> values = entry.attrs.getOrDefault(attr, List.of());
				for (int i = 0; i < values.size(); i++)
					values.set(i, canon(find(values.get(i), FILE_DELIMS, root())));
			}
		}
		server = find(serverDN, FILE_DELIMS, root());
	}

	// Serves one call: the directory calls from JCContext and JClient, and "request" carrying a
	// DxWire request.
	private synchronized byte[][] answer(Connection connection, Call call) throws Refusal {
		switch (call.what) {
		case "servername":
			call.result = print(server, call.delims(0), true);
			return reply(call.result);
		case "resolve":
			char[] delims = call.delims(0);
			Entry base = find(call.text(1), delims, root());
			call.on = call.text(2);
			Entry found = find(call.on, delims, base);
			call.result = canon(found);
			return reply(String.valueOf(found.id));
		case "login":
			Entry user = entry(call.text(0));
			call.on = canon(user);
			if (!call.text(1).equals(user.get(PASSWORD)))
				throw new Refusal(BAD_PASSWORD, "wrong password");
			connection.user = user;
			return reply();
		}
		if (connection.user == null)
			throw new Refusal(NOT_LOGGED_IN, "not logged in");
		switch (call.what) {
		case "request":
			return new byte[][] { request(call) };
		case "modify":
			return modify(call);
		case "list":
			Entry parent = entry(call.text(0));
			String className = call.text(2);
			call.on = canon(parent) + " " + className;
			return matching(call, call.delims(1),
					e -> isChild(e, parent) && className.equalsIgnoreCase(e.className));
		case "search":
			return search(call);
		default:
			throw new Refusal(NOT_SUPPORTED, "unknown call");
		}
	}

	private byte[][] modify(Call call) throws Refusal {
		Entry entry = entry(call.text(0));
		char[] delims = call.delims(1);
		call.on = canon(entry);
		for (int i = 2; i + 2 < call.args.length; i += 3) {
			String attr = call.text(i);
			int change = call.number(i + 1);
			String value = canon(find(call.text(i + 2), delims, root()));
			List<String> values = entry.values(attr);
			if (change == DSWire.DS_ADD_VALUE) {
				call.on += " " + attr + " +" + value;
				if (!values.contains(value))
					values.add(value);
			} else if (change == DSWire.DS_REMOVE_VALUE) {
				call.on += " " + attr + " -" + value;
				if (!values.remove(value))
					throw new Refusal(NO_SUCH_VALUE, "no such value");
			} else {
				throw new Refusal(NOT_SUPPORTED, "change " + change + " not supported");
			}
		}
		return reply();
	}

	private byte[][] search(Call call) throws Refusal {
		Entry base = entry(call.text(0));
		int scope = call.number(2);
		String className = call.text(4);
		call.on = canon(base) + " " + className;
		if (call.number(3) != DSWire.DS_SEARCH_BASE_CLASS)
			throw new Refusal(NOT_SUPPORTED, "search operator not supported");
		return matching(call, call.delims(1), e -> className.equalsIgnoreCase(e.className)
				&& (scope == DSWire.DS_SEARCH_ENTRY ? e == base
						: scope == DSWire.DS_SEARCH_SUBORDINATES ? isChild(e, base)
								: e == base || e.dn.hasAncestor(base.dn)));
	}

	// The DNs of the entries that pass the test, relative to the tree, in the asker's form.
	private byte[][] matching(Call call, char[] delims, Predicate<Entry> test) {
		List<String> dns = new ArrayList<>();
		for (Entry entry : entries) {
			if (test.test(entry))
				dns.add(print(entry, delims, false));
		}
		call.result = dns.size() + " found";
		return reply(dns.toArray(new String[0]));
	}

	private byte[] request(Call call) throws Refusal {
		int verb = call.number(0);
		call.in = new PositionInputStream(new ByteArrayInputStream(call.args[1]));
		call.room = call.number(2);
		try {
			int opcode = call.word();
			call.flags = call.word();
			Kind kind = kinds.get(verb << 8 | opcode);
			if (kind == null) {
				call.what = "request " + verb + "/" + opcode;
				throw new Refusal(NOT_SUPPORTED, "not supported");
			}
			call.what = kind.name;
			return kind.handler.serve(call);
		} catch (IOException e) {
			throw new Refusal(NOT_SUPPORTED, "malformed request");
		}
	}

	// DxWire request handlers. After opcode and flags each reads the DN format word, then the
	// rest in the order DxWire writes it.

	private byte[] getDriverState(Call call) throws IOException, Refusal {
		return answerWord(call, driver(call, call.format()).number(STATE));
	}

	private byte[] setDriverState(Call call) throws IOException, Refusal {
		char[] delims = call.format();
		int state = call.word();
		Entry driver = driver(call, delims);
		// DxCommand asks for 1 (starting) to start a driver and 3 (shutdown pending) to stop it.
		boolean stop = state == DxConst.VR_DRIVER_STOPPED
				|| state == DxConst.VR_DRIVER_SHUTDOWN_PENDING;
		driver.set(STATE, stop ? DxConst.VR_DRIVER_STOPPED : DxConst.VR_DRIVER_RUNNING);
		call.result = "state " + driver.get(STATE);
		return NONE;
	}

	private byte[] getDriverSet(Call call) throws IOException, Refusal {
		char[] delims = call.format();
		Entry driverSet = driverSet();
		if (driverSet == null)
			throw new Refusal(NO_SUCH_VALUE, "no driver set");
		call.result = print(driverSet, delims, false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DSWire.WPutString(out, call.result);
		return out.toByteArray();
	}

	// Flags 1 resets this server's driver set; flags 0 sets it to the DN that follows.
	private byte[] setDriverSet(Call call) throws IOException, Refusal {
		char[] delims = call.format();
		if (call.flags == 1) {
			call.what = "reset driver set";
			server.attrs.remove(DRIVER_SET);
			return NONE;
		}
		call.on = call.string();
		Entry driverSet = find(call.on, delims, root());
		if (!DRIVER_SET_CLASS.equalsIgnoreCase(driverSet.className))
			throw new Refusal(NO_SUCH_ENTRY, "not a driver set");
		server.set(DRIVER_SET, canon(driverSet));
		return NONE;
	}

	private byte[] getStartOption(Call call) throws IOException, Refusal {
		return answerWord(call, driver(call, call.format()).number(START_OPTION));
	}

	// Flags 1 asks not to resync the driver; this stand-in only reports the flag.
	private byte[] setStartOption(Call call) throws IOException, Refusal {
		char[] delims = call.format();
		int option = call.word();
		driver(call, delims).set(START_OPTION, option);
		call.result = "start option " + option + (call.flags == 1 ? ", no resync" : "");
		return NONE;
	}

	private byte[] getCacheLimit(Call call) throws IOException, Refusal {
		return answerWord(call, driver(call, call.format()).number(CACHE_LIMIT));
	}

	private byte[] setCacheLimit(Call call) throws IOException, Refusal {
		char[] delims = call.format();
		int limit = call.word();
		driver(call, delims).set(CACHE_LIMIT, limit);
		call.result = "cache limit " + limit;
		return NONE;
	}

	// A tree file with "version 0" stands for an engine that does not report its version.
	private byte[] getVersion(Call call) throws IOException, Refusal {
		if (version == 0)
			throw new Refusal(NOT_SUPPORTED, "version not supported");
		call.result = "0x" + Integer.toHexString(version);
		return word(version);
	}

	// Action 1 (the only one DxCommand sends) submits a command document to the driver. This
	// stand-in's driver answers each command element of <input> with a success status carrying its
	// event-id; a document that does not parse gets one error status with the parser's message.
	private byte[] submitCommand(Call call) throws IOException, Refusal {
		driver(call, call.format());
		call.align();
		int action = call.word();
		XMLParser parser = XMLParserFactory.newParser();
		Document command = parser.parse(new ByteArrayInputStream(call.data()));
		Element output = NdsDtd.createDoc("output");
		int commands = 0;
		if (command == null) {
			status(output, "error", "").setTextContent(parser.getErrorMsgString());
		} else {
			Node input = command.getElementsByTagName("input").item(0);
			for (Node n = (input == null) ? null : input.getFirstChild(); n != null;
					n = n.getNextSibling()) {
				if (n instanceof Element) {
					status(output, "success", ((Element) n).getAttribute("event-id"));
					commands++;
				}
			}
		}
		call.result = "action " + action + ", " + commands + " commands";
		return keep(call, output).toByteArray();
	}

	private static Element status(Element output, String level, String eventId) {
		Element status = output.getOwnerDocument().createElementNS(null, "status");
		status.setAttribute("level", level);
		if (!eventId.isEmpty())
			status.setAttribute("event-id", eventId);
		output.appendChild(status);
		return status;
	}

	// Keeps the document of el as a chunked result under a new handle; answers the handle and the
	// size in bytes.
	private ByteArrayOutputStream keep(Call call, Element el) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DOMWriter writer = new DOMWriter(el.getOwnerDocument(), bytes, "UTF-8");
		writer.setWriteDeclaration(true);
		writer.setIndent(true);
		writer.write();
		results.put(++lastHandle, bytes.toByteArray());
		call.result += ", result " + lastHandle + " of " + bytes.size() + " bytes";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(words(lastHandle, bytes.size()));
		return out;
	}

	// Answers the bytes of a chunked result from the index word on, raw, as many as the asker has
	// room for.
	private byte[] getChunk(Call call) throws IOException, Refusal {
		byte[] result = result(call);
		int from = Math.min(call.word(), result.length);
		int to = Math.min(from + call.room, result.length);
		call.result = (to - from) + " bytes, " + (result.length - to) + " left";
		return Arrays.copyOfRange(result, from, to);
	}

	private byte[] closeResult(Call call) throws IOException, Refusal {
		result(call);
		results.remove(Integer.valueOf(call.on));
		return NONE;
	}

	// Reads a chunked result's handle (no DN format word comes before it).
	private byte[] result(Call call) throws IOException, Refusal {
		call.on = String.valueOf(call.word());
		byte[] result = results.get(Integer.valueOf(call.on));
		if (result == null)
			throw new Refusal(NO_SUCH_VALUE, "no such result");
		return result;
	}

	// The driver's cached transactions (tree file: cache=OPERATION:EVENT-ID:DN), in order; a
	// position token is an index into them. The words after the driver DN are read in the order
	// DxCommand fills them. Flags 0 views: a word DxCommand always sends as 1, the position and
	// the number of transactions (sent where DxWire names a digest); the answer is a chunked
	// result holding them as an <input> document, and the position after them. Flags 1 deletes:
	// the position and the number (sent where DxWire names a count and a first object, in that
	// order), then the event id of the last transaction to delete (empty: none).
	private byte[] cache(Call call) throws IOException, Refusal {
		char[] delims = call.format();
		List<String> cache = driver(call, delims).attrs.getOrDefault(CACHE, new ArrayList<>());
		call.align();
		if (call.flags == 1)
			return deleteCache(call, cache);
		call.word();
		int position = position(call);
		int end = Math.max(position, Math.min(position + call.word(), cache.size()));
		call.result = (end - position) + " from " + position + ", next " + end;
		if (end == position)
			return words(0, 0, end);
		Element input = NdsDtd.createDoc("input");
		for (String transaction : cache.subList(position, end)) {
			String[] parts = transaction.split(":", 3);
			Element event = input.getOwnerDocument().createElementNS(null, parts[0]);
			event.setAttribute("event-id", parts[1]);
			event.setAttribute("src-dn", print(find(parts[2], FILE_DELIMS, root()), delims, false));
			input.appendChild(event);
		}
		ByteArrayOutputStream out = keep(call, input);
		out.write(word(end));
		return out.toByteArray();
	}

	private byte[] deleteCache(Call call, List<String> cache) throws IOException, Refusal {
		call.what = "delete cache";
		int position = position(call);
		int count = call.word();
		String lastEventId = new String(call.data(), StandardCharsets.UTF_8);
		int deleted = 0;
		while (deleted < count && position < cache.size()) {
			deleted++;
			if (cache.remove(position).split(":")[1].equals(lastEventId))
				break;
		}
		call.result = deleted + " deleted, " + cache.size() + " left";
		return NONE;
	}

	private static int position(Call call) throws IOException, Refusal {
		int position = call.word();
		if (position < 0)
			throw new Refusal(NO_SUCH_VALUE, "no such position");
		return position;
	}

	// Flags 1 clears the driver's shim password; 0 sets it from NUL-terminated ASCII, 2 from UTF-8.
	private byte[] shimPassword(Call call) throws IOException, Refusal {
		Entry driver = driver(call, call.format());
		if (call.flags == 1) {
			call.what = "clear shim password";
			driver.attrs.remove(SHIM_PASSWORD);
			return NONE;
		}
		String password = call.alignedText().split("\0", 2)[0];
		driver.set(SHIM_PASSWORD, password);
		call.result = password.length() + " characters";
		return NONE;
	}

	// The driver's named passwords, by flags: 0 sets one, 4 one with a description, 1 clears one,
	// 2 clears all, 3 lists their names and 5 their names and descriptions.
	private byte[] namedPassword(Call call) throws IOException, Refusal {
		Map<String, String[]> named = driver(call, call.format()).namedPasswords;
		switch (call.flags) {
		case 0:
		case 4:
			call.what = "set named password";
			String name = call.alignedText();
			String password = call.alignedText();
			named.put(name, new String[] { password, call.flags == 4 ? call.alignedText() : "" });
			call.on += " " + name;
			break;
		case 1:
			call.what = "clear named password";
			String key = call.alignedText();
			call.on += " " + key;
			if (named.remove(key) == null)
				throw new Refusal(NO_SUCH_VALUE, "no such named password");
			break;
		case 2:
			call.what = "clear all named passwords";
			named.clear();
			break;
		case 3:
		case 5:
			return listNamedPasswords(call, named);
		default:
			throw new Refusal(NOT_SUPPORTED, "not supported");
		}
		call.result = named.size() + " named passwords";
		return NONE;
	}

	// The size of the entries and their count, then the entries: each name (and with flags 5 its
	// description) as a length word and UTF-8 bytes padded to four. Entries that do not fit the
	// room the asker offers are left out; DxCommand then asks again with room for that size.
	private byte[] listNamedPasswords(Call call, Map<String, String[]> named) throws IOException {
		call.what = "list named passwords";
		ByteArrayOutputStream entries = new ByteArrayOutputStream();
		PositionOutputStream pos = new PositionOutputStream(entries);
		for (Map.Entry<String, String[]> entry : named.entrySet()) {
			DSWire.WPutData(pos, entry.getKey().getBytes(StandardCharsets.UTF_8));
			DSWire.WPutAlign32(pos);
			if (call.flags == 5) {
				DSWire.WPutData(pos, entry.getValue()[1].getBytes(StandardCharsets.UTF_8));
				DSWire.WPutAlign32(pos);
			}
		}
		boolean fits = 8 + entries.size() <= call.room;
		call.result = named.size() + " names, " + entries.size() + " bytes"
				+ (fits ? "" : ", more than the " + call.room + " offered");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(words(entries.size(), named.size()));
		if (fits)
			entries.writeTo(out);
		return out.toByteArray();
	}

	// The log events of a driver or a driver set: word 1 resets them to the default, word 0 sets
	// the ones listed after the count.
	private byte[] logEvents(Call call) throws IOException, Refusal {
		char[] delims = call.format();
		call.on = call.string();
		Entry entry = find(call.on, delims, root());
		if (!DRIVER_CLASS.equalsIgnoreCase(entry.className)
				&& !DRIVER_SET_CLASS.equalsIgnoreCase(entry.className))
			throw new Refusal(NO_SUCH_ENTRY, "not a driver or driver set");
		call.align();
		boolean reset = call.word() == 1;
		List<String> ids = new ArrayList<>();
		for (int i = call.word(); i > 0; i--)
			ids.add(String.valueOf(call.word()));
		if (reset) {
			call.what = "clear log events";
			entry.attrs.remove(LOG_EVENTS);
			call.result = "default";
		} else {
			entry.attrs.put(LOG_EVENTS, ids);
			call.result = ids.isEmpty() ? "none" : String.join(" ", ids);
		}
		return NONE;
	}

	// DxCommand sends the driver DN where DxWire names the application's resource, and the query
	// document as the data. This stand-in has no application to query; it records the query on
	// the driver.
	private byte[] migrate(Call call) throws IOException, Refusal {
		Entry driver = driver(call, call.format());
		call.align();
		byte[] query = call.data();
		driver.values(MIGRATED).add(new String(query, StandardCharsets.UTF_8));
		call.result = "query document of " + query.length + " bytes recorded";
		return NONE;
	}

	// Flags 1: a time follows (seconds since 1970; 0 for none). The stand-in has no application to
	// resync with; it records the time asked for on the driver.
	private byte[] resync(Call call) throws IOException, Refusal {
		Entry driver = driver(call, call.format());
		int time = 0;
		if (call.flags == 1) {
			call.align();
			time = call.word();
		}
		driver.set(RESYNC, time);
		call.result = (time == 0) ? "no time" : "from " + Instant.ofEpochSecond(time);
		return NONE;
	}

	private byte[] initDriverObject(Call call) throws IOException, Refusal {
		driver(call, call.format()).set(INITIALIZED, "true");
		call.result = "initialized";
		return NONE;
	}

	// DxCommand sends the object DN and, where DxWire names the password, the driver DN (with the
	// DN format word again). The stand-in has no application to compare with: the check passes
	// (0) when the tree holds a password for the object and fails (NO_SUCH_VALUE) when not.
	private byte[] checkObjectPassword(Call call) throws IOException, Refusal {
		char[] delims = call.format();
		call.on = call.string();
		Entry object = find(call.on, delims, root());
		call.align();
		driver(call, call.format());
		call.on = canon(object) + " on " + call.on;
		int result = (object.get(PASSWORD) == null) ? NO_SUCH_VALUE : 0;
		call.result = (result == 0) ? "passed" : "failed";
		return word(result);
	}

	private static byte[] answerWord(Call call, int value) throws IOException {
		call.result = String.valueOf(value);
		return word(value);
	}

	private static byte[] word(int value) throws IOException {
		return words(value);
	}

	private static byte[] words(int... values) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int value : values)
			DSWire.WPutInt32(out, value);
		return out.toByteArray();
	}

	// Reads a request's driver DN; the driver must be in this server's driver set.
	private Entry driver(Call call, char[] delims) throws IOException, Refusal {
		call.on = call.string();
		Entry driver = find(call.on, delims, root());
		Entry driverSet = driverSet();
		if (!DRIVER_CLASS.equalsIgnoreCase(driver.className) || driverSet == null
				|| !isChild(driver, driverSet))
			throw new Refusal(NO_SUCH_ENTRY, "no such driver in this server's driver set");
		return driver;
	}

	private Entry driverSet() throws Refusal {
		String dn = server.get(DRIVER_SET);
		return (dn == null) ? null : find(dn, FILE_DELIMS, root());
	}

	private Entry root() {
		return entries.get(0);
	}

	private Entry entry(String id) throws Refusal {
		int i = Integer.parseInt(id);
		if (i < 0 || i >= entries.size())
			throw new Refusal(NO_SUCH_ENTRY, "no such entry");
		return entries.get(i);
	}

	// Finds the entry a DN in the given delimiters names. A DN with the tree name (XdsDN's leading
	// mark, the trailing delimiter DxCommand adds in the dot forms, or just the tree name, or
	// [Root], as its first component) is taken from the tree root, any other from base.
	private Entry find(String dn, char[] delims, Entry base) throws Refusal {
		XdsDN name = new XdsDN(dn, delims);
		int n = name.getComponentCount();
		boolean valuesFirst = delims[XdsDN.DI_REL] == delims[XdsDN.DI_RDN];
		boolean marked = name.hasTreeName()
				|| (valuesFirst && dn.trim().endsWith(String.valueOf(delims[XdsDN.DI_RDN])));
		List<XdsDN.DNComponent> path = new ArrayList<>();
		int first = 0;
		if (n > 0 && (name.getComponent(0).value.equalsIgnoreCase(tree)
				|| name.getComponent(0).value.equalsIgnoreCase("[Root]"))) {
			first = 1;
		} else if (marked || name.getParseErr() != XdsDN.ERR_NONE) {
			throw new Refusal(NO_SUCH_ENTRY, "no such entry");
		} else {
			for (int i = 0; i < base.dn.getComponentCount(); i++)
				path.add(base.dn.getComponent(i));
		}
		for (int i = first; i < n; i++)
			path.add(name.getComponent(i));
		for (Entry entry : entries) {
			if (entry.dn.getComponentCount() == path.size() && matches(entry.dn, path))
				return entry;
		}
		throw new Refusal(NO_SUCH_ENTRY, "no such entry");
	}

	private static boolean matches(XdsDN dn, List<XdsDN.DNComponent> path) {
		for (int i = 0; i < path.size(); i++) {
			if (!dn.matchComponent(dn.getComponent(i), path.get(i)))
				return false;
		}
		return true;
	}

	private static boolean isChild(Entry entry, Entry parent) {
		return entry.dn.getComponentCount() == parent.dn.getComponentCount() + 1
				&& entry.dn.hasAncestor(parent.dn);
	}

	// An entry's DN in the given delimiters, with or without the tree name. XdsDN marks the tree
	// name with a leading delimiter only in the forms that put the root first, so the dot forms
	// get that mark here.
	private String print(Entry entry, char[] delims, boolean withTree) {
		if (!withTree)
			return entry.dn.getDN(delims);
		XdsDN dn = new XdsDN(entry.dn);
		dn.setTreeName(tree);
		boolean valuesFirst = delims[XdsDN.DI_REL] == delims[XdsDN.DI_RDN];
		return (valuesFirst ? String.valueOf(delims[XdsDN.DI_RDN]) : "") + dn.getDN(delims);
	}

	// The canonical form of an entry's DN: typed dot form, relative to the tree.
	private static String canon(Entry entry) {
		return (entry.id == 0) ? "[Root]" : entry.dn.getDN(FILE_DELIMS);
	}

	private static byte[][] reply(String... texts) {
		byte[][] parts = new byte[texts.length][];
		for (int i = 0; i < texts.length; i++)
			parts[i] = texts[i].getBytes(StandardCharsets.UTF_8);
		return parts;
	}

	private static class Entry {
		final int id;
		final XdsDN dn;
		final String className;
		final Map<String, List<String>> attrs = new HashMap<>();
		// A driver's named passwords: name to password and description.
		final Map<String, String[]> namedPasswords = new LinkedHashMap<>();

		Entry(int id, XdsDN dn, String className) {
			this.id = id;
			this.dn = dn;
			this.className = className;
		}

		List<String> values(String attr) {
			return attrs.computeIfAbsent(attr, a -> new ArrayList<>());
		}

		String get(String attr) {
			List<String> values = attrs.get(attr);
			return (values == null || values.isEmpty()) ? null : values.get(0);
		}

		int number(String attr) {
			String value = get(attr);
			return (value == null) ? 0 : Integer.decode(value);
		}

		void set(String attr, int value) {
			set(attr, String.valueOf(value));
		}

		void set(String attr, String value) {
			attrs.put(attr, new ArrayList<>(List.of(value)));
		}
	}

	private static class Refusal extends Exception {
		final int code;

		Refusal(int code, String text) {
			super(text);
			this.code = code;
		}
	}

	private interface Handler {
		byte[] serve(Call call) throws IOException, Refusal;
	}

	private record Kind(String name, Handler handler) {
	}

	// One call being served: its arguments, the request stream of a DxWire request, and the
	// pieces of its log line.
	private static class Call {
		final byte[][] args;
		String what;
		String on = "";
		String result = "ok";
		PositionInputStream in;
		int flags;
		// The size of the asker's response buffer.
		int room;

		Call(String what, byte[][] args) {
			this.what = what;
			this.args = args;
		}

		String text(int i) {
			return new String(args[i], StandardCharsets.UTF_8);
		}

		int number(int i) {
			return Integer.parseInt(text(i));
		}

		char[] delims(int i) {
			return text(i).toCharArray();
		}

		int word() throws IOException {
			return DSWire.WGetInt32(in);
		}

		String string() throws IOException {
			return DSWire.WGetString(in);
		}

		void align() throws IOException {
			DSWire.WGetAlign32(in);
		}

		byte[] data() throws IOException {
			return DSWire.WGetData(in);
		}

		// Aligned data, as UTF-8 text.
		String alignedText() throws IOException {
			align();
			return new String(data(), StandardCharsets.UTF_8);
		}

		// Reads the DN format word, as DxWire.setDnFormat writes it for XdsDN's forms 0 to 3, and
		// returns that form's delimiters.
		char[] format() throws IOException, Refusal {
			switch (word()) {
			case 3:
				return XdsDN.SLASH_DELIMS.toCharArray();
			case 2:
				return XdsDN.QSLASH_DELIMS.toCharArray();
			case 5:
				return XdsDN.DOT_DELIMS.toCharArray();
			case 4:
				return XdsDN.QDOT_DELIMS.toCharArray();
			default:
				throw new Refusal(NOT_SUPPORTED, "DN format not supported");
			}
		}
	}

	// One client connection; user is who logged in on it.
	private class Connection implements Runnable {
		private final Socket socket;
		Entry user;

		Connection(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try (Socket s = socket) {
				DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
				DataOutputStream out = new DataOutputStream(
						new BufferedOutputStream(s.getOutputStream()));
				while (true) {
					String name;
					try {
						name = in.readUTF();
					} catch (EOFException e) {
						return;
					}
					Call call = new Call(name, Frames.read(in));
					int code = 0;
					String text = "ok";
					byte[][] parts = new byte[0][];
					try {
						parts = answer(this, call);
					} catch (Refusal refusal) {
						code = refusal.code;
						text = refusal.getMessage();
						call.result = text + " (" + code + ")";
					}
					System.out.println(call.what + (call.on.isEmpty() ? "" : " " + call.on) + " -> "
							+ call.result);
					out.writeInt(code);
					out.writeUTF(text);
					Frames.write(out, parts);
				}
			} catch (IOException e) {
				System.out.println("connection closed: " + e);
			}
		}
	}
}
