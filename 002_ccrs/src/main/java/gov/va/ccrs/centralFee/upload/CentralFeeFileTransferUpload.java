/*
 * Adapts the shared upload transfer to the interface-executor contract: returns "Completed" when
 * uploadFiles returns, otherwise logs the exception and rethrows it with result code -1.
 */
package gov.va.ccrs.centralFee.upload;

import gov.va.ccrs.centralFee.util.LogHelper;
import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;
import gov.va.ccrs.interfaces.executor.CcrsInterfaceExecutable;
import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;
import gov.va.ccrs.main.CCRSFileTransfer;

import org.apache.log4j.Level;

/**
 * Uploads the Central Fee files, run through the interface executor. The transfer settings come
 * from config.properties.
 */
public class CentralFeeFileTransferUpload implements CcrsInterfaceExecutable {

	@Override
	public String run(String[] args, CcrsConfigProperties conf) throws CcrsInterfaceExecutionException {

		try {
			CCRSFileTransfer.uploadFiles();
			return "Completed";
		} catch (Exception ex) {
			LogHelper.Log(Level.ERROR, ex);
			// The original exception stays as the cause and its message is reused, so the executor
			// sees the underlying failure.
			throw new CcrsInterfaceExecutionException(ex.getMessage(), ex, -1);
		}
	}

}
