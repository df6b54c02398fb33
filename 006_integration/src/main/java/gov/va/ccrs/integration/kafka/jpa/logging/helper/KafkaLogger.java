/*
 * Spring builds the one instance, and its constructor puts the repository in a static field.
 * Static saveLog can therefore be called from code that holds no bean, but only after Spring has
 * created that instance; before it, repository is null.
 */
package gov.va.ccrs.integration.kafka.jpa.logging.helper;

import gov.va.ccrs.integration.kafka.jpa.logging.KafkaLog;
import gov.va.ccrs.integration.kafka.jpa.logging.KafkaLogRepository;

import org.springframework.stereotype.Component;

/**
 * Saves Kafka log entries in the service's database; Spring hands it the repository at startup.
 */
@Component
public class KafkaLogger {

	private static KafkaLogRepository repository;

	public KafkaLogger(KafkaLogRepository repository) {
		KafkaLogger.repository = repository;
	}

	public static void saveLog(KafkaLog kafkaLog) {
		repository.save(kafkaLog);
	}
}
