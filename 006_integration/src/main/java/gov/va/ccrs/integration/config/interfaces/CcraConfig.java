package gov.va.ccrs.integration.config.interfaces;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

/**
 * Binds the ccra.* keys from config.properties in the directory named by spring.config.location: the
 * CCRA SFTP folder.
 */
@Component
@PropertySource("file:${spring.config.location}/config.properties")
@ConfigurationProperties("ccra")
public class CcraConfig extends SftpInterfaceConfig {
}
