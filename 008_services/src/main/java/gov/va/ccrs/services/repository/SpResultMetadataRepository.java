/*
 * Asks SQL Server to describe the first result set a procedure would return, without running it,
 * giving one row per column with its ordinal, name and SQL type.
 */
package gov.va.ccrs.services.repository;

import gov.va.ccrs.services.storedprocedure.StoredProcedureResultColumn;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;

public interface SpResultMetadataRepository extends CrudRepository<StoredProcedureResultColumn, Long>{
	
	/**
	 * The helper pairs these rows with result values by list position, so their order decides
	 * which name labels which value.
	 */
	@Query(value = "SELECT column_ordinal,name, system_type_name"
			+ "  FROM sys.dm_exec_describe_first_result_set(:spName, null, 0)",
			nativeQuery = true)
	List<StoredProcedureResultColumn> getStoredProcedureResultMetadata(@Param("spName") String spName);
	

}
