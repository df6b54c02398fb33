/*
 * Runs the FMS FTP upload as an executor job. When FTPHelper.uploadFTPFiles returns true the job
 * gives Completed; a false result or any exception from it is logged at ERROR and rethrown with
 * code -1.
 */
package gov.va.ccrs.fms.upload;

import gov.va.ccrs.fms.util.LogHelper;
import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;
import gov.va.ccrs.interfaces.executor.CcrsInterfaceExecutable;
import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;
import gov.va.ccrs.main.FTPHelper;

import org.apache.log4j.Level;

/**
 * Uploads the FMS files over FTP, run through the interface executor. The transfer settings come
 * from config.properties.
 */
public class FMSFileTransferUpload implements CcrsInterfaceExecutable {

	@Override
	public String run(String[] args, CcrsConfigProperties conf) throws CcrsInterfaceExecutionException {

		try {
			if (!FTPHelper.uploadFTPFiles()) {
				throw new Exception("FMS file upload failed");
			}
			return "Completed";
		} catch (Exception ex) {
			LogHelper.Log(Level.ERROR, ex);
			// The caught exception's message becomes the job's message, e.g. FMS file upload
			// failed when the helper only returned false.
			throw new CcrsInterfaceExecutionException(ex.getMessage(), ex, -1);
		}
	}

}
