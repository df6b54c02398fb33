package gov.va.ccrs.stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import javax.mail.internet.MimeMessage;

/**
 * Stand-in for the mail servers: GreenMail with SMTP and SMTPS, one account for the senders that
 * authenticate, and every received message printed. SMTPS uses GreenMail's own certificate, which
 * the build copies to stubs/hosts/target/greenmail.p12 for the clients' trust store.
 *
 * Run: MailServerStandIn smtpPort smtpsPort user password
 */
public class MailServerStandIn {

	public static void main(String[] args) throws Exception {
		GreenMail greenMail = null;
		try {
			greenMail = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2], args[3]);
		} catch (IllegalStateException e) {
			// A port in use: the server that did start would keep this JVM alive.
			e.printStackTrace();
			System.exit(1);
		}
		System.out.println("Mail server stand-in: SMTP on port " + args[0] + ", SMTPS on port " + args[1]
				+ "; each copy received is printed, one per recipient");
		// GreenMail lists the copies by mailbox, so a new one can come before those already printed.
		Set<MimeMessage> printed = Collections.newSetFromMap(new IdentityHashMap<>());
		while (true) {
			for (MimeMessage mail : greenMail.getReceivedMessages()) {
				if (!printed.add(mail)) {
					continue;
				}
				System.out.println("Received: subject [" + mail.getSubject() + "] from " + Arrays.toString(mail.getFrom())
						+ " to " + Arrays.toString(mail.getHeader("To")) + " cc " + Arrays.toString(mail.getHeader("Cc"))
						+ " text [" + String.valueOf(mail.getContent()).trim() + "]");
			}
			Thread.sleep(500);
		}
	}

	public static GreenMail start(int smtpPort, int smtpsPort, String user, String password) {
		GreenMail greenMail = new GreenMail(new ServerSetup[] {new ServerSetup(smtpPort, null, ServerSetup.PROTOCOL_SMTP),
				new ServerSetup(smtpsPort, null, ServerSetup.PROTOCOL_SMTPS)});
		greenMail.setUser(user, user, password);
		greenMail.start();
		return greenMail;
	}
}
