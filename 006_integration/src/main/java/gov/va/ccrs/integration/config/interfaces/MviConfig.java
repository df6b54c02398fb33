/*
 * Holds the mvi-prefixed settings, bound by Spring Boot from config.properties in the directory
 * named by spring.config.location. It exposes them through the CcrsConfigProperties type to code
 * that needs the service's WSDL location and service name.
 */
package gov.va.ccrs.integration.config.interfaces;

import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Component
@PropertySource("file:${spring.config.location}/config.properties")
@ConfigurationProperties("mvi")
public class MviConfig implements CcrsConfigProperties {

    /**
     * Filled through its setter from mvi.wsdlLocation, or from a relaxed form such as
     * mvi.wsdl-location.
     */
    private String wsdlLocation;

    private String serviceName;

    /**
     * @return the wsdlLocation
     */
    public String getWsdlLocation() {
        return wsdlLocation;
    }

    /**
     * @param wsdlLocation the wsdlLocation to set
     */
    public void setWsdlLocation(String wsdlLocation) {
        this.wsdlLocation = wsdlLocation;
    }

    /**
     * @return the serviceName
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * @param serviceName the serviceName to set
     */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
