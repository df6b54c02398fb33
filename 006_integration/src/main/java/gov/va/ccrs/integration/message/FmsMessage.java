/*
 * Carries only the fields of SftpFileMessage, whose toString prints FmsMessage as its class name.
 */
package gov.va.ccrs.integration.message;

public class FmsMessage extends SftpFileMessage {

	public FmsMessage() {//required for Jackson serde

	}
}
