/*
 * Holds one call parameter as plain mutable fields with no checks. Name, type and mode match what
 * StoredProcedureQuery.registerStoredProcedureParameter takes.
 */
package gov.va.ccrs.services.storedprocedure;

import javax.persistence.ParameterMode;

/**
 * One parameter of a stored procedure call: its name, Java type, value and mode.
 */
public class StoredProcedureParameter {

	private String name;
	private Class<?> dataType;
	private Object value;
	/**
	 * ParameterMode is the JPA enum IN, INOUT, OUT or REF_CURSOR; null until set.
	 */
	private ParameterMode mode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Class<?> getDataType() {
		return dataType;
	}

	public void setDataType(Class<?> dataType) {
		this.dataType = dataType;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public ParameterMode getMode() {
		return mode;
	}

	public void setMode(ParameterMode mode) {
		this.mode = mode;
	}
}
