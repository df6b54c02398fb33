package gov.va.ccrs.integration;

import static org.assertj.core.api.Assertions.assertThat;

import gov.va.ccrs.stubs.FtpServerStandIn;
import gov.va.ccrs.stubs.SftpServerStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Predicate;

import org.apache.ftpserver.FtpServer;
import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.context.EmbeddedKafka;

/**
 * The polls list the embedded SFTP server's folders, and the transfer jobs use the embedded FTP
 * server of the transfer helpers' settings (src/test/resources/config.properties).
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
		"spring.config.location=config/", "spring.kafka.bootstrap-servers=${spring.embedded.kafka.brokers}",
		"spring.datasource.url=jdbc:h2:mem:kafkalog", "polling.interval.seconds=1", "initial.content.event=true",
		"ccra.sftpServerPort=12222", "cfee.sftpServerPort=12222", "fms.sftpServerPort=12222", "rr.sftpServerPort=12222"})
@EmbeddedKafka
class SftpAndTransferJobsTest {

	private static final Path SFTP = Paths.get("target/test-work/sftp");
	private static final Path FTP = Paths.get("target/test-work/ftp");
	private static SshServer sftp;
	private static FtpServer ftp;
	// Static, so its received list survives between test instances; await creates it on first use
	// because the broker is an injected instance field that static @BeforeAll cannot reach.
	private static TopicRecords records;

	@Autowired
	private KafkaTemplate<String, String> kafka;

	@Autowired
	private TestRestTemplate rest;

	@Autowired
	private EmbeddedKafkaBroker broker;

	@BeforeAll
	static void servers() throws Exception {
		Path home = Files.createDirectories(Paths.get("target/test-work/home"));
		System.setProperty("user.home", home.toAbsolutePath().toString());
		for (String folder : List.of("ccra", "cfee", "fms")) {
			Files.createDirectories(SFTP.resolve(folder));
		}
		// rr holds a CSV file and a non-CSV file; "a,b" is three bytes, the fileSize the rr topic
		// must report.
		Files.writeString(Files.createDirectories(SFTP.resolve("rr")).resolve("rates.csv"), "a,b");
		Files.writeString(SFTP.resolve("rr/notes.txt"), "not a csv");
		Files.writeString(SFTP.resolve("ccra/referrals.txt"), "referral");
		sftp = SftpServerStandIn.start(12222, "ccrs", "ccrs", SFTP, Paths.get("target/test-work/sftp-host.key"),
				home.resolve(".ssh/known_hosts"));
		Files.createDirectories(FTP.resolve("inbound"));
		Files.writeString(Files.createDirectories(FTP.resolve("outbound")).resolve("remote.txt"), "from the server");
		ftp = FtpServerStandIn.start(12121, "ccrs", "ccrs", FTP.toString());
	}

	@AfterAll
	static void stop() throws Exception {
		records.close();
		sftp.stop(true);
		ftp.stop();
	}

	private String await(String topic, Predicate<String> test) {
		if (records == null) {
			records = new TopicRecords(broker, List.of("ccra-sftp-received", "ccrs-rr-sftp-received", "cfee-fd-response",
					"fms-fu-response", "ccrs-kafka-log"));
		}
		return records.await(topic, test);
	}

	@Test
	void aFileOfAPolledFolderIsPublishedOnItsTopic() {
		// The predicate accepts any value, so the first rr record must already be the rates.csv
		// one; lastModified only has to be digits.
		assertThat(await("ccrs-rr-sftp-received", value -> true))
				.matches("\\{\"fileName\":\"rates.csv\",\"lastModified\":\\d+,\"operation\":\"Added\",\"fileSize\":3}");
	}

	@Test
	void aStoppedPollStartsAgainAndListsItsFolderAnew() {
		await("ccra-sftp-received", value -> value.contains("referrals.txt"));
		assertThat(rest.getForObject("/ccrs/kafka/ccraSftpPoll/stop", String.class)).isEqualTo("CCRA SFTP Poll Stopped.");
		// records is not null here because the await above created it; dropping the old ccra
		// records makes the last await need a record from the restarted poll.
		records.received.removeIf(record -> record.topic().equals("ccra-sftp-received"));

		assertThat(rest.getForObject("/ccrs/kafka/ccraSftpPoll/start", String.class)).isEqualTo("CCRA SFTP poll started.");
		// A second start while the poll runs only answers that it is already started.
		assertThat(rest.getForObject("/ccrs/kafka/ccraSftpPoll/start", String.class)).isEqualTo("CCRA SFTP poll already started.");
		// The new poll reports the folder's content again.
		await("ccra-sftp-received", value -> value.contains("referrals.txt"));
	}

	@Test
	void aDownloadMessageBringsTheServersFilesAndIsForwarded() throws Exception {
		String message = "{\"fileName\":\"fee.txt\",\"lastModified\":1,\"operation\":\"Added\"}";
		kafka.send("cfee-sftp-received", message);

		// The message must come back unchanged on cfee-fd-response, and outbound/remote.txt of the
		// FTP home must be copied under target/test-work.
		assertThat(await("cfee-fd-response", value -> value.contains("fee.txt"))).isEqualTo(message);
		// As the code joins them, with a Windows separator.
		assertThat(Files.readString(Paths.get("target/test-work/download\\remote.txt"))).isEqualTo("from the server");
	}

	@Test
	void anUploadMessagePutsTheReportFilesOnTheServer() throws Exception {
		Files.writeString(Files.createDirectories(Paths.get("target/test-work/reports")).resolve("FMS_REPORT.txt"), "report");
		kafka.send("fms-fg-response", "Completed. date: today");

		// Only the prefix is checked, so the text after "date: " need not stay "today".
		assertThat(await("fms-fu-response", value -> true)).startsWith("Completed. date: ");
		assertThat(Files.readString(FTP.resolve("inbound/FMS_REPORT.txt"))).isEqualTo("report");
		assertThat(await("ccrs-kafka-log", value -> value.contains("\"operation\":\"FileUpload\""))).contains("\"resultCode\":0");
	}
}
