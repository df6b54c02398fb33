/*
 * Runs the FMS report build, either standalone through main, using properties-file settings, or
 * through run, which passes the executor's configuration on to DBUtil2. Both paths call the
 * Build_FMS_Report procedure. Its first result set overwrites, and its second is appended to, the
 * file named by the FMSCombined setting plus an MMddyyyy date stamp. Only run can send a
 * notification mail afterwards.
 */
package gov.va.ccrs.fms;

import gov.va.ccrs.fms.util.DBUtil2;
import gov.va.ccrs.fms.util.LogHelper;
import gov.va.ccrs.fms.util.SendMailNoAuthentication;
import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;
import gov.va.ccrs.interfaces.executor.CcrsInterfaceExecutable;
import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;
import gov.va.ccrs.main.CfeeConfig;

import org.apache.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FmsFileGeneration implements CcrsInterfaceExecutable {

	final private static Logger logger = LogManager.getLogger(FmsFileGeneration.class);

	public static void main(String[] args) {

		logger.trace("Calling the Stored procedure ResultSet");

		try {

			@SuppressWarnings("unused")
			CfeeConfig config = new CfeeConfig();

			// A null configuration leaves DBUtil2 reading its connection and file settings from
			// the properties file.
			DBUtil2.getReports("Build_FMS_Report", "FMSCombined", null);

		} catch (Exception e) {
			LogHelper.Log(Level.ERROR, e);
		}

		logger.trace("Generated output files for Stored Procedure ResultSets.");
	}

	@Override
	public String run(String[] args, CcrsConfigProperties conf)
			throws CcrsInterfaceExecutionException {

		try {
			LogHelper.Log(Level.INFO, "Running CCRMain - Getting Report...");
			DBUtil2.getReports("Build_FMS_Report", "FMSCombined", conf);
			LogHelper.Log(Level.INFO, "Getting Report Completed successfully.");
			// Mail is sent only when a first argument exists and begins with "va". With no
			// arguments, the length test stops the check before args[0] is read.
			if (args.length > 0 && args[0].startsWith("va")) {
				SendMailNoAuthentication.withConfigObject(conf);
				SendMailNoAuthentication.notifyEmail();
			}
			return "Completed";
		} catch (Exception ex) {
			ex.printStackTrace();
			LogHelper.Log(Level.ERROR, ex);
			throw new CcrsInterfaceExecutionException(ex.getMessage(), ex, -1);
		}

	}

}
