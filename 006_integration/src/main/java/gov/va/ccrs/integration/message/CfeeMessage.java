/*
 * Carries only the fields of SftpFileMessage, whose toString prints CfeeMessage as its class name.
 */
package gov.va.ccrs.integration.message;

public class CfeeMessage extends SftpFileMessage {

	public CfeeMessage() {//required for Jackson serde

	}
}
