/*
 * Sends a plain-text email over SMTP with an SSL socket factory and STARTTLS enabled. The static
 * block fills the shared static fields from gov.va.ccrs.helpers.PropertiesHelper and builds props
 * from them; withConfigObject later overwrites the same fields from a CcrsConfigProperties and
 * rebuilds props. notifyEmail() sends with the stored addresses, credentials and text, while
 * notifyEmail(Email) takes those from its argument and uses only props for the server. main sends
 * the configured mail once.
 */
package gov.va.ccrs.centralFee.util;

import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;
import gov.va.ccrs.main.Email;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Level;

public class SendMail {

	/**
	 * Shared by every call in the process; whichever of the static block or withConfigObject ran
	 * last decides their values.
	 */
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
	private static Properties props;
	
	static{
		InputStream input = null;
		try {

			// Every Exception below is caught and logged, so class loading goes on with the fields
			// read so far set and the rest null.
			gov.va.ccrs.helpers.LogHelper.Log(Level.INFO, "Tryig to read properties using PropertiesHelper");	 

			_smtpHost = gov.va.ccrs.helpers.PropertiesHelper.getProperty("mail.smtp.host");
			_smtpSocketFactoryPort = gov.va.ccrs.helpers.PropertiesHelper.getProperty("mail.smtp.socketFactory.port");
			_smtpAuth = gov.va.ccrs.helpers.PropertiesHelper.getProperty("mail.smtp.auth");
			_smtpPort = gov.va.ccrs.helpers.PropertiesHelper.getProperty("mail.smtp.port");
			_mailUserName = gov.va.ccrs.helpers.PropertiesHelper.getProperty("mail.username");
			_mailPassword = gov.va.ccrs.helpers.PropertiesHelper.getProperty("mail.password");
			_mailFrom = gov.va.ccrs.helpers.PropertiesHelper.getProperty("mail.from");
			_mailTo = gov.va.ccrs.helpers.PropertiesHelper.getProperty("mail.to");
			_mailToCC = gov.va.ccrs.helpers.PropertiesHelper.getProperty("mail.to.cc");
			_mailToBCC = gov.va.ccrs.helpers.PropertiesHelper.getProperty("mail.to.bcc");
			_mailSubject = gov.va.ccrs.helpers.PropertiesHelper.getProperty("mail.subject");
			_mailText = gov.va.ccrs.helpers.PropertiesHelper.getProperty("mail.text");
				
			// Properties rejects null values, so a null host, socket factory port, auth or port
			// makes put throw NullPointerException, which the catch logs, and props keeps only the
			// entries put before it.
			setEmailServerProperties();

		} catch (IOException ex) {
			
			gov.va.ccrs.helpers.LogHelper.Log(Level.ERROR, ex);

		} catch (Exception e) {

			gov.va.ccrs.helpers.LogHelper.Log(Level.ERROR, e);

		} finally {

			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					gov.va.ccrs.helpers.LogHelper.Log(Level.ERROR, e);
				}
			}
		}
		
	}

	private static void setEmailServerProperties() {
		
		props = new Properties();
		props.put("mail.smtp.host", _smtpHost);
	    props.put("mail.smtp.socketFactory.port", _smtpSocketFactoryPort);
	    // Connections on the socket factory port use SSL from the start, and starttls.enable
	    // allows a plain connection to be upgraded.
	    props.put("mail.smtp.socketFactory.class","javax.net.ssl.SSLSocketFactory");
	    props.put("mail.smtp.auth", _smtpAuth);
	    props.put("mail.smtp.port", _smtpPort);
	    props.put("mail.transport.protocol", "smtp");
	    props.put("mail.smtp.starttls.enable", "true");
	 
	}
	
	public static void main(String[] args) {
		
		notifyEmail();
		
	}
	
	/**
	 * Any Exception while building or sending is logged, not thrown. TO is parsed as a
	 * comma-separated list, one recipient per entry; CC and BCC are set only when non-null.
	 */
	public static void notifyEmail(Email email) {

		// A session of its own, so that the current props and this email's credentials are used.
		Session session = Session.getInstance(props,
			new javax.mail.Authenticator() {		
		    protected PasswordAuthentication getPasswordAuthentication() {
			// JavaMail asks for these credentials when it authenticates, which mail.smtp.auth set
			// to "true" turns on.
			return new PasswordAuthentication(email.getUserName(), email.getPassword());
			}
		});

		try {
			Message message = new MimeMessage(session);
		    message.setFrom(new InternetAddress(email.getFrom()));
		    message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(email.getTo()));
		    
			if (email.getToCC() != null)
				message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(email.getToCC()));
			if (email.getToBCC() != null)
				message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(email.getToBCC()));
		         
			message.setSubject(email.getSubject());
			message.setText(email.getBodyText());
		         
			Transport.send(message);
		         
			gov.va.ccrs.helpers.LogHelper.Log(Level.INFO, "Emails sent successfully");
			
		} catch (Exception e) {
			gov.va.ccrs.helpers.LogHelper.Log(Level.ERROR, e);
		}
	}

	/**
	 * Unlike the Email overload, a MessagingException here is rethrown inside a RuntimeException,
	 * and success is printed to standard output instead of being logged.
	 */
	public static void notifyEmail() {

		Session session = Session.getInstance(props,
			new javax.mail.Authenticator() {		
		    protected PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(_mailUserName, _mailPassword);
			}
		});

		try {
			Message message = new MimeMessage(session);
		    message.setFrom(new InternetAddress(_mailFrom));
		    message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(_mailTo));
		    
			if (_mailToCC != null)
				message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(_mailToCC));
			if (_mailToBCC != null)
				message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(_mailToBCC));
		         
			message.setSubject(_mailSubject);
			message.setText(_mailText);
		         
			Transport.send(message);
		         
			System.out.println("Emails sent successfully");
			
		} catch (MessagingException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Reads the same settings under camel-case keys such as mailSmtpHost. A value that is not a
	 * String makes its cast throw ClassCastException, which the catch logs, so fields before it
	 * take the new values and those after keep the old ones.
	 */
	public static void withConfigObject(CcrsConfigProperties conf){
		InputStream input = null;
		try {

			gov.va.ccrs.helpers.LogHelper.Log(Level.INFO, "Tryig to read properties using PropertiesHelper");	 

			_smtpHost = (String) conf.getProperty("mailSmtpHost");
			_smtpSocketFactoryPort = (String) conf.getProperty("mailSmtpSocketFactoryPort");
			_smtpAuth = (String) conf.getProperty("mailSmtpAuth");
			_smtpPort = (String) conf.getProperty("mailSmtpPort");
			_mailUserName = (String) conf.getProperty("mailUsername");
			_mailPassword = (String) conf.getProperty("mailPassword");
			_mailFrom = (String) conf.getProperty("mailFrom");
			_mailTo = (String) conf.getProperty("mailTo");
			_mailToCC = (String) conf.getProperty("mailToCc");
			_mailToBCC = (String) conf.getProperty("mailToBcc");
			_mailSubject = (String) conf.getProperty("mailSubject");
			_mailText = (String) conf.getProperty("mailText");
				
			// Replaces the props built by the static block with one made from the new field
			// values.
			setEmailServerProperties();

		} catch (IOException ex) {
			
			gov.va.ccrs.helpers.LogHelper.Log(Level.ERROR, ex);

		} catch (Exception e) {

			gov.va.ccrs.helpers.LogHelper.Log(Level.ERROR, e);

		} finally {

			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					gov.va.ccrs.helpers.LogHelper.Log(Level.ERROR, e);
				}
			}
		}
	}
}
