/*
 * Maps one row of a sys.parameters query onto fields that are read-only except the name. The
 * entity is also served as JSON, whose property names come from these getters.
 */
package gov.va.ccrs.services.storedprocedure;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * One declared parameter of a stored procedure, as the sys.parameters query of
 * SysParameterRepository names its columns.
 */
@Entity
public class SysParameter {

	/**
	 * In sys.parameters, parameter_id is unique within one procedure.
	 */
	@Id
	@Column(name = "Parameter_id")
	private Long parameterId;

	@Column(name = "Parameter_name")
	private String parameterName;

	@Column(name = "Parameter_type")
	private String parameterType;

	@Column(name = "Max_length")
	private Integer maxLength;

	@Column(name = "Is_output")
	private Boolean isOutput;

	@Column(name = "Scale")
	private Integer scale;

	@Column(name = "Parameter_order")
	private Integer parameterOrder;

	public Long getParameterId() {
		return parameterId;
	}

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public String getParameterType() {
		return parameterType;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public Boolean getIsOutput() {
		return isOutput;
	}

	public Integer getScale() {
		return scale;
	}

	public Integer getParameterOrder() {
		return parameterOrder;
	}
}
