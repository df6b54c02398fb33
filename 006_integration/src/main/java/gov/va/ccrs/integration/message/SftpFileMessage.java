/*
 * Holds a found file's name, modification time and operation. Jackson reads and writes these
 * through the annotated fields, so a subclass needs only a no-argument constructor.
 * KafkaJobsTest's CCRA record round-trips unchanged in this field order.
 */
package gov.va.ccrs.integration.message;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A file that an SFTP poll found, as its listener publishes it.
 */
public abstract class SftpFileMessage {

	@JsonProperty
	private String fileName;
	@JsonProperty
	private long lastModified;
	@JsonProperty
	private String operation;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	@Override
	public String toString() {
		// getClass gives the runtime subclass, so every message type prints its own name.
		return getClass().getSimpleName() + " [fileName=" + fileName + ", lastModified=" + lastModified
				+ ", operation=" + operation + "]";
	}
}
