/*
 * Spring creates one bean for this class and binds the fms-prefixed keys into it. Besides the
 * inherited report and SFTP fields, the bean carries the report file's prefix through
 * getFMSCombined. The file named in @PropertySource must exist when the context starts.
 */
package gov.va.ccrs.integration.config.interfaces;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

/**
 * Binds the fms.* keys from config.properties in the directory named by spring.config.location: the
 * FMS SFTP folder and the settings of its report.
 */
@Component
@PropertySource("file:${spring.config.location}/config.properties")
@ConfigurationProperties("fms")
public class FmsConfig extends ReportInterfaceConfig {

    /**
     * The report file's name before its date.
     */
    private String FMSCombined;

    public String getFMSCombined() {
        return FMSCombined;
    }

    public void setFMSCombined(String fMSCombined) {
        FMSCombined = fMSCombined;
    }
}
