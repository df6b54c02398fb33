/*
 * Starts the integration service by passing command-line arguments to Spring Boot, which builds
 * and runs the application context.
 */
package gov.va.ccrs.integration;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Turns on auto-configuration and scans this package and its subpackages for components.
 */
@SpringBootApplication
public class IntegrationApplication {

	
	public static void main(String[] args) {
		
		SpringApplication.run(IntegrationApplication.class, args);
	}

}
