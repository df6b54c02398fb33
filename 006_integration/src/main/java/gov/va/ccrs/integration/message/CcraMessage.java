/*
 * Carries only the fields of SftpFileMessage, whose toString prints CcraMessage as its class name.
 */
package gov.va.ccrs.integration.message;

public class CcraMessage extends SftpFileMessage {

	public CcraMessage() {//required for Jackson serde

	}
}
