/*
 * Supplies job settings from a HashMap and overrides getProperty to look keys up directly instead
 * of through getters. Every value is a string, so ports and flags stay text.
 */
package gov.va.ccrs.centralFee;

import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings that the integration service hands to the Central Fee jobs, here from a map.
 */
public class ReportSettings extends HashMap<String, Object> implements CcrsConfigProperties {

	private static final long serialVersionUID = 1L;

	public ReportSettings(String filePath) {
		// Two putAll calls are needed because Map.of takes at most ten pairs; callers can put keys
		// afterwards to change a setting, as the mail tests do with the ports.
		putAll(Map.of("sqlServername", "localhost", "sqlUsername", "sa", "sqlPassword", "ccrs", "sqlDatabaseName",
				"centralfee", "filePath", filePath, "CentralFeeCombined", "CentralFee_", "mailUsername", "ccrs",
				"mailPassword", "ccrs"));
		putAll(Map.of("mailSmtpHost", "localhost", "mailSmtpSocketFactoryPort", "13465", "mailSmtpAuth", "false",
				"mailSmtpPort", "13465", "mailFrom", "ccrs@localhost", "mailTo", "report.office@localhost", "mailToCc",
				"supervisor@localhost", "mailSubject", "Report generated", "mailText", "The report file was generated."));
	}

	@Override
	public Object getProperty(String name) {
		// An unknown key gives null, just as the default lookup does for a missing getter.
		return get(name);
	}
}
