/*
 * Lists a procedure's declared parameters from the SQL Server catalog, aliasing each column to the
 * name SysParameter maps, one row per parameter.
 */
package gov.va.ccrs.services.repository;

import gov.va.ccrs.services.storedprocedure.SysParameter;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;

public interface SysParameterRepository extends CrudRepository<SysParameter, Long>{
	
	/**
	 * object_id yields NULL for an unknown name, and a comparison with NULL matches nothing, so an
	 * unknown procedure gives an empty list.
	 */
	@Query(value = "select 'Parameter_id' = parameter_id, "
				+ "'Parameter_name' = name, "
				+ "'Parameter_type' = type_name(user_type_id), "
				+ "'Max_length' = max_length, "
				+ "'Is_output' = is_output, "
				+ "'Scale' = OdbcScale(system_type_id, scale), "
				+ "'Parameter_order' = parameter_id "
				+ "from sys.parameters where object_id = object_id(:spName)",
			nativeQuery=true)
	List<SysParameter> findBySpName(@Param("spName") String spName);

}
