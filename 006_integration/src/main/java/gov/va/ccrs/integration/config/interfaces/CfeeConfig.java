/*
 * Spring creates one bean for this class and binds the cfee-prefixed keys into it. Besides the
 * report and SFTP fields it inherits, the bean carries the report file's name prefix, read through
 * getCentralFeeCombined. Startup fails when the file named in @PropertySource cannot be found.
 */
package gov.va.ccrs.integration.config.interfaces;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

/**
 * Binds the cfee.* keys from config.properties in the directory named by spring.config.location: the
 * Central Fee SFTP folder and the settings of its report.
 */
@Component
@PropertySource("file:${spring.config.location}/config.properties")
@ConfigurationProperties("cfee")
public class CfeeConfig extends ReportInterfaceConfig {

    /**
     * The report file's name before its date.
     */
    private String CentralFeeCombined;

    public String getCentralFeeCombined() {
        return CentralFeeCombined;
    }

    public void setCentralFeeCombined(String centralFeeCombined) {
        CentralFeeCombined = centralFeeCombined;
    }
}
