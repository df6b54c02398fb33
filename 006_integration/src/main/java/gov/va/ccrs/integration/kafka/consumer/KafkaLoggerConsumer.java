/*
 * Persists the log entries published by the other consumers. Each record on the shared log topic
 * is parsed from JSON into a KafkaLog and handed to KafkaLogger.saveLog, using the concurrent
 * listener container factory.
 */
package gov.va.ccrs.integration.kafka.consumer;

import gov.va.ccrs.integration.kafka.jpa.logging.KafkaLog;
import gov.va.ccrs.integration.kafka.jpa.logging.helper.KafkaLogger;
import gov.va.ccrs.integration.util.ConverterUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.kafka.support.Acknowledgment;
import org.springframework.messaging.handler.annotation.Payload;
import org.springframework.stereotype.Service;

@Service
public class KafkaLoggerConsumer {
    private static final Logger LOG = LoggerFactory.getLogger(KafkaLoggerConsumer.class);

    @KafkaListener(id = "kafkaLogger", topics = "${ccrs.topic.aop.log.ccrs-kafka-log}",
			 containerFactory="kafkaConcurrentListenerContainerFactory")
    public void processMessage(@Payload String content, Acknowledgment ack) {
        try {
            LOG.info("Received log message, content '{}'", content);
            KafkaLog kafkaLog = ConverterUtil.fromJson(content, KafkaLog.class);
            // Acknowledged only after parsing succeeds, so malformed JSON leaves the record
            // unacknowledged. A save failure after this point is logged and not retried.
            ack.acknowledge();
            KafkaLogger.saveLog(kafkaLog);
        } catch (Exception e) {
            LOG.error("Kafka log entry not saved: '{}'", content, e);
        } 
    }
}
