/*
 * Declares a listener container factory bean under its own name. Spring Boot's configurer builds
 * it, so it carries the spring.kafka listener and consumer settings. A listener uses it by naming
 * kafkaConcurrentListenerContainerFactory as its container factory.
 */
package gov.va.ccrs.integration.kafka.config;

import org.springframework.boot.autoconfigure.kafka.ConcurrentKafkaListenerContainerFactoryConfigurer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.config.ConcurrentKafkaListenerContainerFactory;
import org.springframework.kafka.core.ConsumerFactory;

/**
 * The container factory of the log topic's listener. Like the default one, it takes the spring.kafka
 * settings, so its listener acknowledges manually.
 */
@Configuration
public class KafkaConfig {

	@Bean
	public ConcurrentKafkaListenerContainerFactory<Object, Object> kafkaConcurrentListenerContainerFactory(
			ConcurrentKafkaListenerContainerFactoryConfigurer configurer, ConsumerFactory<Object, Object> consumerFactory) {
		ConcurrentKafkaListenerContainerFactory<Object, Object> factory = new ConcurrentKafkaListenerContainerFactory<>();
		// Applies the configured listener properties to the factory and sets the consumer factory
		// on it.
		configurer.configure(factory, consumerFactory);
		return factory;
	}
}
