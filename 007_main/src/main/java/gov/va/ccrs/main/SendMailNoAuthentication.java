/*
 * Sends a plain-text e-mail through an SMTP server on localhost port 25 without a login, using
 * either a caller-supplied Email or message settings read once when the class loads. The static
 * block copies the settings through PropertiesHelper into static fields and then builds props from
 * fixed server values. Both notifyEmail overloads open the shared default session from props, fill
 * a MimeMessage and pass it to Transport.send. The Email overload logs failures and returns, while
 * the no-argument overload throws them.
 */
package gov.va.ccrs.main;

import gov.va.ccrs.helpers.LogHelper;
import gov.va.ccrs.helpers.PropertiesHelper;

import java.io.IOException;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Level;

/**
 * Sends e-mail through an SMTP server on localhost without authentication.
 * Message settings are read through PropertiesHelper.
 */
public class SendMailNoAuthentication {

	private static String _smtpHost;
	private static String _smtpSocketFactoryPort;
	private static String _smtpAuth;
	private static String _smtpPort;
	private static String _mailUserName;
	private static String _mailPassword;
	private static String _mailFrom;
	private static String _mailTo;
	private static String _mailToCC;
	private static String _mailToBCC;
	private static String _mailSubject;
	private static String _mailText;
	/**
	 * Session settings used by both overloads, set once by setEmailServerProperties during class
	 * loading.
	 */
	private static Properties props;

	static{

		// Exceptions are logged and not rethrown, so the class loads even when reading fails;
		// props then stays null if setEmailServerProperties was not reached.
		try {
			LogHelper.Log(Level.INFO, "Tryig to read properties using PropertiesHelper");
			_smtpHost = PropertiesHelper.getProperty("mail.smtp.host");
			_smtpSocketFactoryPort = PropertiesHelper.getProperty("mail.smtp.socketFactory.port");
			_smtpAuth = PropertiesHelper.getProperty("mail.smtp.auth");
			_smtpPort = PropertiesHelper.getProperty("mail.smtp.port");
			_mailUserName = PropertiesHelper.getProperty("mail.username");
			_mailPassword = PropertiesHelper.getProperty("mail.password");
			_mailFrom  = PropertiesHelper.getProperty("mail.from");
			_mailTo = PropertiesHelper.getProperty("mail.to");
			_mailToCC = PropertiesHelper.getProperty("mail.to.cc");
			_mailToBCC = PropertiesHelper.getProperty("mail.to.bcc");
			_mailSubject = PropertiesHelper.getProperty("mail.subject");
			_mailText = PropertiesHelper.getProperty("mail.text");
			setEmailServerProperties();
		} catch (IOException ex) {
			LogHelper.Log(Level.ERROR, ex);
		}catch (Exception e) {
			LogHelper.Log(Level.ERROR, e);
		}
	}

	// Set Email Server properties
	private static void setEmailServerProperties() {
		props = new Properties();
		// Host, port and authentication are fixed values, so the mail.smtp.* entries in the
		// properties file do not change where this class connects.
		props.put("mail.smtp.host", "localhost");
		props.put("mail.smtp.auth", "false");
		props.put("mail.smtp.port", "25");
		props.put("mail.transport.protocol", "smtp");
		// Lets the transport switch to TLS when the local server offers STARTTLS.
		props.put("mail.smtp.starttls.enable", "true");
	}

	public static void main(String[] args){
		notifyEmail();
	}

	/**
	 * Send emails based on email 
	 * @param email
	 */
	public static void notifyEmail(final Email email) {

		// With auth set to "false" no authenticator is passed; getDefaultInstance creates the
		// process-wide session from props on its first call and reuses it afterwards.
		Session session = Session.getDefaultInstance(props);

		try {
			Message message = new MimeMessage(session);
			message.setFrom(new InternetAddress(email.getFrom()));
			message.setRecipients(Message.RecipientType.TO,
					InternetAddress.parse(email.getTo()));

			// CC and BCC are added when the Email has them.
			if (email.getToCC() != null) {
				message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(email.getToCC()));

			}
			if (email.getToBCC() != null) {
				message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(email.getToBCC()));
			}

			message.setSubject(email.getSubject());
			message.setText(email.getBodyText());

			// Transport.send opens the connection, sends the message and closes the connection in
			// one call.
			Transport.send(message);
			LogHelper.Log(Level.INFO, "Emails sent successfully");

		}catch (Exception e) {
			LogHelper.Log(Level.ERROR, e);
		}
	}

	/**
	 * Send the email configured in the properties file.
	 */
	public static void notifyEmail() {

		Session session = Session.getDefaultInstance(props);

		try {
			Message message = new MimeMessage(session);
			message.setFrom(new InternetAddress(_mailFrom));
			message.setRecipients(Message.RecipientType.TO,
					InternetAddress.parse(_mailTo));

			// A null setting leaves the CC header unset, and the BCC check below works the same
			// way.
			if (_mailToCC != null) {
				message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(_mailToCC));
			}
			if (_mailToBCC != null) {
				message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(_mailToBCC));
			}

			message.setSubject(_mailSubject);
			message.setText(_mailText);

			Transport.send(message);

			System.out.println("Emails sent successfully");

		} catch (MessagingException e) {
			// The checked exception is wrapped so that a failed send propagates out of main.
			throw new RuntimeException(e);
		}
	}
}
