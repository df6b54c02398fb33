/*
 * Carries a batch id and a resume flag as JSON; the flag stays false unless the two-argument
 * constructor sets it.
 */
package gov.va.ccrs.integration.message;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BatchProcessingMessage {

	@JsonProperty
	private boolean isResume = false;

	@JsonProperty
	private String batchId;

	BatchProcessingMessage() {} //needed for Jackson serde to work correctly

	public BatchProcessingMessage(String batchId) {
		this(batchId, false);
	}

	public BatchProcessingMessage(String batchId, boolean isResume) {
		this.isResume = isResume;
		this.batchId = batchId;
	}

	public String batchId() {
		return batchId;
	}

	/**
	 * Ignored because Jackson would name this getter's property "resume", apart from the field's
	 * "isResume", and so would write a second JSON property.
	 */
	@JsonIgnore
	public boolean isResume() {

		return isResume;
	}

	@Override
	public String toString() {
		return "BatchProcessingRequest [batchId=" + batchId + ", isResume=" + isResume + "]";
	}
}
