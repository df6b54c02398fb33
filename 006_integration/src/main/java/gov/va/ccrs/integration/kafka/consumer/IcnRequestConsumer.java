/*
 * Turns each icn-request record into a run of the MVI batch job and a reply on the ICN response
 * topic. The payload is treated as a patient key. It is stored, then passed with the active
 * profile and database instance to MviApplication, and echoed back in an MviMessage whose ICN is
 * set to "0". Both the raw request and the reply object are kept in MessageStorage buffers that
 * WebRestController reads and clears.
 */
package gov.va.ccrs.integration.kafka.consumer;

import gov.va.ccrs.integration.config.interfaces.MviConfig;
import gov.va.ccrs.integration.kafka.producer.KafkaMessageProducer;
import gov.va.ccrs.integration.kafka.storage.MessageStorage;
import gov.va.ccrs.integration.message.MviMessage;
import gov.va.ccrs.integration.util.ConverterUtil;
import gov.va.ccrs.interfaces.executor.CcrsInterfaceExecutable;
import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;
import gov.va.ccrs.mvi.MviApplication;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.kafka.support.Acknowledgment;
import org.springframework.messaging.MessageHeaders;
import org.springframework.messaging.handler.annotation.Header;
import org.springframework.messaging.handler.annotation.Headers;
import org.springframework.messaging.handler.annotation.Payload;
import org.springframework.stereotype.Component;

@Component
public class IcnRequestConsumer extends CcrsConsumer {
	
	private static final Logger LOG = LoggerFactory.getLogger(IcnRequestConsumer.class);

	@Autowired
	private KafkaMessageProducer kafkaMessageProducer;
	@Value("${ccrs.topic.mvi.icn-response}")
	private String icnResponseTopic = "icn-response";
	@Autowired
	private MviConfig conf;
	@Value("${spring.profiles.active}")
	private String environment;
	@Value("${ccrs.ccra.connection.database.instance}")
	private String dbInstance;
	private MessageStorage icnRequest = new MessageStorage();
	private MessageStorage icnResponse = new MessageStorage();

	@Override
	@KafkaListener(id = "icnRequest", topics = "${ccrs.topic.mvi.icn-request}")
	public void processMessage(@Payload String content, Acknowledgment ack, @Headers MessageHeaders headers,
			@Header("kafka_receivedPartitionId") Long partition, @Header("kafka_offset") Long offset,
			@Header("kafka_receivedTimestamp") Long receivedTs) throws InterruptedException, ExecutionException,
			IOException {
		try {
			LOG.info("Received icn-request content '{}', from partition '{}'", content, partition);
			// Acknowledged before the job runs, so any failure below is only logged and the record
			// is not redelivered.
			ack.acknowledge();
			icnRequest.put(content);
			CcrsInterfaceExecutable mviExecutor = new MviApplication();
			// The returned status is only written to the log; it does not affect whether a reply
			// is sent.
			String status  = mviExecutor.run(new String[] {environment, dbInstance, content}, conf);
			MviMessage mviMsg = new MviMessage();
			mviMsg.setIcn("0");
			// The payload must parse as a long: "12345" gives patient key 12345. A non-numeric
			// payload throws here after the job has already run, so no reply is sent or stored.
			mviMsg.setPatientKey(Long.valueOf(content));
			kafkaMessageProducer.sendSync(icnResponseTopic, ConverterUtil.toJson(mviMsg));
			icnResponse.put(mviMsg);
			LOG.info("MVI batch job called. Status: " + status);
		} catch (CcrsInterfaceExecutionException cie) {
			LOG.error("Execption occured calling MVI batch job: '{}' ", cie.getMessage());
		} catch (Exception e) {
			LOG.error("Generic Execption occured calling MVI batch job: '{}' ", e.getMessage());
		}

	}

	public MessageStorage icnRequest() {
		return icnRequest;
	}

	public MessageStorage icnResponse() {
		return icnResponse;
	}
}
