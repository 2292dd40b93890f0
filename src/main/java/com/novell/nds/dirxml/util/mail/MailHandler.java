package com.novell.nds.dirxml.util.mail;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;

import org.w3c.dom.Element;

/**
 * An action handler for processing &lt;mail&gt; elements.
 */
public class MailHandler {

	/**
	 * Creates an instance.
	 */
	public MailHandler(String xsltPath, String hostname, int port,
			String defaultFromAddress, String authUser, String authPwd)
			throws Exception {
		m_StyleSheetSource = new StylesheetSource(null, new File(xsltPath));
		// The session's own properties, over the JVM-wide set, so the host, port and auth settings
		// affect no other session.
		Properties properties = new Properties(System.getProperties());
		properties.put("mail.smtp.host", hostname);
		properties.put("mail.smtp.port", String.valueOf(port));
		m_sFrom = defaultFromAddress;

		// Authentication is enabled only when both user and password are non-null; otherwise the
		// session has no authenticator.
		if (null != authUser && null != authPwd) {
			properties.put("mail.smtp.auth", "true");
			m_session = Session.getInstance(properties, new MailAuthenticator(
					authUser, authPwd));
		} else {
			m_session = Session.getInstance(properties, null);
		}

		m_iPort = port;
	}

	/**
	 * Returns <code>mail</code>, the element for which this class handles
	 * processing.
	 * 
	 * @return <code>mail</code>
	 */
	public String getElementHandled() {
		return "mail";
	}

	/**
	 * Handles processing of &lt;mail&gt; elements.
	 * 
	 * @param elem
	 *            This is the root of the mail element subtree.
	 */
	public void handle(Element elem) throws HandlerException, IOException {
		try {
			MailMessage message = new MailMessage(m_sFrom, m_session, elem,
					m_StyleSheetSource);
			message.setHeader("X-Mailer", "Novell DirXML Engine");
			// The sent date is set here, at send time, because MailMessage leaves it unset.
			message.setSentDate(new Date());
			Transport.send(message);

		} catch (MessagingException e) {
			// This call always throws, so a MessagingException never lets handle return normally.
			interpretMessagingException(e);
		}
	}

	// A little helper for debugging JavaMail exceptions, which are rather
	// cryptic.
	// Keep in mind that MessagingExceptions are "nested" by the reverse order
	// you think. I.e. "next" exception is a previous one
	private static void interpretMessagingException(MessagingException e)
			throws HandlerException, IOException {
		// Walks the nested chain. The first IOException found is rethrown as is. A
		// non-MessagingException ends the walk, and the outcome is then a HandlerException
		// carrying the top-level text.
		Exception f = e.getNextException();
		while (f != null) {
			if (f instanceof IOException) {
				throw (IOException) f;
			} else if (f instanceof MessagingException) {
				f = ((MessagingException) f).getNextException();
			} else {
				f = null;
			}
		}
		throw new HandlerException(e.toString());
	}

	private Session m_session = null;
	private int m_iPort = 80;
	private String m_sFrom = null;
	// Source of the stylesheets used to build the message parts
	private StylesheetSource m_StyleSheetSource = null;
}
