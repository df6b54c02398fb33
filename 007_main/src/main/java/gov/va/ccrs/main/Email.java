/*
 * Holds one notification mail as plain mutable fields with no checks, each null until set. The
 * tests pass one to SendMail.notifyEmail and SendMailNoAuthentication.notifyEmail, and an Email
 * left without CC and BCC reaches its To address only.
 */
package gov.va.ccrs.main;

/**
 * One notification mail: the sender's credentials, the addresses, the subject and the body.
 */
public class Email {

	/**
	 * userName and password are set for SendMail, which authenticates; the no-authentication test
	 * leaves them null.
	 */
	private String userName;
	private String password;
	private String from;
	private String to;
	private String toCC;
	private String toBCC;
	private String subject;
	private String bodyText;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getToCC() {
		return toCC;
	}

	public void setToCC(String toCC) {
		this.toCC = toCC;
	}

	public String getToBCC() {
		return toBCC;
	}

	public void setToBCC(String toBCC) {
		this.toBCC = toBCC;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBodyText() {
		return bodyText;
	}

	public void setBodyText(String bodyText) {
		this.bodyText = bodyText;
	}
}
