/*
 * Publishes a string payload to a Kafka topic chosen per call and blocks until the send finishes,
 * returning the broker's record metadata. The SFTP listener classes call it once for each added
 * file.
 */
package gov.va.ccrs.integration.kafka.producer;

import java.util.concurrent.ExecutionException;

import org.apache.kafka.clients.producer.RecordMetadata;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.support.KafkaHeaders;
import org.springframework.kafka.support.SendResult;
import org.springframework.messaging.Message;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.stereotype.Component;
import org.springframework.util.concurrent.ListenableFuture;

@Component
public class KafkaMessageProducer  {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private KafkaTemplate<String, String> kafkaTemplate;
	
    public RecordMetadata sendSync(String topic, String payload) throws InterruptedException, ExecutionException {

        // The topic travels as a KafkaHeaders.TOPIC header, which KafkaTemplate.send(Message)
        // reads for routing. No key header is set, so the producer's partitioner picks the
        // partition.
        Message<String> message = MessageBuilder.withPayload(payload)
                .setHeader(KafkaHeaders.TOPIC, topic)
                .build();

        ListenableFuture<SendResult<String, String>> future = kafkaTemplate.send(message);
        // get() waits with no timeout until the broker acknowledges or the send fails; a failure
        // surfaces as ExecutionException.
        SendResult<String, String> result = future.get();
        RecordMetadata metadata = result.getRecordMetadata();
        logger.info("Completed sending message '{}' to {}; offset: {}", message, topic, metadata.offset());
        return metadata;
    }
}
