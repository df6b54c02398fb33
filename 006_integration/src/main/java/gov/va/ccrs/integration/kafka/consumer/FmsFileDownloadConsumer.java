/*
 * Runs the FMS file download job for each message on the SFTP received topic and forwards the
 * message downstream. processMessage acknowledges the record, parses the JSON payload into an
 * FmsMessage, stores it, runs FMSFileTransferDownload with the active profile and database
 * instance, and on success sends the message to the download response topic and a KafkaLog record
 * to the shared log topic. Unlike the generation and upload consumers, the payload is parsed and
 * passed on rather than replaced by a completion notice. A CcrsInterfaceExecutionException from
 * the job yields only a log record carrying its code and message.
 */
package gov.va.ccrs.integration.kafka.consumer;

import gov.va.ccrs.fms.download.FMSFileTransferDownload;
import gov.va.ccrs.integration.config.interfaces.FmsConfig;
import gov.va.ccrs.integration.kafka.jpa.logging.KafkaLog;
import gov.va.ccrs.integration.kafka.jpa.logging.ServiceEnum;
import gov.va.ccrs.integration.kafka.producer.KafkaMessageProducer;
import gov.va.ccrs.integration.kafka.storage.MessageStorage;
import gov.va.ccrs.integration.message.FmsMessage;
import gov.va.ccrs.integration.util.ConverterUtil;
import gov.va.ccrs.interfaces.executor.CcrsInterfaceExecutable;
import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;

import java.io.IOException;
import java.time.LocalDateTime;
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

/**
 * This consumer is responsible for consuming messages from the SFTP received topic
 * for FMS file download service
 */
@Service
public class FmsFileDownloadConsumer extends CcrsConsumer {

    private static final Logger LOG = LoggerFactory.getLogger(FmsFileDownloadConsumer.class);
    @Autowired
    private KafkaMessageProducer kafkaMessageProducer;
    /**
     * Listener topic; also written to the log record as the source topic.
     */
    @Value("${ccrs.topic.fms.fms-sftp-received}")
    private String fmsSftpReceived;
    /**
     * Receives the forwarded FmsMessage after each successful download.
     */
    @Value("${ccrs.topic.fms.filedownload.fms-fd-response}")
    private String fmsFdResponse;
    @Value("${ccrs.topic.aop.log.ccrs-kafka-log}")
    private String ccrsKafkaLogTopic;
    @Value("${spring.profiles.active}")
    private String environment;
    @Value("${ccrs.ccra.connection.database.instance}")
    private String dbInstance;

    @Autowired
    private FmsConfig conf;

    /**
     * Both storages hold parsed FmsMessage objects, not strings; the received one is filled before
     * the job runs, the response one only after success.
     */
    private MessageStorage fmsFdResponseStorage = new MessageStorage();
    private MessageStorage fmsSftpReceivedStorage = new MessageStorage();

    @Override
    @KafkaListener(id = "fmsFileDownload", topics = "${ccrs.topic.fms.fms-sftp-received}")
    public void processMessage(@Payload final String content, 
            final Acknowledgment ack,
            @Headers final MessageHeaders headers,
            @Header("kafka_receivedPartitionId") final Long partition,
            @Header("kafka_offset") final Long offset,
            @Header("kafka_receivedTimestamp") final Long receivedTs) 
                    throws InterruptedException, ExecutionException, IOException {
        LOG.info("Received FMS file download request, content '{}', from partition  '{}'", content, partition);
        // The offset is committed before parsing or downloading, so a payload that fails either
        // step is not redelivered.
        ack.acknowledge();
        try {
            
            // Parsing comes first, so a payload that fails to parse never reaches the download job
            // and is not stored.
            FmsMessage fmsMsg = ConverterUtil.fromJson(content, FmsMessage.class);
            fmsSftpReceivedStorage.put(fmsMsg);
            CcrsInterfaceExecutable fmsFdExecutor = new FMSFileTransferDownload();
    		// Arguments are positional: profile name, then database instance.
    		fmsFdExecutor.run(new String[] {environment, dbInstance}, conf);
    		LOG.info("FMS file download service called.");
	        // Downstream consumers receive JSON re-serialized from the parsed object rather than
	        // the original payload text.
	        kafkaMessageProducer.sendSync(fmsFdResponse, ConverterUtil.toJson(fmsMsg));
	    	//log message
            KafkaLog log = new KafkaLog();
            log.setServiceName(ServiceEnum.FMS);
            log.setOperation("FileDownload");
            // The raw payload is logged as source and the re-serialized object as destination, so
            // the log shows both forms.
            log.setSrcMessageContent(content);
            log.setDstMessageContent(ConverterUtil.toJson(fmsMsg));
            log.setDestinationTopic(fmsFdResponse);
            log.setSourceTopic(fmsSftpReceived);
            // Start time is taken from the record timestamp header, end time from the local clock.
            log.setStartDate(ConverterUtil.timestampToLocalDateTime(receivedTs));
            log.setEndDate(LocalDateTime.now());
            log.setOffset(offset);
            log.setPartition(partition);
            // Code 0 with "Success" marks a completed download; the failure path uses the
            // exception's code.
            log.setResultCode(0);
            log.setResultMessage("Success");
            kafkaMessageProducer.sendSync(ccrsKafkaLogTopic, ConverterUtil.toJson(log));
            // Reached only after the forward and the log record were both sent without an
            // exception.
            fmsFdResponseStorage.put(fmsMsg);
	    } catch(CcrsInterfaceExecutionException cie) {
	        // Only CcrsInterfaceExecutionException is caught; other exceptions propagate through
	        // the throws clause with no log record sent.
	        LOG.error("Execption occured calling FMS file download service: '{}' ", cie.getMessage());
            KafkaLog log = new KafkaLog();
	        log.setServiceName(ServiceEnum.FMS);
	        log.setOperation("FileDownload");
	        log.setSrcMessageContent(content);
	        // Destination content is left unset because nothing is forwarded on failure.
	        log.setDestinationTopic(fmsFdResponse);
	        log.setSourceTopic(fmsSftpReceived);
	        log.setStartDate(ConverterUtil.timestampToLocalDateTime(receivedTs));
	        log.setEndDate(LocalDateTime.now());
	        log.setOffset(offset);
	        log.setPartition(partition);
	        log.setResultCode(cie.getCode());
	        log.setResultMessage(cie.getMessage());
            kafkaMessageProducer.sendSync(ccrsKafkaLogTopic, ConverterUtil.toJson(log));
	    }
    }

	/**
	 * Returns the field itself, so later entries stay visible to the caller.
	 */
	public MessageStorage fmsSftpReceivedStorage() {
        return fmsSftpReceivedStorage;
    }

	public MessageStorage fmsFdResponseStorage() {
        return fmsFdResponseStorage;
    }
}
