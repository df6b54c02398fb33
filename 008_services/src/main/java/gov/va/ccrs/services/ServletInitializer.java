/*
 * Lets a servlet container start the application from a deployed archive, pointing the builder at
 * the same configuration class the main method uses.
 */
package gov.va.ccrs.services;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

public class ServletInitializer extends SpringBootServletInitializer {

	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
		return application.sources(CcrsServicesApplication.class);
	}

}
