/*
 * Checked exception carrying a cause and an int code fixed at construction; the Central Fee jobs
 * always pass -1.
 */
package gov.va.ccrs.interfaces.executor.exception;

/**
 * A failed CCRS interface job; the code is logged as the job's result code.
 */
public class CcrsInterfaceExecutionException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	public CcrsInterfaceExecutionException(String message, Throwable cause, int code) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

}
