/*
 * Runs the FMS file-transfer upload each time a record arrives on the topic configured as the FMS
 * file-generation response, then reports the outcome. The listener acknowledges the record, stamps
 * and stores it, and runs FMSFileTransferUpload with the active profile and database instance. On
 * success it publishes a completion line to the upload-response topic and a success KafkaLog to
 * the shared log topic. On a CcrsInterfaceExecutionException it publishes only a failure KafkaLog
 * carrying the exception's code and message. WebRestController reads and drains the MessageStorage
 * buffers through the two accessor methods.
 */
package gov.va.ccrs.integration.kafka.consumer;

import gov.va.ccrs.fms.upload.FMSFileTransferUpload;
import gov.va.ccrs.integration.config.interfaces.FmsConfig;
import gov.va.ccrs.integration.kafka.jpa.logging.KafkaLog;
import gov.va.ccrs.integration.kafka.jpa.logging.ServiceEnum;
import gov.va.ccrs.integration.kafka.producer.KafkaMessageProducer;
import gov.va.ccrs.integration.kafka.storage.MessageStorage;
import gov.va.ccrs.integration.util.ConverterUtil;
import gov.va.ccrs.interfaces.executor.CcrsInterfaceExecutable;
import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.Date;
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
import org.springframework.stereotype.Service;

@Service
public class FmsFileUploadConsumer extends CcrsConsumer {

	private static final Logger LOG = LoggerFactory.getLogger(FmsFileUploadConsumer.class);

	@Autowired
	private KafkaMessageProducer kafkaMessageProducer;

	@Value("${ccrs.topic.fms.filegeneration.fms-fg-response}")
	private String fmsFgResponse;
	@Value("${ccrs.topic.fms.fileupload.fms-fu-response}")
	private String fmsFuResponse;
	@Value("${ccrs.topic.aop.log.ccrs-kafka-log}")
	private String ccrsKafkaLogTopic;

	@Value("${spring.profiles.active}")
	private String environment;
	@Value("${ccrs.ccra.connection.database.instance}")
	private String dbInstance;
	@Autowired
	private FmsConfig conf;
	/**
	 * Holds each received request as "content date: <time>"; it is filled for every record,
	 * whether or not the upload later succeeds.
	 */
	private MessageStorage fmsFuRequestStorage = new MessageStorage(); 
	/**
	 * Holds completion lines only for uploads that finished without a
	 * CcrsInterfaceExecutionException.
	 */
	private MessageStorage fmsFuResponseStorage = new MessageStorage();

	@Override
	@KafkaListener(id = "fmsFileUpload", topics = "${ccrs.topic.fms.filegeneration.fms-fg-response}")
	public void processMessage(@Payload String content, Acknowledgment ack, @Headers MessageHeaders headers,
			@Header("kafka_receivedPartitionId") Long partition, @Header("kafka_offset") Long offset,
			@Header("kafka_receivedTimestamp") Long receivedTs) throws InterruptedException, ExecutionException,
			IOException {
		LOG.info("Received FMS file upload request, content '{}', from partition  '{}'",
				content, partition);
		// Acknowledging before the upload runs means a failed upload is not redelivered by Kafka.
		// Failures surface only through the log topic or an exception thrown out of the listener.
		ack.acknowledge();
		// Date's toString supplies the timestamp, so the stored and logged source text is the
		// payload followed by a readable receive time.
		String srcMsg = content + " date: " + new Date();
		fmsFuRequestStorage.put(srcMsg);
		try {
			CcrsInterfaceExecutable fmsFuExecutor = new FMSFileTransferUpload();
			// The profile and database instance are passed positionally as the executor's
			// arguments. A CcrsInterfaceExecutionException skips straight to the catch, while any
			// other exception propagates out of the listener.
			fmsFuExecutor.run(new String[] {environment, dbInstance}, conf);
			LOG.info("FMS file upload service called.");
			String dstMsg = "Completed. date: " + new Date();
			// The response is sent before the log entry, so a send failure here leaves no success
			// log and no stored response.
			kafkaMessageProducer.sendSync(fmsFuResponse, dstMsg);
			KafkaLog log = new KafkaLog();
			log.setServiceName(ServiceEnum.FMS);
			log.setOperation("FileUpload");
			log.setSrcMessageContent(srcMsg); 
			log.setDstMessageContent(dstMsg);
			log.setDestinationTopic(fmsFuResponse);
			log.setSourceTopic(fmsFgResponse);
			// The start time comes from the broker receive timestamp header and the end time is
			// now, so the logged span covers queue wait plus upload time.
			log.setStartDate(ConverterUtil.timestampToLocalDateTime(receivedTs));
			log.setEndDate(LocalDateTime.now());
			log.setOffset(offset);
			log.setPartition(partition);
			// Result code 0 marks success; the failure branch records the exception's own code
			// instead.
			log.setResultCode(0);
			log.setResultMessage("Success");
			kafkaMessageProducer.sendSync(ccrsKafkaLogTopic, ConverterUtil.toJson(log));
			fmsFuResponseStorage.put(dstMsg);
		} catch (CcrsInterfaceExecutionException cie) {
			LOG.error("Execption occured calling FMS file upload service: '{}' ", cie.getMessage());
			// Same log shape as the success branch but with no destination message, because no
			// response is sent on failure.
			KafkaLog log = new KafkaLog();
			log.setServiceName(ServiceEnum.FMS);
			log.setOperation("FileUpload");
			log.setSrcMessageContent(srcMsg); 
			log.setDestinationTopic(fmsFuResponse);
			log.setSourceTopic(fmsFgResponse);
			log.setStartDate(ConverterUtil.timestampToLocalDateTime(receivedTs));
			log.setEndDate(LocalDateTime.now());
			log.setOffset(offset);
			log.setPartition(partition);
			log.setResultCode(cie.getCode());
			log.setResultMessage(cie.getMessage());
			kafkaMessageProducer.sendSync(ccrsKafkaLogTopic, ConverterUtil.toJson(log));
		}
	}


	public MessageStorage fmsFuRequestStorage() {
		return fmsFuRequestStorage;
	}

	public MessageStorage fmsFuResponseStorage() {
		return fmsFuResponseStorage;
	}

}
