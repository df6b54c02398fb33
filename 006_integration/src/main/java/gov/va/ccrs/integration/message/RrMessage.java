/*
 * Adds the file size to the SFTP fields. toString appends it, e.g. RrMessage [fileName=a,
 * lastModified=0, operation=null] [fileSize=42].
 */
package gov.va.ccrs.integration.message;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RrMessage extends SftpFileMessage {

	@JsonProperty
	private long fileSize;

	public RrMessage() {//required for Jackson serde

	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	@Override
	public String toString() {
		return super.toString() + " [fileSize=" + fileSize + "]";
	}
}
