/*
 * Wraps JPA's StoredProcedureQuery for the repository layer. createStoredProcedureParameter builds
 * typed parameters from text, and createSpQuery registers them on a query for a named procedure.
 * The execution methods either read the COUNT output or fetch the result rows. Result rows are
 * rewritten so that each value carries its column name, using column metadata supplied by the
 * caller.
 */
package gov.va.ccrs.services.util;

import com.microsoft.sqlserver.jdbc.SQLServerException;

import gov.va.ccrs.services.storedprocedure.StoredProcedureParameter;
import gov.va.ccrs.services.storedprocedure.StoredProcedureResultColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.ParameterMode;
import javax.persistence.StoredProcedureQuery;

public class StoredProcedureCallHelper {
	
	
	private EntityManager em;
	
	public StoredProcedureCallHelper(EntityManager entityManager) {
		this.em = entityManager;
	}
	
	 private StoredProcedureQuery createSpQuery(String spName,
			List<StoredProcedureParameter> parameters){
		 		
		StoredProcedureQuery spQuery = 
					em.createStoredProcedureQuery(spName);
			
			if(parameters == null 
					|| parameters.isEmpty()){
				
				return spQuery;
			}else{
				
				parameters.forEach(
						
						x -> {
						
							// IN parameters are registered and bound to their value, OUT
							// parameters are only registered, and INOUT or REF_CURSOR entries are
							// skipped.
							if(x.getMode() == ParameterMode.IN) {
						
								spQuery.registerStoredProcedureParameter(
												x.getName()
												, x.getDataType()
												, x.getMode());
							
								spQuery.setParameter(x.getName(), x.getValue());
							
							}
							else if(x.getMode() == ParameterMode.OUT){
								
								spQuery.registerStoredProcedureParameter(
										x.getName()
										, x.getDataType()
										, x.getMode());
							}
						}
				);
			}
			
			return spQuery;			
	}
	 
	public Object executeSpAndReturnOutput(String spName
			, List<StoredProcedureParameter> parameters)
			throws SQLServerException, Exception{
		
		 StoredProcedureQuery spQuery = createSpQuery(spName, parameters);
		
			spQuery.execute();
			
			// The output is read by the fixed name COUNT, so the parameter list must include an
			// OUT parameter of that name.
			return spQuery.getOutputParameterValue("COUNT");
			
		
	}
	
	 public <T> List<T> getStoredProcedureResultList(String spName
	    		, List<StoredProcedureParameter> parameters
	    		, List<StoredProcedureResultColumn> spResultCols)
	    		throws SQLServerException, Exception{
	    	
	    	StoredProcedureQuery spQuery = createSpQuery(spName, parameters);
	        
			// getResultList runs the procedure; each row holds values in result-set column order, and a
			// result set of one column gives each row as its single value.
			List<Object[]> list = new ArrayList<>();
			spQuery.getResultList().forEach(row -> list.add(row instanceof Object[] ? (Object[]) row : new Object[] {row}));
			
			//map results from object arrays to names 
			List<T> mappedList = (List<T>) mapResultListToSpCols(list, spResultCols);
			
			return mappedList;
	    }
	 
	
	/**
	 * Prefixes every value in place with its column name and a colon, pairing value j with column
	 * j of spResultCols; with columns REFERRAL_NUMBER and STATUS, the row {42, OPEN} becomes
	 * {REFERRAL_NUMBER:42, STATUS:OPEN}. Values become strings, a null value becomes NAME:null,
	 * and a row longer than the column list throws IndexOutOfBoundsException.
	 */
	private List<Object[]> mapResultListToSpCols(List<Object[]> resultList
	    		, List<StoredProcedureResultColumn> spResultCols){
	    	
	    	for(int i=0; i < resultList.size(); i++){
	    		
	    		Object[] resultRow = resultList.get(i);
	    		
	    		for(int j =0 ;j < resultRow.length; j++){
	    			
	    			String colNamePrefix = spResultCols.get(j).getName()+":";
	    			resultRow[j] = colNamePrefix+resultRow[j]; 
	    			
	    		}
	    		
	    		resultList.set(i,resultRow);
	    				
	    	}
	    	
	    	return resultList;
	    		
	}
	 
	
	public static StoredProcedureParameter createStoredProcedureParameter (
			String parameterName
			,String parameterValue
			,ParameterMode paramMode) throws SQLServerException, Exception {
    	
    	// The map pairs a Java type with the converted value. The loop copies each entry in turn,
    	// so with several entries the last one visited wins, and with none the parameter keeps no
    	// name, type or mode.
    	Map<Class<?>, Object> dataTypeValue = DataTypeUtil.getDataTypeValue(parameterValue);
    	
    	StoredProcedureParameter spParam = new StoredProcedureParameter();
    	
    	dataTypeValue.forEach((k,v)->{
    		spParam.setDataType(k); 
    		spParam.setValue(v);
    	    spParam.setName(parameterName);
    	    spParam.setMode(paramMode);
    	});
    	
		
		return spParam;
		
	}
	
}
