/*
 * Builds a MIME email from a <mail> DOM element in two passes run by the constructor. The parse
 * pass reads the child elements into recipient, sender, reply-to, subject, body and attachment
 * fields, and the construct pass turns those fields into headers and content. Any failure in
 * either pass surfaces as a HandlerException. Unrecognized children do not fail the message; they
 * are gathered as warnings and exposed as one newline-joined string after parsing.
 */
package com.novell.nds.dirxml.util.mail;

import com.novell.xml.xpath.XPathUtil;

import java.io.FileNotFoundException;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * MailMessage is implementation of an email message
 */
public class MailMessage extends MimeMessage {

    /**
     * Creates an instance
     */
	public MailMessage(String fromAddress, Session session, Element elem,
			StylesheetSource ss) throws HandlerException {
		super(session);
		defaultFrom = fromAddress;
        // Created before parse runs, so it already exists when message parts are built with a
        // reference to this message.
        xsltHandler = new XSLTHandler();
		try {
			parse(elem, ss);
			construct();
		} catch (FileNotFoundException e) {
			throw new HandlerException (e.toString());
		}
	}

	public XSLTHandler getXSLTHandler() {
		return xsltHandler;
	}

	public String getWarningMessages() {
		return warningMessages;
	}

    // Parses <mail> element
	protected void parse(Element elem, StylesheetSource ss) throws HandlerException, FileNotFoundException {
        boolean toSeen = false;

		try {
			// Determine the encoding, if any
			String charset = elem.getAttributeNS(null, "charset");
			// An absent or empty charset attribute leaves encoding null, so the subject is later
			// set without an explicit charset.
			if (charset != null && charset.length() > 0) {
				encoding = charset;
			}
            // Walk child elements of <mail> element and validate
			for (Node n = elem.getFirstChild(); n != null; n = n
					.getNextSibling()) {
				if (n.getNodeType() != Node.ELEMENT_NODE)
					continue;
				String name = n.getNodeName();
				// Repeated to, cc and bcc elements each add a recipient, but only a to element
				// marks the message as addressed; cc or bcc alone fail the check below.
				if (name.equals("to")) {
					toSeen = true;
					recipientList.add(new MessageRecipient(XPathUtil
							.getNodeValue(n), Message.RecipientType.TO));
				} else if (name.equals("cc")) {
					recipientList.add(new MessageRecipient(XPathUtil
							.getNodeValue(n), Message.RecipientType.CC));
				} else if (name.equals("bcc")) {
					recipientList.add(new MessageRecipient(XPathUtil
							.getNodeValue(n), Message.RecipientType.BCC));
				} else if (name.equals("from")) {
					// A repeated from or subject element overwrites the earlier value, so the last
					// one wins.
					from = new InternetAddress(XPathUtil.getNodeValue(n));
				} else if (name.equals("reply-to")) {
					if (replyTo == null)
						replyTo = new Vector();
					replyTo.add(new InternetAddress(XPathUtil.getNodeValue(n)));
				} else if (name.equals("subject")) {
					subject = XPathUtil.getNodeValue(n);
				} else if (name.equals("message")) {
					messagePartList.add(new MailMessagePart((Element) n, ss,
							this));
				} else if (name.equals("attachment")) {
					if (attachmentList == null)
						attachmentList = new Vector();
					attachmentList.add(new MailMessagePart((Element) n, ss,
							this));
				} else {
					addWarning(new StringBuffer().append(
							"Unrecognized element: ").append(name).toString());
				}
			}
		} catch (Exception e) {
			// Any failure in the loop, such as a malformed address, is rethrown as a
			// HandlerException carrying the original exception's text.
			throw new HandlerException(e.toString());
		}

        // At least one "to" recipient is required.
		if (!toSeen) {
			throw new HandlerException("<mail>: Missing recipient");
        }

        // At least one message part is required.
		if (messagePartList.isEmpty()) {
			throw new HandlerException("<mail>: Missing message");
		}

        // Move collected warnings into the message text
		if (warnings != null) {
			// The buffer is cleared after its text is copied, so warnings added later start a
			// fresh buffer.
			warningMessages = warnings.toString();
			warnings = null;
		}
	}

    // Constructs the email message
	protected void construct() throws HandlerException {
		// All the fields...
		try {
			// Sender
			if (from != null) {
				// The element's own from takes precedence over the default address given at
				// construction; with neither, building stops.
				setFrom(from);
			} else if (defaultFrom != null) {
				setFrom(new InternetAddress(defaultFrom));
			} else {
				throw new HandlerException(
						"<mail>: No \"from\" address specified");
			}

			// Reply-To
			if (replyTo != null && replyTo.size() > 0) {
				Address[] replyToA = new Address[replyTo.size()];
				for (int i = 0; i < replyTo.size(); i++) {
					replyToA[i] = (Address) replyTo.get(i);
				}
				setReplyTo(replyToA);
			}

			// To/Cc/Bcc recipients
			for (int i = 0; i < recipientList.size(); i++) {
				MessageRecipient recipient = (MessageRecipient) recipientList
						.get(i);
				// Recipients are added one at a time in document order, each under its own To, Cc
				// or Bcc type.
				addRecipients(recipient.type, new Address[] { recipient.address });
			}

			// Subject
			if (subject != null) {
				if (encoding == null) {
					setSubject(subject);
				} else {
					setSubject(subject, encoding);
				}
			}

			// Date left off intentionally as it must be set when the message is
			// sent out.

			// Message part(s)
			MimeBodyPart mainContent;
			// Several message parts become alternatives of one another inside one wrapper part;
			// for example, a plain and an HTML part give mixed[alternative[plain, html],
			// attachments], while a lone part goes into the mixed container directly.
			if (messagePartList.size() > 1) {
				MimeMultipart messageMultipart = new MimeMultipart("alternative");

				for (int i = 0; i < messagePartList.size(); i++) {
					messageMultipart.addBodyPart((MailMessagePart)messagePartList.get(i));
				}
				MimeBodyPart messageBodyPart = new MimeBodyPart();
				messageBodyPart.setContent(messageMultipart);
				mainContent = messageBodyPart;
			} else {
				mainContent = (MailMessagePart) messagePartList.get(0);
			}

			// Attachments
			MimeMultipart content = new MimeMultipart("mixed");
			// The mixed container is used even without attachments, so the top level is always
			// multipart/mixed with the main content first.
			content.addBodyPart(mainContent);

			if (attachmentList != null && attachmentList.size() > 0) {
				for (int i = 0; i < attachmentList.size(); i++) {
					MailMessagePart part = (MailMessagePart) attachmentList
							.get(i);
					content.addBodyPart(part);
				}
			}

			setContent(content);

		} catch (Exception e) {
			// This also catches the missing-sender HandlerException above, so its text reaches the
			// caller wrapped in a new HandlerException.
			throw new HandlerException(e.toString());
		}
	}

	// Adds a warning to the buffer
	public void addWarning(String message) {
		// The buffer is created lazily, and each entry after the first follows a newline.
		if (warnings == null)
			warnings = new StringBuffer();
		if (warnings.length() > 0)
			warnings.append('\n');
		warnings.append(message);
	}

	// Stores recipient information
	private static class MessageRecipient {
        public MessageRecipient(String address, Message.RecipientType type) throws AddressException {
            // Parsing the address here makes a malformed recipient fail during parse rather than
            // during construct.
            this.address = new InternetAddress(address);
            this.type = type;
        }
        Address address;
        Message.RecipientType type;
    }

	protected Vector recipientList = new Vector();
	protected Vector messagePartList = new Vector();
	protected Vector attachmentList = null;
	protected Vector replyTo = null;
	protected Address from = null;
	String subject = null;
	String defaultFrom = null;
	String encoding = null;
	String warningMessages = null;
	StringBuffer warnings = null;
	XSLTHandler xsltHandler;
}
