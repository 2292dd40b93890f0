/*
 * Integration tests that send mail through SendMail and MailHandler to an in-process GreenMail
 * SMTP server, then check the received MIME structure, headers, charsets and bodies; one test also
 * round-trips SMTPPassword. Each test gets a new server on a free loopback port and a new
 * temporary folder. The port reaches SendMail through a system property that is set before every
 * test and cleared after it. The helpers build a To recipient array, decode a part's raw bytes in
 * a given charset, and require exactly one message per recipient domain.
 */
package com.novell.nds.dirxml.util.mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;
import com.novell.xml.parser.XMLParserFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.mail.Message;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Sends through SendMail and MailHandler to a GreenMail server on loopback. SendMail takes the
 * port from the system properties, so each test sets mail.smtp.port there; MailHandler is given
 * it.
 */
public class MailTest {
    /**
     * Port 0 lets GreenMail bind any free port; the bound port is read later through
     * smtp.getSmtp().getPort().
     */
    @Rule
    public final GreenMailRule smtp = new GreenMailRule(new ServerSetup(0, "127.0.0.1", "smtp"));

    /**
     * A new folder per test, removed afterwards; it serves as the template path for images and as
     * MailHandler's folder for attachment files.
     */
    @Rule
    public final TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void useGreenMailPort() {
        // Rules run around @Before, so the server is already bound and getPort gives its real
        // port.
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
    }

    @After
    public void clearPort() {
        // Cleared so that a port from this test, whose server is gone by then, does not reach
        // later tests.
        System.clearProperty("mail.smtp.port");
    }

    private static SendMail.EmailAddress[] to(String address) {
        return new SendMail.EmailAddress[] {new SendMail.EmailAddress(address, SendMail.EmailAddress.TO)};
    }

    /**
     * getInputStream undoes only the transfer encoding, so the bytes are decoded here in the
     * charset the test expects; trim drops surrounding white space such as line ends added in
     * transit.
     */
    private static String text(Part part, String charset) throws Exception {
        return new String(part.getInputStream().readAllBytes(), charset).trim();
    }

    /**
     * Fails unless exactly one message went to a recipient in domain, so a missing or duplicated
     * delivery is caught.
     */
    private MimeMessage only(String domain) {
        MimeMessage[] got = smtp.getReceivedMessagesForDomain(domain);
        assertEquals(1, got.length);
        return got[0];
    }

    @Test
    public void plainTextMailReachesToCcAndBccInItsCharset() throws Exception {
        SendMail.EmailAddress[] rcpt = {
            new SendMail.EmailAddress("to@a.test", SendMail.EmailAddress.TO),
            new SendMail.EmailAddress("cc@b.test", SendMail.EmailAddress.CC),
            new SendMail.EmailAddress("bcc@c.test", SendMail.EmailAddress.BCC)};
        // The last argument false gives a plain-text body, and ISO-8859-1 must carry the umlauts
        // of both subject and body.
        SendMail.generateEMail("127.0.0.1", "from@a.test", null, rcpt, "Grüße", "Schöne Grüße",
            null, null, "ISO-8859-1", false);

        // One copy per recipient; the Bcc one leaves no header.
        assertEquals(3, smtp.getReceivedMessages().length);
        // GreenMail creates a user for each address it delivers to, so this proves the Bcc
        // recipient got its copy even though no header names it.
        assertNotNull(smtp.getUserManager().getUserByEmail("bcc@c.test"));
        // Every copy carries the same headers, so the first one received is enough to check.
        MimeMessage m = smtp.getReceivedMessages()[0];
        assertEquals("to@a.test", m.getRecipients(Message.RecipientType.TO)[0].toString());
        assertEquals("cc@b.test", m.getRecipients(Message.RecipientType.CC)[0].toString());
        assertNull(m.getHeader("Bcc"));
        assertEquals("Grüße", m.getSubject());
        assertEquals("text/plain; charset=ISO-8859-1", m.getContentType());
        assertEquals("Schöne Grüße", text(m, "ISO-8859-1"));
    }

    @Test
    public void htmlMailGetsMetaCharsetAndReferencesForUnencodableCharacters() throws Exception {
        // true gives an HTML body; US-ASCII cannot hold é or the emoji, which is written as a
        // surrogate pair in the Java string.
        SendMail.generateEMail("127.0.0.1", "from@a.test", "reply@a.test", to("to@a.test"), "Menu",
            "<html><head></head><body>Caf\u00e9 \uD83D\uDE00!</body></html>", null, null, "US-ASCII", true);

        MimeMessage m = only("a.test");
        assertEquals("reply@a.test", m.getReplyTo()[0].toString());
        assertEquals("text/html; charset=US-ASCII", m.getContentType());
        // A META tag naming the charset is put into the empty head, and each character US-ASCII
        // cannot hold becomes a hex reference: é gives &#xe9;, and the surrogate pair gives one
        // reference to its whole code point, &#x1f600;, not two references.
        assertEquals("<html><head><META http-equiv=\"Content-Type\" content=\"text/html; charset=US-ASCII\">"
            + "</head><body>Caf&#xe9; &#x1f600;!</body></html>", text(m, "US-ASCII"));
    }

    @Test
    public void templatesAreFilledFromTheTableAndHtmlCarriesTheImages() throws Exception {
        File folder = dir.getRoot();
        // Any bytes would do; the test only checks that they arrive as the inline image unchanged.
        byte[] logo = {(byte) 0x89, 'P', 'N', 'G'};
        Files.write(new File(folder, "logo.png").toPath(), logo);
        // Points template image lookup at the temporary folder, so cid:logo.png resolves to the
        // file written above.
        System.setProperty("com.novell.nds.dirxml.util.mail.templatepath", folder.getPath());
        Hashtable values = new Hashtable();
        values.put("user", "Zoë");
        values.put("id", "7");

        // Unlike generateEMail, the host comes after the template here, and the values table and
        // HTML flag come last.
        SendMail.generateEMailFromTemplate("from@a.test", null, to("to@h.test"), "Welcome",
            "<html><body><p>Hello <item name='user'/>, id <item name='id'/></p>"
                + "<img src='cid:logo.png'/></body></html>",
            "127.0.0.1", null, null, "UTF-8", values, true);
        // The plain template is wrapped in a <t> root element; the expected text has no trace of
        // that wrapper.
        SendMail.generateEMailFromTemplate("from@a.test", null, to("to@t.test"), "Welcome",
            "<t>Dear <item name='user'/>, id <item name='id'/>.</t>",
            "127.0.0.1", null, null, "ISO-8859-1", values, false);

        // The HTML mail is nested: the outer multipart's first part is a multipart/related that
        // holds the HTML and then the image.
        MimeMultipart related = (MimeMultipart) ((MimeMultipart) only("h.test").getContent())
            .getBodyPart(0).getContent();
        assertTrue(related.getContentType().startsWith("multipart/related"));
        // Each item element is replaced by its table value, ë comes out as &euml; in this UTF-8
        // body, and the img tag is written with double quotes and no self-closing slash.
        assertEquals("<html><body><p>Hello Zo&euml;, id 7</p><img src=\"cid:logo.png\"></body></html>",
            text(related.getBodyPart(0), "UTF-8"));
        // The Content-ID is the bare name from cid:, without angle brackets.
        assertEquals("logo.png", related.getBodyPart(1).getHeader("Content-ID")[0]);
        assertArrayEquals(logo, related.getBodyPart(1).getInputStream().readAllBytes());

        // The plain-text mail also arrives as a multipart, with the text in its first part.
        Part plain = ((MimeMultipart) only("t.test").getContent()).getBodyPart(0);
        assertEquals("Dear Zoë, id 7.", text(plain, "ISO-8859-1"));
    }

    @Test
    public void handlerSendsMessagesAsAlternativesWithAttachments() throws Exception {
        // The attachment file sits in the folder that MailHandler gets as its first argument, so
        // the attachment element can name it relatively.
        Files.write(new File(dir.getRoot(), "note.txt").toPath(), "a note".getBytes());
        // The text part names an item the data lacks; the HTML part has no replacement data.
        String xml = "<mail charset='UTF-8'><to>to@a.test</to><from>f@a.test</from><subject>Two</subject>"
            + "<message mime-type='text/plain'>"
            + "<template><![CDATA[<t>Hi <item name='user'/>, <item name='x'>(no x)</item></t>]]></template>"
            + "<replacement-data><item name='user'>Ann</item></replacement-data></message>"
            + "<message mime-type='text/html'>"
            + "<template><![CDATA[<p>Hi <item name='user'>you</item></p>]]></template></message>"
            + "<attachment mime-type='text/plain'>note.txt</attachment></mail>";
        // With the property cleared, the send only works if MailHandler uses the port passed to
        // its constructor.
        System.clearProperty("mail.smtp.port");
        new MailHandler(dir.getRoot().getPath(), "127.0.0.1", smtp.getSmtp().getPort(), null, null, null)
            .handle(XMLParserFactory.newParser().parse(new StringReader(xml)).getDocumentElement());

        // Two parts are expected: the multipart/alternative holding both messages, then the
        // attachment.
        MimeMultipart mixed = (MimeMultipart) only("a.test").getContent();
        assertEquals(2, mixed.getCount());
        MimeMultipart alt = (MimeMultipart) mixed.getBodyPart(0).getContent();
        assertTrue(alt.getContentType().startsWith("multipart/alternative"));
        // user comes from replacement-data; item x is missing from that data, so its own content
        // "(no x)" is used as the default, and the <t> wrapper is not output.
        assertEquals("Hi Ann, (no x)", alt.getBodyPart(0).getContent().toString().trim());
        // The HTML message has no replacement-data, so the item's content "you" stays; its <p>
        // root is kept, unlike the plain text's <t>.
        assertEquals("<p>Hi you</p>", alt.getBodyPart(1).getContent().toString().trim());
        assertEquals("note.txt", mixed.getBodyPart(1).getFileName());
        // A text/plain attachment's content comes back as a String, so it compares equal to the
        // file's text.
        assertEquals("a note", mixed.getBodyPart(1).getContent());
    }

    @Test
    public void passwordEncodingRoundTrips() {
        // Encoding adds the marker prefix, and decode turns the encoded form back into the
        // original, spaces included.
        String enc = SMTPPassword.encode("s3cret pass");
        assertTrue(enc.startsWith(SMTPPassword.PWD_ENCODE_MARKER));
        assertEquals("s3cret pass", SMTPPassword.decode(enc));
        // Strings that encode did not produce come back from decode exactly as given.
        assertEquals("plain", SMTPPassword.decode("plain"));
        assertEquals("^[]", SMTPPassword.decode("^[]"));
    }

    @Test
    public void sendFailuresAreLoggedNotThrown() throws Exception {
        // The socket binds a free loopback port and is closed when the try ends, so sends to that
        // port are expected to have their connection refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("mail.smtp.port", String.valueOf(s.getLocalPort()));
        }
        // System.err is captured and restored in finally, because the failures are expected to be
        // printed rather than thrown.
        PrintStream old = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true));
        try {
            SendMail.generateEMail("127.0.0.1", "f@a.test", null, to("to@a.test"), "s", "b",
                null, null, "UTF-8", false);
            SendMail.generateEMailFromTemplate("f@a.test", null, to("to@a.test"), "s", "<t/>",
                "127.0.0.1", null, null, "UTF-8", new Hashtable(), false);
        } finally {
            System.setErr(old);
        }
        // split yields one more piece than there are matches (for example, "aXbXc" split on X
        // gives three pieces, so two matches), so this requires exactly one ConnectException
        // report per send call; on failure the whole captured output is shown.
        assertEquals(err.toString(), 2, err.toString().split("java.net.ConnectException").length - 1);
    }
}
