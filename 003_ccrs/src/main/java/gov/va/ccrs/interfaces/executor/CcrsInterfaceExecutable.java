/*
 * The single method an interface job implements; in this code jobs return "Completed" on success
 * and throw with a result code on failure.
 */
package gov.va.ccrs.interfaces.executor;

import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;

/**
 * A CCRS interface job that the integration service runs with its arguments and settings.
 */
public interface CcrsInterfaceExecutable {

	String run(String[] args, CcrsConfigProperties conf) throws CcrsInterfaceExecutionException;

}
