/*
 * Runs the FMS FTP download as an executor job whose whole outcome is one helper call. A true
 * result returns Completed, while a false result or any exception is logged at ERROR and rethrown
 * as a CcrsInterfaceExecutionException with code -1.
 */
package gov.va.ccrs.fms.download;

import gov.va.ccrs.fms.util.LogHelper;
import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;
import gov.va.ccrs.interfaces.executor.CcrsInterfaceExecutable;
import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;
import gov.va.ccrs.main.FTPHelper;

import org.apache.log4j.Level;

/**
 * Downloads the FMS files over FTP, run through the interface executor. The transfer settings come
 * from config.properties.
 */
public class FMSFileTransferDownload implements CcrsInterfaceExecutable {

	@Override
	public String run(String[] args, CcrsConfigProperties conf) throws CcrsInterfaceExecutionException {

		try {
			if (!FTPHelper.downloadFTPFiles()) {
				// Thrown only to reach the catch below, so a false result is logged and wrapped
				// the same way as a failure thrown by the helper.
				throw new Exception("FMS file download failed");
			}
			return "Completed";
		} catch (Exception ex) {
			LogHelper.Log(Level.ERROR, ex);
			throw new CcrsInterfaceExecutionException(ex.getMessage(), ex, -1);
		}
	}

}
