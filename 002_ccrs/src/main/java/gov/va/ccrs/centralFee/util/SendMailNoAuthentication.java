/*
 * Sends a plain-text email over SMTP using settings held in static fields. The static initializer
 * fills those fields from PropertiesHelper when the class loads, and withConfigObject can later
 * overwrite them from a CcrsConfigProperties object. Both loaders finish by calling
 * setEmailServerProperties, which copies the server settings into props. notifyEmail then builds a
 * session from props and a message from the address and text fields, so the last loader to run
 * decides what is sent.
 */
package gov.va.ccrs.centralFee.util;

import gov.va.ccrs.helpers.LogHelper;
import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Level;

public class SendMailNoAuthentication {	

	/**
	 * These fields are shared by all callers and replaced wholesale by each loader.
	 */
	private static String _smtpHost;
	private static String _smtpSocketFactoryPort;
	private static String _smtpAuth;
	private static String _smtpPort;
	private static String _mailFrom;
	private static String _mailTo;
	private static String _mailToCC;
	private static String _mailToBCC;
	private static String _mailSubject;
	private static String _mailText;

	/**
	 * A new Properties object is assigned on each rebuild rather than the old one being changed.
	 */
	private static Properties props;

	static {
		InputStream input = null;
		try {
			LogHelper.Log(Level.INFO, "Tryig to read mail properties using PropertiesHelper");			
			
			_smtpHost = PropertiesHelper.getProperty("mail.smtp.host");
			_smtpSocketFactoryPort = PropertiesHelper.getProperty("mail.smtp.socketFactory.port");
			_smtpAuth = PropertiesHelper.getProperty("mail.smtp.auth");
			_smtpPort = PropertiesHelper.getProperty("mail.smtp.port");
			_mailFrom = PropertiesHelper.getProperty("mail.from");
			_mailTo = PropertiesHelper.getProperty("mail.to");
			_mailToCC = PropertiesHelper.getProperty("mail.to.cc");
			_mailToBCC = PropertiesHelper.getProperty("mail.to.bcc");
			_mailSubject = PropertiesHelper.getProperty("mail.subject");
			_mailText = PropertiesHelper.getProperty("mail.text");
					
			// This must follow the reads above because it copies their values. A null server
			// setting makes Properties.put throw a NullPointerException, which the generic catch
			// logs, leaving props with only the entries put before it.
			setEmailServerProperties();
			
		} catch (IOException ex) {
			LogHelper.Log(Level.ERROR, ex);
		} catch(Exception e) {
			LogHelper.Log(Level.ERROR, e);
		} finally {
			if (input != null) {
		        try {
		            input.close();
		        } catch (IOException e) {
					LogHelper.Log(Level.ERROR, e);		           
		        }
		    }
		}
	}

	private static void setEmailServerProperties() {
		props = new Properties();
		props.put("mail.smtp.host", _smtpHost);
		props.put("mail.smtp.socketFactory.port", _smtpSocketFactoryPort);
		// The connection is opened through an SSL socket factory on the socketFactory port.
		props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		props.put("mail.smtp.auth", _smtpAuth);
		props.put("mail.smtp.port", _smtpPort);

		props.put("mail.transport.protocol", "smtp");
		props.put("mail.smtp.starttls.enable", "true");
	}

	/**
	 * Sends using the settings loaded by the static initializer.
	 */
	public static void main(String[] args) {
		notifyEmail();
	}

	public static void notifyEmail() {
		// A session of its own, so that props rebuilt by withConfigObject are used.
		Session session = Session.getInstance(props);
		try {
			Message message = new MimeMessage(session);
			message.setFrom(new InternetAddress(_mailFrom));
			message.setRecipients(Message.RecipientType.TO,
					InternetAddress.parse(_mailTo));
			// CC and BCC are optional and are set only when configured.
			if (_mailToCC != null) {
				message.setRecipients(Message.RecipientType.CC,
						InternetAddress.parse(_mailToCC));
			}
			if (_mailToBCC != null) {
				message.setRecipients(Message.RecipientType.BCC,
						InternetAddress.parse(_mailToBCC));
			}
			message.setSubject(_mailSubject);
			message.setText(_mailText);
			Transport.send(message);
			System.out.println("Emails sent successfully");
		} catch (MessagingException e) {
			// Messaging failures are rethrown unchecked, so they reach the caller instead of being
			// logged.
			throw new RuntimeException(e);
		}
	}

	/**
	 * The keys here are camel-case names, not the dotted keys the static initializer reads. A
	 * non-String value fails its cast with a ClassCastException, which is logged. Fields assigned
	 * before that point keep their new values, and the rest keep their earlier ones.
	 */
	public static void withConfigObject(CcrsConfigProperties conf) {

		InputStream input = null;
		try {
			LogHelper.Log(Level.INFO, "Tryig to read properties using ConfigObject");			

			_smtpHost = (String) conf.getProperty("mailSmtpHost");

			_smtpSocketFactoryPort = (String) conf.getProperty("mailSmtpSocketFactoryPort");
			_smtpAuth = (String) conf.getProperty("mailSmtpAuth");
			_smtpPort = (String) conf.getProperty("mailSmtpPort");
			_mailFrom = (String) conf.getProperty("mailFrom");
			_mailTo = (String) conf.getProperty("mailTo");
			_mailToCC = (String) conf.getProperty("mailToCc");
			_mailToBCC = (String) conf.getProperty("mailToBcc");
			_mailSubject = (String) conf.getProperty("mailSubject");
			_mailText = (String) conf.getProperty("mailText");
					
			setEmailServerProperties();
			
		} catch (IOException ex) {
			LogHelper.Log(Level.ERROR, ex);
		} catch(Exception e) {
			LogHelper.Log(Level.ERROR, e);
		} finally {
			if (input != null) {
		        try {
		            input.close();
		        } catch (IOException e) {
					LogHelper.Log(Level.ERROR, e);		           
		        }
		    }
		}
	}
}
