/*
 * Sends mail in two ways that never throw to the caller; every failure goes to StatusLog.
 * generateEMail builds a MimeMessage itself and sends it over an SMTP transport.
 * generateEMailFromTemplate finds a template folder, builds an XML mail element with recipients,
 * subject, template text, replacement items and, for HTML, image resources, and passes it to
 * MailHandler. encodeHTML turns an HTML body into bytes in the chosen charset and adds a
 * content-type META tag.
 */
package com.novell.nds.dirxml.util.mail;

import com.novell.io.CharEncodingException;
import com.novell.io.EncodingStreamWriter;
import com.novell.nds.dirxml.engine.NdsDtd;
import com.novell.nds.dirxml.engine.StatusLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SendMail
{
    /**
     * Pairs one address with TO, CC or BCC. generateEMail drops any other type value, while
     * generateEMailFromTemplate treats it as a to recipient.
     */
    public static class EmailAddress
    {
        public static final int TO  = 0;
        public static final int CC  = 1;
        public static final int BCC = 2;
        
        protected String   address;
        protected int           type;
        
        public EmailAddress( String address, int type )
        {
            this.type = type;
            this.address = address;
        }
    }
    
    public static void generateEMail( String smtpHost,
                                      String from, 
                                      String replyTo, 
                                      EmailAddress address[], 
                                      String subject, 
                                      String body,
                                      String user,
                                      String password,
                                      String charset,
                                      boolean isHTML )
    {
        try {
            // System properties act only as defaults, so settings such as mail.smtp.port still
            // apply while the host set here overrides any system value.
            Properties props = new Properties( System.getProperties() );
            props.put( "mail.smtp.host", smtpHost );
            
            // Get a mail session already configured for the SMTP host;
            // we do not want to use a username in the Session
            Session session = Session.getInstance( props, null );

            MimeMessage msg = new MimeMessage( session );

            if( from != null ) {
                msg.setFrom( new InternetAddress( from ) );
            }

            if( replyTo != null ) {
                InternetAddress replyAddr[] = {new InternetAddress( replyTo )}; 
                msg.setReplyTo( replyAddr );
            }
           
            int count = 0;
            if( address != null ) {
                count = address.length;
            }

            // A null entry ends the loop, so later addresses are never added; the template path
            // instead skips null entries and goes on.
            for( int i = 0; i < count; i++ ) {
                if( address[i] == null ) {
                    break;
                }
                
                if( address[i].type == EmailAddress.CC ) {
                    msg.addRecipient(Message.RecipientType.CC,
                                new InternetAddress(address[i].address) );
                } else if( address[i].type == EmailAddress.BCC ) {
                    msg.addRecipient(Message.RecipientType.BCC,
                                new InternetAddress(address[i].address) );
                } else if( address[i].type == EmailAddress.TO ) {
                    msg.addRecipient(Message.RecipientType.TO,
                                new InternetAddress(address[i].address) );
                }
            }

            // Without a charset the subject and body use the JVM's file.encoding.
            if (charset == null)
                charset = System.getProperty("file.encoding");
            
            if( subject != null ) 
                msg.setSubject( subject, charset);
            
            // An HTML body is encoded by encodeHTML under an explicit text/html content type,
            // while a plain body gets a trailing newline and is set as text in the charset.
            if( isHTML ) 
                msg.setDataHandler (new DataHandler(
                    new ByteArrayDataSource(encodeHTML(body, charset), "text/html; charset=" + charset)));
          else
                msg.setText (body + '\n', charset);

            // Get a Transport object to send e-mail
            Transport transport = session.getTransport( "smtp" );

            // Be sure to specify the user and password for SMTP authentication
            if( user != null && password != null ) {
                // Credentials are used only when both are given; otherwise connect takes the host
                // and any login from the session properties.
                transport.connect( smtpHost, user, password );
            } else {
                transport.connect();
            }
                                
            // close runs even when sending fails; the failure then reaches the outer catch and is
            // logged.
            try {
                transport.sendMessage( msg, msg.getAllRecipients() );
            } finally {
                transport.close();
            }
        } catch (Exception e) {
            StatusLog.log(e);
        }
    }
    
    public static void generateEMailFromTemplate( String from,
                                                  String replyTo, 
                                                  EmailAddress address[], 
                                                  String subject,
                                                  String template,
                                                  String smtpHost,
                                                  String user,
                                                  String password,
                                                  String charset,
                                                  Hashtable replacementValues,
                                                  boolean isHTML  )
    {
        String templateFolder = System.getProperty("com.novell.nds.dirxml.util.mail.templatepath");
        // The templatepath property is used only if it names an existing directory. Otherwise
        // three fixed folders are tried in order, and the first containing process_template.xsl
        // wins, so a file in /usr/lib/dirxml/rules/manualtask/mt_files beats one in
        // \novell\nds\mt_files. With none found, the working directory is used.
        if (templateFolder == null || templateFolder.length() == 0 || !(new File(templateFolder)).isDirectory()) {
            String folder = "/usr/lib/dirxml/rules/manualtask/mt_files";
            String folder2 = "\\novell\\nds\\mt_files";
            String folder3 = "\\system\\mt_files";
            String file = "process_template.xsl";
            File f = new File(folder, file);
            File f2 = new File(folder2, file);
            File f3 = new File(folder3, file);
            if (f.exists())
                templateFolder = folder;
            else if (f2.exists())
                templateFolder = folder2;
            else if (f3.exists())
                templateFolder = folder3;
            else
                templateFolder = ".";
        }

        // create Element, and then pass to mailhandler for processing
        try {
            // Only the returned element's owner document is used to build the mail subtree below,
            // and the mail element, not the whole document, is handed to MailHandler.
            Element docEl = NdsDtd.createDoc ("input");
            
            Document doc = docEl.getOwnerDocument();
            Element mail = doc.createElementNS(null, "mail");
            docEl.appendChild(mail);
            
            if (charset != null)
                mail.setAttributeNS (null, "charset", charset);
            
            int count = 0;
            if (address != null) {
                count = address.length;
            }

            for (int i = 0; i < count; i++)
            {
                // Null entries and entries without an address are skipped, and any type other than
                // CC or BCC becomes a to element.
                if (address[i] == null || address[i].address == null)
                    continue;
                
                String rcpt = "to";
                if( address[i].type == EmailAddress.CC ) {
                    rcpt = "cc";
                } else if( address[i].type == EmailAddress.BCC ) {
                    rcpt = "bcc";
                }
                Element rcptEl = doc.createElementNS(null, rcpt);
                mail.appendChild(rcptEl);
                rcptEl.appendChild(doc.createTextNode(address[i].address));
            }
            
            if (from != null) {
                Element fromEl = doc.createElementNS(null, "from");
                mail.appendChild(fromEl);
                fromEl.appendChild(doc.createTextNode(from));
            }
            
            if (replyTo != null) {
                Element reEl = doc.createElementNS(null, "reply-to");
                mail.appendChild(reEl);
                reEl.appendChild(doc.createTextNode(replyTo));
            }
            
            if (subject != null) {
                Element subjectEl = doc.createElementNS(null, "subject");
                mail.appendChild(subjectEl);
                subjectEl.appendChild(doc.createTextNode(subject));
            }
            
            Element msgbody = doc.createElementNS(null, "message");
            if (charset != null)
                msgbody.setAttributeNS (null, "charset", charset);
            mail.appendChild(msgbody);
            // The mime-type attribute is text/html or text/normal, and the stylesheet is named
            // outright to match, so no default stylesheet choice is left to later handling.
            if (isHTML)
                msgbody.setAttributeNS (null, "mime-type", "text/html");    
            else
                msgbody.setAttributeNS (null, "mime-type", "text/normal");
            
            Element stylesheetEl = doc.createElementNS(null, "stylesheet");
            msgbody.appendChild(stylesheetEl);
            if (isHTML)
                stylesheetEl.appendChild(doc.createTextNode("process_template.xsl"));
            else
                stylesheetEl.appendChild(doc.createTextNode("process_text_template.xsl"));
            
            Element templEl = doc.createElementNS(null, "template");
            msgbody.appendChild(templEl);
            templEl.appendChild(doc.createTextNode(template));
            
            Element replEl = doc.createElementNS(null, "replacement-data");
            msgbody.appendChild(replEl);
            // replacementValues must not be null; otherwise the failure is caught below and only
            // logged. Each entry becomes an item element whose name attribute is the key and whose
            // text is the value, in Hashtable enumeration order.
            for (Enumeration names = replacementValues.keys(); names.hasMoreElements();) {
                String key = (String)names.nextElement();
                String value = (String)replacementValues.get(key);
                if (value == null || key == null)
                    continue;
                Element item = doc.createElementNS(null, "item");
                item.setAttributeNS(null, "name", key);
                replEl.appendChild(item);
                item.appendChild(doc.createTextNode(value));   
            }
            
            if (isHTML)
            {
                // Each image found in the template folder becomes a resource whose cid and file
                // name are both the image's file name, so HTML templates can refer to an image by
                // that name as its Content-ID.
                File[] imageFiles = MailImageScanner.getInstance(templateFolder).getImageFiles();
                if (imageFiles != null)
                    for (int i = 0; i < imageFiles.length; i++) {
                        Element resource = doc.createElementNS(null, "resource");
                        resource.setAttributeNS (null, "cid", imageFiles[i].getName());
                        msgbody.appendChild (resource);
                        resource.appendChild(doc.createTextNode(imageFiles[i].getName()));
                    }
            }
                 
            // The port comes from the mail.smtp.port system property and defaults to 25.
            MailHandler mailHandler = new MailHandler (templateFolder, smtpHost, Integer.getInteger("mail.smtp.port", 25).intValue(), from, user, password);
            mailHandler.handle(mail);     
         } catch (Throwable e) {
             StatusLog.log(e);
         }     
    }
    
    /**
     * Writes the HTML in the given charset, inserting one content-type META tag just before the
     * first </head or <body tag, compared without case.
     */
    public static byte[] encodeHTML(String value, String charset)
        throws IOException
    {
        // Characters the charset cannot encode are written as numeric
        // character references.

        ByteArrayOutputStream text = new ByteArrayOutputStream();
        
        EncodingStreamWriter w = new EncodingStreamWriter(text, charset);
        boolean added = false;
        for (int i = 0, n = value.length(); i < n;) {
            try {    
                char c = value.charAt(i);  
                // The test needs at least seven characters left from the <, which guarantees both
                // substrings below are in range. In <html><body>x</body>, the < at index 6 starts
                // body, so the META is written there once and added blocks any later insert.
                if (!added && c == '<' && n - i > 6) {
                    if ( value.substring(i + 1, i + 6).equalsIgnoreCase("/head") ||
                            value.substring(i + 1, i + 5).equalsIgnoreCase("body")) {
                        w.write("<META http-equiv=\"Content-Type\" content=\"text/html; charset=" + charset + "\">");
                        added = true;
                    }
                }
                w.write(c);
                i += 1;
            }  
             catch (CharEncodingException e) {
                // A character the charset cannot encode is written as a hexadecimal character
                // reference; under US-ASCII, U+00E9 becomes &#xe9;.
                w.write("&#x");
                int x = e.getValue();
                w.write(Integer.toHexString(x));
                w.write(';');
                // A character above the BMP is reported on its low surrogate, when its high
                // surrogate is already passed, so one char is passed either way.
                i += 1;
            }
        }
        // Closing the writer flushes any buffered characters into text before its bytes are
        // returned.
        w.close();
        return text.toByteArray ();
    }
}
