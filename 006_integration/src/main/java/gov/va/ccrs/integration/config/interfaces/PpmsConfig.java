package gov.va.ccrs.integration.config.interfaces;

import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

/**
 * Binds the ppms.* keys from the same config.properties. Relaxed binding matches keys by setter
 * name, so MaxRetries is set through ppms.max-retries or ppms.maxRetries.
 */
@Component
@PropertySource("file:${spring.config.location}/config.properties")
@ConfigurationProperties("ppms")
public class PpmsConfig implements CcrsConfigProperties {

    private String ppmsUrl;

    private String ppmsService;

    /**
     * Stays 0 when the key is absent.
     */
    private int MaxRetries;

    /**
     * Kept as raw text; nothing here converts it to a boolean.
     */
    private String UseStaticValues;

    /**
     * @return the ppmsUrl
     */
    public String getPpmsUrl() {
        return ppmsUrl;
    }

    /**
     * @param ppmsUrl the ppmsUrl to set
     */
    public void setPpmsUrl(String ppmsUrl) {
        this.ppmsUrl = ppmsUrl;
    }

    /**
     * @return the ppmsService
     */
    public String getPpmsService() {
        return ppmsService;
    }

    /**
     * @param ppmsService the ppmsService to set
     */
    public void setPpmsService(String ppmsService) {
        this.ppmsService = ppmsService;
    }

    /**
     * @return the maxRetries
     */
    public int getMaxRetries() {
        return MaxRetries;
    }

    /**
     * @param maxRetries the maxRetries to set
     */
    public void setMaxRetries(int maxRetries) {
        MaxRetries = maxRetries;
    }

    /**
     * @return the useStaticValues
     */
    public String getUseStaticValues() {
        return UseStaticValues;
    }

    /**
     * @param useStaticValues the useStaticValues to set
     */
    public void setUseStaticValues(String useStaticValues) {
        UseStaticValues = useStaticValues;
    }

}
