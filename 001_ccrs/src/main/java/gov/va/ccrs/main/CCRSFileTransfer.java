/*
 * Sends local files to an FTP server and then fetches remote files back, using FTPHelper for both
 * transfers and emailing a notice after each transfer that reports full success. uploadFiles and
 * downloadFiles each wrap one direction between BEGIN and END log lines, while main runs both in
 * one pass. Exceptions are logged here and do not reach the caller.
 */
package gov.va.ccrs.main;

import gov.va.ccrs.helpers.LogHelper;
import gov.va.ccrs.helpers.PropertiesHelper;

import org.apache.log4j.Level;

public class CCRSFileTransfer {
	
	
	 /**
	  * Emails only when FTPHelper reports every file stored. Any exception from the transfer or
	  * the mail is caught, so the END line is always logged.
	  */
	 public static void uploadFiles() throws Exception{
		 
		 LogHelper.Log(Level.INFO, "BEGIN uploadFiles()");
		 try {			
			boolean success = false;
			
			success= FTPHelper.uploadFTPFiles();
			
			if(success){
				SendMail.notifyEmail(getEmailDataForUpload());
			}
			
		}catch (Exception e){
			LogHelper.Log(Level.ERROR, e);
		}
		 LogHelper.Log(Level.INFO, "END uploadFiles()");
	 }
	 
	 /**
	  * Mirrors uploadFiles for the download direction, with the download subject and text.
	  */
	 public static void downloadFiles() throws Exception{
		 
		 LogHelper.Log(Level.INFO, "BEGIN downloadFiles()");
		 try {			
			boolean success = false;
			
			success= FTPHelper.downloadFTPFiles();
			
			if(success){
				SendMail.notifyEmail(getEmailDataForDownload());
			}
			
		}catch (Exception e){
			LogHelper.Log(Level.ERROR, e);
		}
		 LogHelper.Log(Level.INFO, "END downloadFiles()");
	 }
	
	/**
	 * Upload and download share one try, so an exception from the upload or its email skips the
	 * download entirely.
	 */
	public static void main(String[] args) {
		
		
		try {			
			boolean success = false;
			
			success= FTPHelper.uploadFTPFiles();
			
			if(success){
				SendMail.notifyEmail(getEmailDataForUpload());
			}
			
			//Download feature
			success= FTPHelper.downloadFTPFiles();
			
			if(success){
				SendMail.notifyEmail(getEmailDataForDownload());
			}
			
			
		}catch (Exception e){
			LogHelper.Log(Level.ERROR, e);
		}
	}
	
/**
 * Credentials and recipients use the same keys as the download email; only the subject and body
 * keys differ. A failing property lookup propagates, so no mail is sent.
 */
private static Email getEmailDataForUpload() throws Exception
{
	Email email=new Email();
	email.setUserName(PropertiesHelper.getProperty("mail.username"));
	email.setPassword(PropertiesHelper.getProperty("mail.password"));
	email.setFrom(PropertiesHelper.getProperty("mail.from"));
	email.setTo(PropertiesHelper.getProperty("mail.to"));
	email.setToCC(PropertiesHelper.getProperty("mail.to.cc"));
	email.setToBCC(PropertiesHelper.getProperty("mail.to.bcc"));
	email.setSubject(PropertiesHelper.getProperty("mail.upload.subject"));
	email.setBodyText(PropertiesHelper.getProperty("mail.upload.text"));
	
	return email;
}

private static Email getEmailDataForDownload() throws Exception
{
	Email email=new Email();
	email.setUserName(PropertiesHelper.getProperty("mail.username"));
	email.setPassword(PropertiesHelper.getProperty("mail.password"));
	email.setFrom(PropertiesHelper.getProperty("mail.from"));
	email.setTo(PropertiesHelper.getProperty("mail.to"));
	email.setToCC(PropertiesHelper.getProperty("mail.to.cc"));
	email.setToBCC(PropertiesHelper.getProperty("mail.to.bcc"));
	email.setSubject(PropertiesHelper.getProperty("mail.download.subject"));
	email.setBodyText(PropertiesHelper.getProperty("mail.download.text"));
	
	return email;
}
}
