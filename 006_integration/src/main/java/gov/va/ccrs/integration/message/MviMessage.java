/*
 * Pairs an ICN string with a numeric patient key for JSON messages; Jackson fills the fields
 * through the no-argument constructor, and other code uses the two-argument constructor or the
 * setters.
 */
package gov.va.ccrs.integration.message;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MviMessage{
	
	@JsonProperty
	private String icn;
	@JsonProperty
	private long patientKey;
	
	public MviMessage() {//required for Jackson serde
		
	}
	
	public String getIcn() {
		return icn;
	}
	
	public void setIcn(String icn) {
		this.icn = icn;
	}
	
	public long getPatientKey() {
		return patientKey;
	}
	
	public void setPatientKey(long patientKey) {
		this.patientKey = patientKey;
	}
	
	public MviMessage(String icn, long patientKey) {
		super();
		this.icn = icn;
		this.patientKey = patientKey;
	}

	@Override
	public String toString() {
		return "MviMessage [icn=" + icn + ", patientKey=" + patientKey
				+ "]";
	}
}
