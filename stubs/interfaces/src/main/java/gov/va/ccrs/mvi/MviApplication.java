package gov.va.ccrs.mvi;

import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;
import gov.va.ccrs.interfaces.executor.CcrsInterfaceExecutable;
import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;

/**
 * Stand-in for the MVI lookup job, which calls the outside MVI service: it checks the environment,
 * database instance and patient key that the caller passes, and names them in its status.
 */
public class MviApplication implements CcrsInterfaceExecutable {

	@Override
	public String run(String[] args, CcrsConfigProperties conf) throws CcrsInterfaceExecutionException {
		if (conf == null || args.length < 3 || args[0] == null || args[1] == null || args[2] == null || args[2].isEmpty()) {
			throw new CcrsInterfaceExecutionException("MVI job needs an environment, a database instance and a patient key",
					null, 1);
		}
		return "MVI lookup of patient " + args[2] + " done (environment " + args[0] + ", database " + args[1] + ")";
	}
}
