/*
 * Builds the Central Fee report through DBUtil2.getReports with a procedure name, a settings key
 * and the settings, then may mail a notice. Any exception, from the report or the mail, is logged
 * and rethrown with code -1.
 */
package gov.va.ccrs.centralFee.generation;

import gov.va.ccrs.centralFee.util.DBUtil2;
import gov.va.ccrs.centralFee.util.LogHelper;
import gov.va.ccrs.centralFee.util.SendMailNoAuthentication;
import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;
import gov.va.ccrs.interfaces.executor.CcrsInterfaceExecutable;
import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;

import org.apache.log4j.Level;

/**
 * Batch job that writes the Central Fee report file, run through the interface executor.
 */
public class CentralFeeFileGeneration implements CcrsInterfaceExecutable {

	@Override
	public String run(String[] args, CcrsConfigProperties conf) throws CcrsInterfaceExecutionException {

		try {
			LogHelper.Log(Level.INFO, "Running Central Fee - Getting Report...");
			// The second argument is a key into conf; ReportSettings maps it to the file name
			// prefix CentralFee_.
			DBUtil2.getReports("Build_CentralFee_Report", "CentralFeeCombined", conf);
			LogHelper.Log(Level.INFO, "Getting Report Completed successfully.");
			// Mail is sent only after the report is written, and only when the first argument
			// starts with "va".
			if (args.length > 0 && args[0].startsWith("va")) {
				// withConfigObject comes first so that notifyEmail sends with conf's mail
				// settings; a mail failure still fails the job although the report is already
				// written.
				SendMailNoAuthentication.withConfigObject(conf);
				SendMailNoAuthentication.notifyEmail();
			}
			return "Completed";
		} catch (Exception ex) {
			LogHelper.Log(Level.ERROR, ex);
			throw new CcrsInterfaceExecutionException(ex.getMessage(), ex, -1);
		}
	}

}
