/*
 * Runs the FMS file generation job once for each message on the FMS generation request topic and
 * reports the result over Kafka. processMessage acknowledges the record, stores a timestamped copy
 * of the request, runs FmsFileGeneration with the active profile and database instance, then on
 * success publishes a "Completed." notice to the response topic and a KafkaLog record to the
 * shared log topic. If the job throws CcrsInterfaceExecutionException, only a log record with the
 * exception's code and message is sent. Two MessageStorage instances hold requests and successful
 * responses and are exposed by the accessors.
 */
package gov.va.ccrs.integration.kafka.consumer;

import gov.va.ccrs.fms.FmsFileGeneration;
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

/**
 * This consumer is responsible for consuming messages from the request topic
 * for FMS file generation service
 */
@Service
public class FmsFileGenerationConsumer extends CcrsConsumer {

    private static final Logger LOG = LoggerFactory.getLogger(FmsFileGenerationConsumer.class);
    @Autowired
    private KafkaMessageProducer kafkaMessageProducer;
    @Value("${ccrs.topic.fms.filegeneration.fms-fg-response}")
    private String fmsFgResponse;
    /**
     * Same property as the listener topic; used here only as the log record's source topic.
     */
    @Value("${ccrs.topic.fms.filegeneration.fms-fg-request}")
    private String fmsFgRequest;
    @Value("${ccrs.topic.aop.log.ccrs-kafka-log}")
    private String ccrsKafkaLogTopic;
    /**
     * Sent to the job as the first run argument, ahead of dbInstance.
     */
    @Value("${spring.profiles.active}")
    private String environment;
    @Value("${ccrs.ccra.connection.database.instance}")
    private String dbInstance;

    @Autowired
    private FmsConfig conf;

    /**
     * A request entry is added for every message, but a response entry only when the run and both
     * sends succeed.
     */
    private MessageStorage fmsFgRequestStorage = new MessageStorage();
    private MessageStorage fmsFgResponseStorage = new MessageStorage();

    @Override
    @KafkaListener(id = "fmsFileGeneration", topics = "${ccrs.topic.fms.filegeneration.fms-fg-request}")
    public void processMessage(@Payload final String content, 
            final Acknowledgment ack,
            @Headers final MessageHeaders headers,
            @Header("kafka_receivedPartitionId") final Long partition,
            @Header("kafka_offset") final Long offset,
            @Header("kafka_receivedTimestamp") final Long receivedTs) 
                    throws InterruptedException, ExecutionException, IOException {
        LOG.info("Received FMS file generation request, content '{}', from partition  '{}'", content, partition);
        // The offset is committed before the job runs, so failures are not retried by redelivery.
        ack.acknowledge();
        // For example, content "go" becomes "go date: " plus Date.toString() of the arrival
        // moment; the same string is stored and logged.
        String srcMsg = content + " date: " + new Date();
        fmsFgRequestStorage.put(srcMsg);
        try {
            // A new executor per message means nothing from one run is reused by the next.
            CcrsInterfaceExecutable fmsFgExecutor = new FmsFileGeneration();
    		fmsFgExecutor.run(new String[] {environment, dbInstance}, conf);
    		LOG.info("FMS file generation service called.");
            String dstMsg = "Completed. date: " + new Date();
	    	// Sent before the log record, so an exception here skips both the log record and the
	    	// response storage entry.
	    	kafkaMessageProducer.sendSync(fmsFgResponse, dstMsg);
	    	//log message
            KafkaLog log = new KafkaLog();
            log.setServiceName(ServiceEnum.FMS);
            log.setOperation("FileGeneration");
            log.setSrcMessageContent(srcMsg);
            log.setDstMessageContent(dstMsg);
            log.setDestinationTopic(fmsFgResponse);
            log.setSourceTopic(fmsFgRequest);
            // The logged span runs from the record timestamp header to the local clock after the
            // sends, so it includes any delay before processing.
            log.setStartDate(ConverterUtil.timestampToLocalDateTime(receivedTs));
            log.setEndDate(LocalDateTime.now());
            log.setOffset(offset);
            log.setPartition(partition);
            // Code 0 with "Success" marks a completed run; failures reuse the exception's own
            // code.
            log.setResultCode(0);
            log.setResultMessage("Success");
            kafkaMessageProducer.sendSync(ccrsKafkaLogTopic, ConverterUtil.toJson(log));
            fmsFgResponseStorage.put(dstMsg);
	    } catch(CcrsInterfaceExecutionException cie) {
	        // Only CcrsInterfaceExecutionException is handled; anything else propagates through
	        // the throws clause with no log record.
	        LOG.error("Execption occured calling FMS file generation service: '{}' ", cie.getMessage());
            KafkaLog log = new KafkaLog();
	        log.setServiceName(ServiceEnum.FMS);
	        log.setOperation("FileGeneration");
	        log.setSrcMessageContent(srcMsg);
	        // No destination content is set since no notice goes to the response topic on failure.
	        log.setDestinationTopic(fmsFgResponse);
	        log.setSourceTopic(fmsFgRequest);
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
	 * Returns the live field, so a holder sees entries added by later messages.
	 */
	public MessageStorage fmsFgRequestStorage() {
        return fmsFgRequestStorage;
    }

	public MessageStorage fmsFgResponseStorage() {
        return fmsFgResponseStorage;
    }
}
