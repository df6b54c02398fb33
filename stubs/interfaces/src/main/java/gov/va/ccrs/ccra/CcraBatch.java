package gov.va.ccrs.ccra;

import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;
import gov.va.ccrs.interfaces.executor.CcrsInterfaceExecutable;
import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;

/**
 * Stand-in for the CCRA batch job, which loads CCRA files into the outside CCRA systems: it checks the
 * environment and database instance that the caller passes, and names them in its status.
 */
public class CcraBatch implements CcrsInterfaceExecutable {

	@Override
	public String run(String[] args, CcrsConfigProperties conf) throws CcrsInterfaceExecutionException {
		if (conf == null || args.length < 2 || args[0] == null || args[1] == null) {
			throw new CcrsInterfaceExecutionException("CCRA batch needs an environment and a database instance", null, 1);
		}
		return "CCRA batch processed (environment " + args[0] + ", database " + args[1] + ")";
	}
}
