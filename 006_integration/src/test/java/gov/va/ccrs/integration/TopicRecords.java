/*
 * Collects the records of the given topics into one list that outlives each await, so a record
 * read while waiting on one topic can satisfy a later wait on another. Callers may remove entries
 * from received to demand fresh records; close releases the consumer.
 */
package gov.va.ccrs.integration;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.utils.KafkaTestUtils;

/**
 * Reads the records that the service sends on the given topics of the embedded broker.
 */
public class TopicRecords implements AutoCloseable {

	public final List<ConsumerRecord<String, String>> received = new ArrayList<>();
	private final Consumer<String, String> consumer;

	public TopicRecords(EmbeddedKafkaBroker broker, List<String> topics) {
		// consumerProps gives group "test", auto-commit off and earliest offset reset, so records
		// sent before the first poll are still read.
		consumer = new DefaultKafkaConsumerFactory<String, String>(KafkaTestUtils.consumerProps("test", "false", broker))
				.createConsumer();
		consumer.subscribe(topics);
	}

	/**
	 * Waits up to 30 seconds for a record of the topic whose value passes the test, and returns its value.
	 */
	public String await(String topic, Predicate<String> test) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			for (ConsumerRecord<String, String> record : received) {
				if (record.topic().equals(topic) && test.test(record.value())) {
					return record.value();
				}
			}
			// Each round scans the saved records first and then polls for up to 500 ms, so the 30
			// s deadline can be overrun by one poll.
			consumer.poll(Duration.ofMillis(500)).forEach(received::add);
		}
		throw new AssertionError("Nothing on " + topic + " in 30 seconds; received " + received);
	}

	@Override
	public void close() {
		consumer.close();
	}
}
