/*
 * Maps one row of a result-set description to a column name and SQL type name; only name has a
 * setter.
 */
package gov.va.ccrs.services.storedprocedure;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * One column of a procedure's first result set, as sys.dm_exec_describe_first_result_set
 * describes it.
 */
@Entity
public class StoredProcedureResultColumn {

	/**
	 * column_ordinal counts from 1 within one result set, which keeps it unique there.
	 */
	@Id
	@Column(name = "column_ordinal")
	private Long columnOrdinal;

	@Column(name = "name")
	private String name;

	@Column(name = "system_type_name")
	private String systemTypeName;

	public Long getColumnOrdinal() {
		return columnOrdinal;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSystemTypeName() {
		return systemTypeName;
	}
}
