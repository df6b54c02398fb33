/*
 * Runs the CFEE file upload job once for each message on the CFEE generation response topic, so an
 * upload follows each successful generation. processMessage acknowledges the record, stores a
 * timestamped copy of the incoming notice, runs CentralFeeFileTransferUpload with the active
 * profile and database instance, then on success publishes a "Completed." notice to the upload
 * response topic and a KafkaLog record to the shared log topic. A CcrsInterfaceExecutionException
 * from the job produces only a log record with the exception's code and message. Request and
 * successful response entries accumulate in two MessageStorage instances exposed by the accessors.
 */
package gov.va.ccrs.integration.kafka.consumer;

import gov.va.ccrs.centralFee.upload.CentralFeeFileTransferUpload;
import gov.va.ccrs.integration.config.interfaces.CfeeConfig;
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

/**
 * This consumer is responsible for consuming messages from the CFEE file generation
 * response topic for CFEE file upload service
 */
@Service
public class CfeeFileUploadConsumer extends CcrsConsumer {

    private static final Logger LOG = LoggerFactory.getLogger(CfeeFileUploadConsumer.class);
    @Autowired
    private KafkaMessageProducer kafkaMessageProducer;
    /**
     * Same property as the listener topic: the messages read here are the completion notices from
     * file generation, and the value is also logged as the source topic.
     */
    @Value("${ccrs.topic.cfee.filegeneration.cfee-fg-response}")
    private String cfeeFgResponse;
    /**
     * Receives this consumer's own success notices.
     */
    @Value("${ccrs.topic.cfee.fileupload.cfee-fu-response}")
    private String cfeeFuResponse;
    @Value("${ccrs.topic.aop.log.ccrs-kafka-log}")
    private String ccrsKafkaLogTopic;
    @Value("${spring.profiles.active}")
    private String environment;
    @Value("${ccrs.ccra.connection.database.instance}")
    private String dbInstance;

    @Autowired
    private CfeeConfig conf;

    /**
     * Responses are stored only after a successful run, so the two storages diverge once a run
     * fails.
     */
    private MessageStorage cfeeFuRequestStorage = new MessageStorage();
    private MessageStorage cfeeFuResponseStorage = new MessageStorage();

    @Override
    @KafkaListener(id = "cfeeFileUpload", topics = "${ccrs.topic.cfee.filegeneration.cfee-fg-response}")
    public void processMessage(@Payload final String content, 
            final Acknowledgment ack,
            @Headers final MessageHeaders headers,
            @Header("kafka_receivedPartitionId") final Long partition,
            @Header("kafka_offset") final Long offset,
            @Header("kafka_receivedTimestamp") final Long receivedTs) 
                    throws InterruptedException, ExecutionException, IOException {
        LOG.info("Received CFEE file upload request, content '{}', from partition  '{}'", content, partition);
        // Acknowledging first means a failed upload is not retried by redelivery of this record.
        ack.acknowledge();
        String srcMsg = content + " date: " + new Date();
        // The message text is never parsed; any message on the topic triggers a full upload run.
        cfeeFuRequestStorage.put(content + " date: " + new Date());
        
        try {
            // A fresh executor per message keeps runs independent of one another.
            CcrsInterfaceExecutable cfeeFuExecutor = new CentralFeeFileTransferUpload();
    		// Arguments are positional: profile name first, database instance second.
    		cfeeFuExecutor.run(new String[] {environment, dbInstance}, conf);
    		
    		LOG.info("Cfee file upload service called.");
            String dstMsg = "Completed. date: " + new Date();
	    	// Sent before the log record, so an exception here skips both the log record and the
	    	// response storage entry.
	    	kafkaMessageProducer.sendSync(cfeeFuResponse, dstMsg);
            //log message
            KafkaLog log = new KafkaLog();
            log.setServiceName(ServiceEnum.CFEE);
            log.setOperation("FileUpload");
            log.setSrcMessageContent(srcMsg);
            log.setDstMessageContent(dstMsg);
            log.setDestinationTopic(cfeeFuResponse);
            log.setSourceTopic(cfeeFgResponse);
            // Start time is the record timestamp from the header and end time the local clock, so
            // the logged span includes time spent waiting before this method ran.
            log.setStartDate(ConverterUtil.timestampToLocalDateTime(receivedTs));
            log.setEndDate(LocalDateTime.now());
            log.setOffset(offset);
            log.setPartition(partition);
            // Code 0 with "Success" marks a completed run; failures carry the exception's code.
            log.setResultCode(0);
            log.setResultMessage("Success");
            kafkaMessageProducer.sendSync(ccrsKafkaLogTopic, ConverterUtil.toJson(log));
            cfeeFuResponseStorage.put(dstMsg);
	    } catch(CcrsInterfaceExecutionException cie) {
	        // Only CcrsInterfaceExecutionException is handled; any other exception propagates
	        // through the throws clause without a log record.
	        LOG.error("Execption occured calling CFEE file upload service: '{}' ", cie.getMessage());
            KafkaLog log = new KafkaLog();
	        log.setServiceName(ServiceEnum.CFEE);
	        log.setOperation("FileUpload");
	        log.setSrcMessageContent(srcMsg);
	        // No destination content is set because no notice is sent to the upload response topic
	        // on failure.
	        log.setDestinationTopic(cfeeFuResponse);
	        log.setSourceTopic(cfeeFgResponse);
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
	 * Returns the live field, so entries added by later messages remain visible to the caller.
	 */
	public MessageStorage cfeeFuRequestStorage() {
        return cfeeFuRequestStorage;
    }

    public MessageStorage cfeeFuResponseStorage() {
        return cfeeFuResponseStorage;
    }
}
