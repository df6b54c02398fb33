package gov.va.ccrs.ppms;

import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;
import gov.va.ccrs.interfaces.executor.CcrsInterfaceExecutable;
import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;

/**
 * Stand-in for the PPMS provider batch, which calls the outside PPMS service: it checks the
 * environment, database instance and batch id that the caller passes, and names them in its status.
 */
public class ppmsBatch implements CcrsInterfaceExecutable {

	@Override
	public String run(String[] args, CcrsConfigProperties conf) throws CcrsInterfaceExecutionException {
		if (conf == null || args.length < 3 || args[0] == null || args[1] == null || args[2] == null || args[2].isEmpty()) {
			throw new CcrsInterfaceExecutionException("PPMS batch needs an environment, a database instance and a batch id",
					null, 1);
		}
		return "PPMS batch " + args[2] + " processed (environment " + args[0] + ", database " + args[1] + ")";
	}
}
