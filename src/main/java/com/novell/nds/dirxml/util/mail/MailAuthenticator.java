/*
 * Supplies one fixed user name and password pair to JavaMail whenever its session asks for
 * credentials, built once at construction.
 */
package com.novell.nds.dirxml.util.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class MailAuthenticator extends Authenticator {
	MailAuthenticator(String userName, String password) {
		super();
		pwAuth = new PasswordAuthentication(userName, password);
	}

	protected PasswordAuthentication getPasswordAuthentication() {
		return pwAuth;
	}

	private PasswordAuthentication pwAuth;
}
