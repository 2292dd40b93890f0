/*
 * Tests DxCommand end to end, running it as a child JVM against a standin.DirectoryServer built
 * from stubs/tree.txt. Each test starts the server, whose log lines are gathered by a drain thread
 * and checked with assertServerSaid. DxCommand is then run with command-line operations or menu
 * input fed one line per prompt. Exit codes carry results, such as a driver state, a start option
 * or a cache limit, and 255 marks an error. Expected text comes from DxCommand's own message
 * bundle, so it follows the localized wording.
 */
package com.novell.nds.dirxml.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * Runs DxCommand as a child JVM against the stand-in directory server (stubs/tree.txt) on a free
 * loopback port; menu sessions are driven through the child's standard input.
 */
public class DxCommandTest {
    /**
     * Children use the same Java and classpath as the test run.
     */
    private static final String JAVA = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
    private static final String CP = System.getProperty("java.class.path");
    private static final LocalizedMessageSource DXC =
        new LocalizedMessageSource("com.novell.nds.dirxml.util.DxCommand");
    /**
     * The full name DxCommand prints for the notes driver, including the tree and the trailing
     * dot.
     */
    private static final String NOTES = "notes.set.org.EXAMPLE-TREE.";

    private Process server;
    private final StringBuffer serverLog = new StringBuffer();
    private int port;
    private String out;

    private void startServer(String versionWord) throws IOException {
        Path tree = Files.createTempFile("tree", ".txt");
        tree.toFile().deleteOnExit();
        Files.writeString(tree, Files.readString(Paths.get("stubs/tree.txt")).replace("0x20050000", versionWord));
        // Port 0 lets the server pick a free port; its first output line ends with the chosen
        // number.
        server = new ProcessBuilder(JAVA, "-cp", CP, "standin.DirectoryServer", tree.toString(), "0")
            .redirectErrorStream(true).start();
        BufferedReader lines = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String first = lines.readLine();
        port = Integer.parseInt(first.substring(first.lastIndexOf(' ') + 1));
        // The server keeps writing after startup. Draining into the StringBuffer keeps its pipe
        // from filling, and the buffer is synchronized for the test thread's reads.
        Thread drain = new Thread(() -> lines.lines().forEach(l -> serverLog.append(l).append('\n')));
        // As a daemon, the drain thread does not keep the JVM alive after the tests.
        drain.setDaemon(true);
        drain.start();
    }

    @After
    public void stopServer() {
        server.destroy();
    }

    private int admin(String input, String... args) throws Exception {
        // Credentials come first, so every operation runs as admin.org without a login prompt.
        List<String> all = new ArrayList<>(List.of("-user", "admin.org", "-password", "secret"));
        all.addAll(Arrays.asList(args));
        return run(input, all.toArray(new String[0]));
    }

    // Runs DxCommand, typing the input lines (separated by spaces, or by newlines where a line holds
    // a space) one at a time, each once it waits at a prompt; keeps its output (stdout and stderr)
    // in out and returns its exit code.
    private int run(String input, String... args) throws Exception {
        Process dx = dxCommand(args).redirectErrorStream(true).start();
        StringBuffer output = new StringBuffer();
        // Output is collected on its own thread so the child never blocks on a full pipe while the
        // test is waiting. Each byte is taken as one char.
        Thread reader = new Thread(() -> {
            try (InputStream in = dx.getInputStream()) {
                for (int c; (c = in.read()) != -1; )
                    output.append((char) c);
            } catch (IOException e) {
                // The child is gone.
            }
        });
        reader.start();
        // Closing standard input after the last line is what ends a menu session that waits for
        // more.
        try (OutputStream stdin = dx.getOutputStream()) {
            int fed = 0;
            // Spaces split the input unless a newline is present, so a line holding a space, such
            // as a date, needs newline separation.
            for (String line : input.split(input.contains("\n") ? "\n" : " ")) {
                if (line.isEmpty())
                    continue;
                // fed marks how much output has been seen; each line waits for new output past it.
                fed = awaitPrompt(dx, output, fed);
                stdin.write((line + "\n").getBytes());
                stdin.flush();
            }
        }
        // The join after waitFor makes sure all output is in before out is set.
        assertTrue("DxCommand ended", dx.waitFor(30, TimeUnit.SECONDS));
        reader.join();
        out = output.toString();
        return dx.exitValue();
    }

    // A line is typed only when the child has written more and waits: its output ends without a
    // newline and stays so, or it masks a password prompt (carriage returns).
    private static int awaitPrompt(Process dx, StringBuffer output, int fed) throws InterruptedException {
        // Polls every 150 ms. Example: output ending "choice: " at length 300 on two polls in a
        // row gives n == seen, and 300 becomes the new fed.
        for (int seen = -1; dx.isAlive(); ) {
            Thread.sleep(150);
            int n = output.length();
            // Output ending in a newline is still being written. A carriage return after fed marks
            // a masked password prompt, which is taken at once.
            if (n > fed && output.charAt(n - 1) != '\n'
                    && (n == seen || output.indexOf("\r", fed) >= 0))
                return n;
            seen = n;
        }
        throw new AssertionError("DxCommand ended before reading its input:\n" + output);
    }

    // DxCommand against the stand-in server, with these further arguments.
    private ProcessBuilder dxCommand(String... args) {
        List<String> cmd = new ArrayList<>(List.of(JAVA, "-cp", CP, "com.novell.nds.dirxml.util.DxCommand",
            "-host", "127.0.0.1", "-port", String.valueOf(port)));
        cmd.addAll(Arrays.asList(args));
        return new ProcessBuilder(cmd);
    }

    // Runs DxCommand with its standard input read from a file, its output discarded.
    private int runFrom(Path input, String... args) throws Exception {
        // Standard input comes from a file, so this covers non-interactive reading. The output is
        // discarded, so no reader thread is needed.
        Process dx = dxCommand(args).redirectInput(input.toFile())
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectErrorStream(true).start();
        boolean ended = dx.waitFor(30, TimeUnit.SECONDS);
        // The child is killed before the assertion, so a hung child is not left behind even when
        // the test fails.
        dx.destroyForcibly();
        assertTrue("DxCommand ended", ended);
        return dx.exitValue();
    }

    private static String msg(String key, Object... args) {
        return DXC.getMessage(key, args);
    }

    private void assertServerSaid(String line) throws InterruptedException {
        // Server lines arrive through the drain thread, so the log is polled up to 50 times 100 ms
        // before failing.
        for (int i = 0; i < 50 && serverLog.indexOf(line) < 0; i++)
            Thread.sleep(100);
        assertTrue(serverLog.toString(), serverLog.indexOf(line) >= 0);
    }

    @Test
    public void logIn() throws Exception {
        startServer("0x20050000");
        // 99 leaves the menu. -v prints host, user, version and driver set.
        assertEquals(0, admin("99", "-v"));
        assertTrue(out, out.contains(msg("dxc_shost", "/127.0.0.1")) && out.contains(msg("dxc_suser", "admin.org"))
            && out.contains(msg("dxc_sverxx", "2.0.5.0")) && out.contains(msg("dxc_sdsis", "set.org")));
        // Without -user and -password, the input answers the user and password prompts; the state
        // of ldap is 2.
        assertEquals(2, run("admin.org secret", "-getstate", "ldap.set.org"));
        // A wrong password ends with 255, and the server's -669 appears in the output.
        assertEquals(255, run("", "-user", "admin.org", "-password", "wrong", "-getstate", "ldap.set.org"));
        assertTrue(out, out.contains("-669"));
        assertEquals(255, run("", "-help"));
        assertTrue(out, out.contains(msg("dxc_u1")));
    }

    @Test
    public void version() throws Exception {
        startServer("0x20050003");
        // The exit code of -getversion is 3 for this version word.
        assertEquals(3, admin("", "-getversion"));
        assertEquals(0, admin("6 99"));
        assertTrue(out, out.contains(msg("dxc_sverxx", "2.0.5.3")));
    }

    @Test
    public void driverSet() throws Exception {
        startServer("0x20050000");
        assertEquals(0, admin("", "-cleardriverset"));
        assertServerSaid("modify OU=set.O=org DirXML-ServerList -CN=srv.O=org -> ok");
        // With no driver set assigned, starting a driver fails with dxc_ernods.
        assertEquals(255, admin("", "-start", "ldap.set.org"));
        assertTrue(out, out.contains(msg("dxc_ernods")));
        assertEquals(0, admin("", "-setdriverset", "set.org"));
        assertServerSaid("modify OU=set.O=org DirXML-ServerList +CN=srv.O=org -> ok");
        // Menu: clear the driver set, try to start a driver, set the spare driver set, list its driver.
        assertEquals(0, admin("4 2 99 1 4 1 2 99 1 99 99"));
        assertTrue(out, out.contains(msg("dxc_ernods")) && out.contains(" 1. loop "));
        assertServerSaid("modify OU=spare.O=org DirXML-ServerList +CN=srv.O=org -> ok");
    }

    @Test
    public void startStopAndState() throws Exception {
        startServer("0x20050000");
        // -getstate exits with the state number, so each call checks the driver's state directly.
        assertEquals(0, admin("", "-getstate", "notes.set.org"));
        assertEquals(0, admin("", "-start", "notes.set.org"));
        assertEquals(2, admin("", "-getstate", "notes.set.org"));
        assertEquals(0, admin("", "-stop", "notes.set.org"));
        assertEquals(0, admin("", "-getstate", "notes.set.org"));
        // Exit codes keep only the low byte: -601 & 0xFF is 167.
        assertEquals(-601 & 0xFF, admin("", "-getstate", "nothere.set.org"));
        // Menu: start notes, show its state, stop ldap.
        assertEquals(0, admin("1 2 3 2 3 99 2 1 99"));
        assertTrue(out, out.contains(msg("dxc_sdrvst", NOTES, DxConst.getDriverStateString(2), 2)));
        List<String> lines = Arrays.asList(out.split("\n"));
        String header = lines.stream().filter(l -> l.contains(msg("dxc_dsotit"))).findFirst().get();
        // The driver rows start three lines below the header line.
        String row = lines.get(lines.indexOf(header) + 3);
        assertTrue(row, row.contains(" 2. notes "));
        // Columns must line up: the start option and state texts begin at the same offsets as
        // their titles.
        assertEquals(header.indexOf(msg("dxc_dsotit")), row.indexOf(DxConst.getDriverStartOptionString(1)));
        assertEquals(header.indexOf(msg("dxc_dsttit")), row.indexOf(DxConst.getDriverStateString(0)));
        assertEquals(0, admin("", "-getstate", "ldap.set.org"));
    }

    @Test
    public void startOption() throws Exception {
        startServer("0x20050000");
        // -getstartoption exits with the option: 1 for manual, 2 for auto.
        assertEquals(1, admin("", "-getstartoption", "notes.set.org"));
        assertEquals(0, admin("", "-setstartoption", "notes.set.org", "auto", "noresync"));
        assertEquals(2, admin("", "-getstartoption", "notes.set.org"));
        // The option word as the last operand, with no resync word after it.
        assertEquals(0, admin("", "-setstartoption", "notes.set.org", "manual"));
        assertEquals(1, admin("", "-getstartoption", "notes.set.org"));
        // An unknown option word gives 255 and names the word in dxc_erso.
        assertEquals(255, admin("", "-setstartoption", "notes.set.org", "sometimes"));
        assertTrue(out, out.contains(msg("dxc_erso", "sometimes")));
        // Menu: set the disabled mail driver to manual, without resync, and show it.
        assertEquals(0, admin("3 3 5 2 n 4 99 99"));
        assertTrue(out, out.contains(msg("dxc_sdrvso", "mail.set.org.EXAMPLE-TREE.",
            DxConst.getDriverStartOptionString(1), 1)));
        assertEquals(1, admin("", "-getstartoption", "mail.set.org"));
    }

    @Test
    public void cacheLimit() throws Exception {
        startServer("0x20050000");
        assertEquals(0, admin("", "-setcachelimit", "notes.set.org", "77"));
        // The cache limit is also returned as the exit code.
        assertEquals(77, admin("", "-getcachelimit", "notes.set.org"));
        // Negative and non-numeric limits both give 255.
        assertEquals(255, admin("", "-setcachelimit", "notes.set.org", "-5"));
        assertTrue(out, out.contains(msg("dxc_erclv")));
        assertEquals(255, admin("", "-setcachelimit", "notes.set.org", "many"));
        // Menu: in the cache operations of notes set 55, refuse -3, show the limit.
        assertEquals(0, admin("3 2 12 2 55 2 -3 1 99 99 99"));
        assertTrue(out, out.contains(msg("dxc_erclv"))
            && out.contains(msg("dxc_sdrvcl", NOTES, msg("dxc_skilo", 55))));
        assertEquals(55, admin("", "-getcachelimit", "notes.set.org"));
    }

    @Test
    public void passwords() throws Exception {
        startServer("0x20050000");
        // 4100 characters: the listing below must return the long description whole.
        String desc = "d".repeat(4100);
        // k2 has an empty description; the last -setnamedpassword, without one, ends the line.
        assertEquals(0, admin("", "-setshimpassword", "notes.set.org", "s3cret", "-clearshimpassword", "notes.set.org",
            "-setnamedpassword", "notes.set.org", "k1", "p1", desc, "-setnamedpassword", "notes.set.org", "k2", "p2", "",
            "-clearnamedpassword", "notes.set.org", "k2", "-setnamedpassword", "notes.set.org", "k3", "p3"));
        // The server logs only the password's length, 6 for s3cret.
        assertServerSaid("set shim password notes.set.org -> 6 characters");
        assertServerSaid("clear shim password notes.set.org -> ok");
        // k1 remains after k2 is cleared, and adding k3 makes two.
        assertServerSaid("clear named password notes.set.org k2 -> 1 named passwords");
        assertServerSaid("set named password notes.set.org k3 -> 2 named passwords");
        // Menu: list notes' named passwords; the list is larger than first offered, so it is asked for again.
        assertEquals(0, admin("3 2 11 5 99 99 99"));
        // The listing prints a tab and the key, then a comma, tab and description only when one is
        // set; k3 has none.
        assertTrue(out, out.contains("\tk1,\t" + desc + "\n\tk3\n"));
        assertEquals(0, admin("", "-clearallnamedpasswords", "notes.set.org"));
        assertServerSaid("clear all named passwords notes.set.org -> 0 named passwords");
    }

    @Test
    public void logEvents() throws Exception {
        startServer("0x20050000");
        // Two operations in one run: a driver's events and the driver set's events.
        assertEquals(0, admin("", "-setlogevents", "notes.set.org", "1", "5", "1000", "-clearlogevents", "set.org"));
        assertServerSaid("set log events notes.set.org -> 1 5 1000");
        assertServerSaid("clear log events set.org -> default");
        // An empty event list is refused with dxc_errev.
        assertEquals(255, admin("", "-setlogevents", "notes.set.org", ""));
        assertTrue(out, out.contains(msg("dxc_errev")));
        // Menu: the driver set logs events 1 and 2 and user events 1000 and 1999, notes logs event 5.
        assertEquals(0, admin("5 1 1,2 48 1000,1999 99 3 2 5 99 99 99"));
        assertServerSaid("set log events set.org -> 1 2 1000 1999");
        assertServerSaid("set log events " + NOTES + " -> 5");
    }

    @Test
    public void sendCommandMigrateAndInit() throws Exception {
        startServer("0x20050000");
        Path dir = Files.createTempDirectory("dx");
        StringBuilder adds = new StringBuilder();
        StringBuilder statuses = new StringBuilder();
        // 2000 adds make a result large enough to be fetched in chunks.
        for (int i = 0; i < 2000; i++) {
            adds.append("<add event-id='e" + i + "'/>");
            statuses.append("    <status event-id=\"e" + i + "\" level=\"success\"/>\n");
        }
        Path in = Files.writeString(dir.resolve("in.xml"), "<nds><input>" + adds + "</input></nds>");
        Path result = dir.resolve("out.xml");
        assertEquals(0, admin("", "-sendcommand", "notes.set.org", in.toString(), result.toString(),
            "-migrateapp", "notes.set.org", in.toString(), "-initdriverobject", "notes.set.org"));
        // Over 63 KB: it comes in two chunks.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<nds>\n  <output>\n" + statuses
            + "  </output>\n</nds>\n", Files.readString(result));
        assertServerSaid("get chunked result 1 -> 64512 bytes, 28453 left");
        assertServerSaid("migrate notes.set.org -> query document of " + Files.size(in) + " bytes recorded");
        assertServerSaid("init driver object notes.set.org -> initialized");
        String none = dir.resolve("none.xml").toString();
        assertEquals(255, admin("", "-sendcommand", "notes.set.org", none, "-"));
        // A missing input file gives 255, and the message carries the file name and the I/O error
        // text.
        assertTrue(out, out.contains(msg("dxc_errrfl", none, none + " (No such file or directory)")));
    }

    @Test
    public void standardInputIsTakenALineAtATime() throws Exception {
        startServer("0x20050000");
        Path dir = Files.createTempDirectory("dx");
        StringBuilder adds = new StringBuilder();
        for (int i = 0; i < 100; i++)
            adds.append("<add event-id='e" + i + "'/>");
        // The password line, then the command document, on one standard input.
        Path in = Files.writeString(dir.resolve("in"), "secret\n<nds><input>" + adds + "</input></nds>");
        assertEquals(0, runFrom(in, "-user", "admin.org", "-sendcommand", "notes.set.org", "-",
            dir.resolve("out.xml").toString()));
        assertServerSaid("submit command notes.set.org -> action 1, 100 commands");
        // The menus end at the end of standard input.
        assertEquals(255, runFrom(Files.writeString(dir.resolve("none"), ""), "-user", "admin.org", "-password", "secret"));
    }

    @Test
    public void menuOnlyOperations() throws Exception {
        startServer("0x20050000");
        // SHORT form has no seconds, so the expected resync time is the parsed text, not
        // 1700000000 itself.
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        String time = format.format(new Date(1700000000000L));
        // On notes: view 1 cached transaction from 0, delete up to notes-1 (3 at most) from 0, view 5
        // from 0; resync from a time; check admin's password.
        assertEquals(0, admin("3 2 12 3 0 1 - 4 0 notes-1 3 3 0 5 - 99 6 y".replace(' ', '\n') + "\n" + time
            + "\n9\nadmin.org\n99\n99"));
        // Viewed transactions are shown as XML, and dxc_prpost must report position 1.
        assertTrue(out, out.contains("<add event-id=\"notes-1\" src-dn=\"ann.org\"/>") && out.contains(msg("dxc_prpost", 1))
            && out.contains("<input>\n    <modify event-id=\"notes-2\" src-dn=\"ann.org\"/>\n    <delete event-id=\"notes-3\""));
        assertServerSaid("view cache " + NOTES + " -> 1 from 0, next 1");
        assertServerSaid("delete cache " + NOTES + " -> 1 deleted, 2 left");
        assertServerSaid("view cache " + NOTES + " -> 2 from 0, next 2");
        assertServerSaid("resync " + NOTES + " -> from " + Instant.ofEpochSecond(format.parse(time).getTime() / 1000));
        // The password check must report passed for admin.org on notes.
        assertTrue(out, out.contains(msg("dxc_pwdres", "passed", "admin.org", NOTES)));
    }
}
