/*
 * One embedded broker on port 9092, blocking until killed.
 */
package gov.va.ccrs.stubs;

import org.springframework.kafka.test.EmbeddedKafkaBroker;

/**
 * Stand-in for the Kafka broker of the integration service: spring-kafka-test's embedded broker on
 * localhost:9092. Topics are created as they are first used.
 *
 * Run: KafkaBrokerStandIn
 */
public class KafkaBrokerStandIn {

	public static void main(String[] args) throws Exception {
		EmbeddedKafkaBroker broker = new EmbeddedKafkaBroker(1).kafkaPorts(9092);
		broker.afterPropertiesSet();
		System.out.println("Kafka broker stand-in on " + broker.getBrokersAsString());
		Thread.currentThread().join();
	}
}
