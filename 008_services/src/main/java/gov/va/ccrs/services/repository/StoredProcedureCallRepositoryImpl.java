/*
 * Implements the two-step contract by delegating. Column metadata comes from
 * SpResultMetadataRepository's native query. Execution goes through a StoredProcedureCallHelper
 * built over the injected EntityManager, and ConverterUtil turns the helper's rows into JSON.
 */
package gov.va.ccrs.services.repository;

import com.microsoft.sqlserver.jdbc.SQLServerException;

import gov.va.ccrs.services.storedprocedure.StoredProcedureParameter;
import gov.va.ccrs.services.storedprocedure.StoredProcedureResultColumn;
import gov.va.ccrs.services.util.ConverterUtil;
import gov.va.ccrs.services.util.StoredProcedureCallHelper;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class StoredProcedureCallRepositoryImpl implements StoredProcedureCallRepository {
	
	@PersistenceContext
	private EntityManager entityManager;
	
	@Autowired
	private SpResultMetadataRepository spMetadataRepository;

	@Override
	public String getStoredProcedureResult(String spName, List<StoredProcedureParameter> parameters, List<StoredProcedureResultColumn> spResultCols)
			throws SQLServerException, Exception {
		
		// A new helper is built per call; it holds nothing but the EntityManager, which Spring
		// injects as a shared proxy.
		StoredProcedureCallHelper spCall= new StoredProcedureCallHelper(entityManager);
		
		List<Object> result = null;
		
			result = spCall.getStoredProcedureResultList(spName, parameters, spResultCols);
        
        
        // A null list from the helper gives a null result rather than an empty JSON array.
        if(result != null) {
        	
        	return ConverterUtil.mappedListToJson(result);
        }
		
		return null;
	}

	@Override
	public List<StoredProcedureResultColumn> extractStoredProcedureMetadata(String spName)
			throws SQLServerException, Exception {

		List<StoredProcedureResultColumn> result = null;
		
		 result = spMetadataRepository.getStoredProcedureResultMetadata(spName);
		 
		 // Both branches return the repository's value; Spring Data list queries give an empty
		 // list rather than null when nothing matches.
		 if(result !=null) {
			 return result;
		 }
		
		return null;
	}

}
