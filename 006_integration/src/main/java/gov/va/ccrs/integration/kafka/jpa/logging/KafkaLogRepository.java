/*
 * Spring Data generates the implementation, which provides save, findAll and the other CRUD calls
 * for KafkaLog rows keyed by their Long id.
 */
package gov.va.ccrs.integration.kafka.jpa.logging;

import org.springframework.data.repository.CrudRepository;

public interface KafkaLogRepository extends CrudRepository<KafkaLog, Long> {
}
