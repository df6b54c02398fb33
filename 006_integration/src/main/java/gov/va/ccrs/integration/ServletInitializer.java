/*
 * Points an external servlet container's startup at IntegrationApplication, so a deployed archive
 * boots the same Spring context as a standalone run.
 */
package gov.va.ccrs.integration;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

public class ServletInitializer extends SpringBootServletInitializer {

    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
        return application.sources(IntegrationApplication.class);
    }

}
