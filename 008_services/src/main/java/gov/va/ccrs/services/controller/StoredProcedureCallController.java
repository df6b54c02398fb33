/*
 * Exposes two HTTP endpoints over a fixed allow list of four SQL Server reporting procedures.
 * /callSp turns every request parameter except spName into an input parameter and adds an output
 * parameter named COUNT. It then fetches the procedure's first-result-set column metadata and
 * returns the rows as JSON through StoredProcedureCallRepository. /spParams returns the
 * procedure's declared parameters as JSON through SysParameterRepository. Both endpoints check the
 * name against the allow list before touching the database, and both turn failures into response
 * text instead of letting them propagate.
 */
package gov.va.ccrs.services.controller;

import com.microsoft.sqlserver.jdbc.SQLServerException;

import gov.va.ccrs.services.repository.StoredProcedureCallRepository;
import gov.va.ccrs.services.repository.SysParameterRepository;
import gov.va.ccrs.services.storedprocedure.StoredProcedureParameter;
import gov.va.ccrs.services.storedprocedure.StoredProcedureResultColumn;
import gov.va.ccrs.services.storedprocedure.SysParameter;
import gov.va.ccrs.services.util.ConverterUtil;
import gov.va.ccrs.services.util.StoredProcedureCallHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.persistence.ParameterMode;

import org.hibernate.exception.GenericJDBCException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.util.HtmlUtils;

@Controller    // This means that this class is a Controller
public class StoredProcedureCallController {
	
	@Autowired
	private StoredProcedureCallRepository storedProcedureCallRepository;
	
	@Autowired
	private SysParameterRepository sysParameterRepository;
	
	/**
	 * Every request parameter lands in the map, so the procedure's own parameters arrive as keys
	 * beside spName; for example,
	 * ?spName=ccra.REFERRALS_PAID_ACTUALS_BY_DECISION_DATES&START=a&END=b yields input parameters
	 * START and END.
	 */
	@RequestMapping(path="/callSp")
	@ResponseBody // Means the return value is the response
    public String callSp(@RequestParam(required =true) Map<String, String> params) {
    	
    	String result = null;
    	String spName = null;
    	List<StoredProcedureParameter> paramList = new ArrayList<>();
    	List<StoredProcedureResultColumn> resultColumns;
    	
    	try{
    		
    		for(Map.Entry<String, String> entry:params.entrySet()){
            	
            	// The key spName is taken out as the procedure name, not passed as a parameter; if
            	// no such key is sent, spName stays null.
            	if(entry.getKey()!= null && entry.getKey().equals("spName")) {
            		
            		spName = entry.getValue();
            		
            	}else {
            		// Each value arrives as text, and createStoredProcedureParameter derives both
            		// the Java type it is registered with and the converted value from that text.
            		paramList.add(StoredProcedureCallHelper.createStoredProcedureParameter(entry.getKey(), entry.getValue(), ParameterMode.IN));
            	}
        	    
        	}
            
            //restricting stored procedures that can be called 
            String[] authorizedSp = {
            		"ccra.REFERRALS_ORPHANED_BY_REFERRAL_NUMBER_RANGE"
            		, "ccra.REFERRALS_ORPHANED_BY_EXPIRATION_DATE_RANGE"
            		, "ccra.REFERRALS_PAID_ACTUALS_BY_DECISION_DATES"
            		, "ccra.REFERRALS_PAID_ACTUALS_BY_REFERRAL_NUMBER_RANGE"
            };
            // A missing spName is refused too: the list holds no null, so contains(null) is false
            // and the reply reads Not authorized to call [null]. The name is escaped because it is
            // echoed back into the response.
            if(!Arrays.asList(authorizedSp).contains(spName)) {
            	
            	return "Not authorized to call ["+(spName == null ? null : HtmlUtils.htmlEscape(spName))+"]";
            }
            
            //Add the output parameter 
            
            paramList.add(StoredProcedureCallHelper.createStoredProcedureParameter("COUNT", String.valueOf(0), ParameterMode.OUT));
            
            //prepare the result column list. That is to map result columns 
            //from the list of object arrays to their respective names 
            
            //getting the result column metadata
            
            resultColumns = this.storedProcedureCallRepository.extractStoredProcedureMetadata(spName);
            
            //call stored procedure implementation 
            result = this.storedProcedureCallRepository.getStoredProcedureResult(spName, paramList, resultColumns);
    		
		}
		catch (GenericJDBCException gje) {
			// Driver and Hibernate errors go back to the client as message text, HTML-escaped since it
			// can hold request values.
			result = HtmlUtils.htmlEscape(gje.getMessage());
		}
		catch (SQLServerException sse){
			// A driver exception that reaches here directly is answered the same way as the
			// Hibernate wrapper above.
			result = HtmlUtils.htmlEscape(sse.getMessage());	
		}
    	catch (Exception e) {
    		// Any other failure is printed to standard error, then reduced to its deepest cause,
    		// so a persistence exception wrapping a driver exception reports only the driver's
    		// exception.
    		e.printStackTrace();
    		Throwable cause = e;
        	
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            
            // toString puts the exception's class name before its message.
            result = HtmlUtils.htmlEscape(cause.toString());
    	}
        
        // Null when the repository returned null instead of JSON.
        return result;
    }
    
    /**
     * Uses the same four-name allow list as callSp, so adding a procedure means editing both
     * arrays.
     */
    @RequestMapping(path="/spParams")
    @ResponseBody
    public String getSpParameters(@RequestParam(required =true) String spName) {
    	
    	String result = null;
    	
    	List<SysParameter> paramList = null;
    	
    	try{
       	
        	//restricting stored procedures whose parameters can be listed 
            String[] authorizedSp = {
            		"ccra.REFERRALS_ORPHANED_BY_REFERRAL_NUMBER_RANGE"
            		, "ccra.REFERRALS_ORPHANED_BY_EXPIRATION_DATE_RANGE"
            		, "ccra.REFERRALS_PAID_ACTUALS_BY_DECISION_DATES"
            		, "ccra.REFERRALS_PAID_ACTUALS_BY_REFERRAL_NUMBER_RANGE"
            };
            if(!Arrays.asList(authorizedSp).contains(spName)) {
            	
            	return "Not authorized to get parameter list "
            			+ "of stored procedure ["+(spName == null ? null : HtmlUtils.htmlEscape(spName))+"]";
            }
            
            // Each row describes one declared parameter; a procedure with no parameters yields an
            // empty list, which passes the null check and is serialized.
            paramList = this.sysParameterRepository.findBySpName(spName);
            
            if(paramList == null) {
            	return null;
            }
            
            result = ConverterUtil.listToJson(paramList);
    		
		}
		catch (GenericJDBCException gje) {
			// Failures are returned as message text, using the deepest cause's text for anything
			// other than GenericJDBCException.
			result = gje.getMessage();
		}
    	catch (Exception e) {
    		e.printStackTrace();
    		Throwable cause = e;
        	
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            
            result = cause.toString();
    	}
        
        return result;
    }

}
