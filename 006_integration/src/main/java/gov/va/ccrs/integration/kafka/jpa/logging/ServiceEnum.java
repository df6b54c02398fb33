/*
 * KafkaLog stores and sends these by name, so renaming a constant breaks older rows and messages.
 */
package gov.va.ccrs.integration.kafka.jpa.logging;

/**
 * The CCRS interface whose job a Kafka log entry records.
 */
public enum ServiceEnum {
	PPMS, CCRA, CFEE, FMS
}
