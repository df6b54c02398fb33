/*
 * Starts the Spring Boot application, whose auto-configuration and component scanning assemble the
 * controllers and repositories below.
 */
package gov.va.ccrs.services;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class CcrsServicesApplication {
	
	

	public static void main(String[] args) {
		SpringApplication.run(CcrsServicesApplication.class, args);
	}

}
