/*
 * Starts the whole Spring Boot service on a random port against an embedded Kafka broker and an
 * in-memory H2 log database, then sends records to the input topics. It checks what the listeners
 * publish, what they log on ccrs-kafka-log, what the REST topic endpoint returns and which rows
 * reach the log table. The report jobs' SQL Server connections open in-memory H2 databases loaded
 * from both report scripts, and the poll interval is set to 600 seconds. Every test shares one
 * consumer and one log topic, so each assertion finds its record by content rather than by
 * position.
 */
package gov.va.ccrs.integration;

import static org.assertj.core.api.Assertions.assertThat;

import gov.va.ccrs.integration.kafka.jpa.logging.KafkaLog;
import gov.va.ccrs.integration.kafka.jpa.logging.KafkaLogRepository;
import gov.va.ccrs.integration.kafka.jpa.logging.ServiceEnum;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.context.EmbeddedKafka;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
		"spring.config.location=config/", "spring.kafka.bootstrap-servers=${spring.embedded.kafka.brokers}",
		"spring.datasource.url=jdbc:h2:mem:kafkalog", "polling.interval.seconds=600",
		"cfee.filePath=target/test-work/reports", "fms.filePath=target/test-work/reports"})
@EmbeddedKafka
class KafkaJobsTest {

	// Static so @AfterAll can close it. It is created lazily because the broker is injected only
	// into test instances.
	private static TopicRecords records;

	@Autowired
	private KafkaTemplate<String, String> kafka;

	@Autowired
	private TestRestTemplate rest;

	@Autowired
	private KafkaLogRepository logRepository;

	@Autowired
	private EmbeddedKafkaBroker broker;

	@BeforeAll
	static void sqlServerStandIn() {
		System.setProperty("sqlserver.standin.url", "jdbc:h2:mem:");
		// Two script paths joined by a comma, relative to the integration module, one for each
		// report job tested below.
		System.setProperty("sqlserver.standin.script", "../005_fms/config/fms-report.sql,../002_ccrs/config/central-fee-report.sql");
	}

	@AfterAll
	static void closeConsumer() {
		records.close();
	}

	// The consumer is created on the first call and subscribes to every output topic the tests
	// check.
	private String await(String topic, Predicate<String> test) {
		if (records == null) {
			records = new TopicRecords(broker, List.of("ppms-processed", "ccra-processed", "icn-response",
					"cfee-fg-response", "fms-fg-response", "ccrs-kafka-log"));
		}
		return records.await(topic, test);
	}

	// Fetches the text that the REST controller returns for a topic's stored messages.
	private String topic(String name) {
		return rest.getForObject("/ccrs/kafka/topic/" + name, String.class);
	}

	@Test
	void batchLoadedRunsThePpmsBatchAndForwardsTheRequest() {
		kafka.send("batch-loaded", "{\"batchId\":\"B7\"}");

		// The forwarded request keeps the batch id and gains isResume false in front of it.
		assertThat(await("ppms-processed", value -> value.contains("B7"))).isEqualTo("{\"isResume\":false,\"batchId\":\"B7\"}");
		assertThat(await("ccrs-kafka-log", value -> value.contains("PPMS") && value.contains("B7")))
				.contains("\"resultCode\":0", "\"sourceTopic\":\"batch-loaded\"");
	}

	@Test
	void ccraSftpReceivedRunsTheCcraBatchAndForwardsTheFile() {
		kafka.send("ccra-sftp-received", "{\"fileName\":\"referrals.txt\",\"lastModified\":5,\"operation\":\"Added\"}");

		assertThat(await("ccra-processed", value -> value.contains("referrals.txt")))
				.isEqualTo("{\"fileName\":\"referrals.txt\",\"lastModified\":5,\"operation\":\"Added\"}");
		assertThat(await("ccrs-kafka-log", value -> value.contains("CCRA") && value.contains("referrals.txt")))
				.contains("\"resultCode\":0");
	}

	@Test
	void icnRequestAnswersAnMviMessageAndTheTopicCallShowsEachStoredMessageOnce() {
		// The response echoes the sent number as patientKey with icn 0.
		kafka.send("icn-request", "12345");

		assertThat(await("icn-response", value -> value.contains("12345"))).isEqualTo("{\"icn\":\"0\",\"patientKey\":12345}");
		assertThat(topic("icn-request")).isEqualTo("12345");
		assertThat(topic("icn-response")).isEqualTo("MviMessage [icn=0, patientKey=12345]");
		// Reading a topic clears its storage, so the second call finds nothing and gets the fixed
		// notice, while icn-response shows MviMessage's toString.
		assertThat(topic("icn-request")).isEqualTo("No messages received in icn-request topic since it was last consumed.");
	}

	@Test
	void fileGenerationRequestsWriteTheReportsAndAnswerCompleted() throws Exception {
		String today = new SimpleDateFormat("MMddyyyy").format(new Date());
		Path reports = Files.createDirectories(Paths.get("target/test-work/reports"));
		// The request's value is only a trigger; each job answers on its response topic with a
		// text starting Completed. date:.
		kafka.send("cfee-fg-request", "run");
		kafka.send("fms-fg-request", "run");

		assertThat(await("cfee-fg-response", value -> true)).startsWith("Completed. date: ");
		assertThat(await("fms-fg-response", value -> true)).startsWith("Completed. date: ");
		assertThat(await("ccrs-kafka-log", value -> value.contains("\"CFEE\",\"operation\":\"FileGeneration\"")))
				.contains("\"resultCode\":0");
		// The file prefixes come from the service's configuration, CENTRAL_FEE_ and FMS_COMBINED_,
		// not the FMS_ that ReportSettings uses.
		assertThat(Files.readString(reports.resolve("CENTRAL_FEE_" + today + ".txt"))).startsWith("C000000001V00042");
		assertThat(Files.readString(reports.resolve("FMS_COMBINED_" + today + ".txt"))).startsWith("HDR589");
	}

	@Test
	void logMessagesAreSavedInTheDatabase() throws Exception {
		// The log consumer must save this record as it arrives; the array form of startDate is
		// what the hasToString check below turns back into text.
		kafka.send("ccrs-kafka-log", "{\"serviceName\":\"FMS\",\"operation\":\"Saved\",\"startDate\":[2026,1,2,3,4,5],\"resultCode\":7}");

		// Polls the table every 200 ms for up to 30 seconds because saving happens on the listener
		// thread. The row is found by its operation because other tests also add log rows.
		long end = System.currentTimeMillis() + 30000;
		KafkaLog saved = null;
		while (saved == null && System.currentTimeMillis() < end) {
			Thread.sleep(200);
			saved = StreamSupport.stream(logRepository.findAll().spliterator(), false)
					.filter(log -> "Saved".equals(log.getOperation())).findFirst().orElse(null);
		}
		assertThat(saved).isNotNull();
		assertThat(saved.getServiceName()).isEqualTo(ServiceEnum.FMS);
		assertThat(saved.getStartDate()).hasToString("2026-01-02T03:04:05");
		assertThat(saved.getResultCode()).isEqualTo(7);
	}

	@Test
	void failuresAreLoggedWithTheirCodeAndNotForwarded() {
		kafka.send("batch-loaded", "{\"batchId\":\"\"}");
		kafka.send("ccra-sftp-received", "not json");

		// srcMessageContent holds the consumed text as a JSON string, so its quotes appear
		// escaped; the null destination text shows nothing was forwarded.
		assertThat(await("ccrs-kafka-log", value -> value.contains("\"srcMessageContent\":\"{\\\"batchId\\\":\\\"\\\"}\"")))
				.contains("\"resultCode\":1", "\"dstMessageContent\":null");
		// The -1 log carries Jackson's parse error as its message.
		assertThat(await("ccrs-kafka-log", value -> value.contains("\"srcMessageContent\":\"not json\"")))
				.contains("\"resultCode\":-1", "Unrecognized token 'not'");
		// Reads the consumer's received records directly: no ppms-processed record may carry the
		// empty batch id.
		assertThat(records.received).noneMatch(record -> record.topic().equals("ppms-processed") && record.value().contains("\"batchId\":\"\""));
	}
}
