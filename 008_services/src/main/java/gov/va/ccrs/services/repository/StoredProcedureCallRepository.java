/*
 * Contract the controller calls in two steps: first extractStoredProcedureMetadata for the column
 * list, then getStoredProcedureResult with that list to get the rows as JSON text.
 */
package gov.va.ccrs.services.repository;

import com.microsoft.sqlserver.jdbc.SQLServerException;

import gov.va.ccrs.services.storedprocedure.StoredProcedureParameter;
import gov.va.ccrs.services.storedprocedure.StoredProcedureResultColumn;

import java.util.List;

public interface StoredProcedureCallRepository{

	String getStoredProcedureResult(String spName, List<StoredProcedureParameter> parameters, List<StoredProcedureResultColumn> resultColumns) throws SQLServerException, Exception;
	
	List<StoredProcedureResultColumn> extractStoredProcedureMetadata(String spName) throws SQLServerException, Exception;
		
}
