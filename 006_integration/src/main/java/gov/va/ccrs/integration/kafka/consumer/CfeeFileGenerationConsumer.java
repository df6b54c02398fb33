/*
 * Runs the CFEE file generation job once for each message on the generation request topic and
 * reports the outcome over Kafka. processMessage acknowledges the record, stores a timestamped
 * copy of the request, runs CentralFeeFileGeneration with the active profile and database
 * instance, and on success publishes a "Completed." notice to the response topic and a KafkaLog
 * record to the shared log topic. When the job throws CcrsInterfaceExecutionException, only the
 * log record is published, carrying the exception's code and message. The two MessageStorage
 * instances collect requests and successful responses and are exposed through the accessor
 * methods.
 */
package gov.va.ccrs.integration.kafka.consumer;

import gov.va.ccrs.centralFee.generation.CentralFeeFileGeneration;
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
 * This consumer is responsible for consuming messages from the request topic
 * for CFEE file generation service
 */
@Service
public class CfeeFileGenerationConsumer extends CcrsConsumer {

    private static final Logger LOG = LoggerFactory.getLogger(CfeeFileGenerationConsumer.class);
    @Autowired
    private KafkaMessageProducer kafkaMessageProducer;
    /**
     * Destination for success notices; CfeeFileUploadConsumer listens on this same property, so
     * each successful generation starts an upload.
     */
    @Value("${ccrs.topic.cfee.filegeneration.cfee-fg-response}")
    private String cfeeFgResponse;
    /**
     * Resolves to the topic the listener reads, but here it only fills the log record's source
     * topic.
     */
    @Value("${ccrs.topic.cfee.filegeneration.cfee-fg-request}")
    private String cfeeFgRequest;
    @Value("${ccrs.topic.aop.log.ccrs-kafka-log}")
    private String ccrsKafkaLogTopic;
    /**
     * Passed to the job as the first run argument, ahead of dbInstance.
     */
    @Value("${spring.profiles.active}")
    private String environment;
    @Value("${ccrs.ccra.connection.database.instance}")
    private String dbInstance;

    @Autowired
    private CfeeConfig conf;

    /**
     * Request entries are added before the job runs and response entries only after a successful
     * run, so a failed run leaves a request entry with no matching response.
     */
    private MessageStorage cfeeFgRequestStorage = new MessageStorage();
    private MessageStorage cfeeFgResponseStorage = new MessageStorage();

    @Override
    @KafkaListener(id = "cfeeFileGeneration", topics = "${ccrs.topic.cfee.filegeneration.cfee-fg-request}")
    public void processMessage(@Payload final String content, 
            final Acknowledgment ack,
            @Headers final MessageHeaders headers,
            @Header("kafka_receivedPartitionId") final Long partition,
            @Header("kafka_offset") final Long offset,
            @Header("kafka_receivedTimestamp") final Long receivedTs) 
                    throws InterruptedException, ExecutionException, IOException {
        LOG.info("Received CFEE file generation request, content '{}', from partition  '{}'", content, partition);
        // The offset is acknowledged before any work, so a message whose job fails or whose method
        // throws is not delivered again.
        ack.acknowledge();
        // For example, content "start" becomes "start date: " followed by Date.toString() of the
        // arrival moment; this string is both stored and logged as the source content.
        String srcMsg = content + " date: " + new Date();
        cfeeFgRequestStorage.put(srcMsg);
        
        try {
        	// A new executor is created for every message, so no job object is shared between
        	// requests.
        	CcrsInterfaceExecutable cfeeFgExecutor = new CentralFeeFileGeneration();
    		cfeeFgExecutor.run(new String[] { environment, dbInstance }, conf);
    		LOG.info("Cfee file generation service called.");
            String dstMsg = "Completed. date: " + new Date();
	    	// The notice is sent before the log record, so an exception from this send skips both
	    	// the log record and the response storage entry.
	    	kafkaMessageProducer.sendSync(cfeeFgResponse, dstMsg);
            //log message
            KafkaLog log = new KafkaLog();
            log.setServiceName(ServiceEnum.CFEE);
            log.setOperation("FileGeneration");
            log.setSrcMessageContent(srcMsg);
            log.setDstMessageContent(dstMsg);
            log.setDestinationTopic(cfeeFgResponse);
            log.setSourceTopic(cfeeFgRequest);
            // Start time comes from the record's received-timestamp header and end time from the
            // local clock, so the span includes any delay before this method ran.
            log.setStartDate(ConverterUtil.timestampToLocalDateTime(receivedTs));
            log.setEndDate(LocalDateTime.now());
            log.setOffset(offset);
            log.setPartition(partition);
            // Code 0 with "Success" marks a completed run; the failure path uses the exception's
            // own code instead.
            log.setResultCode(0);
            log.setResultMessage("Success");
            kafkaMessageProducer.sendSync(ccrsKafkaLogTopic, ConverterUtil.toJson(log));
            cfeeFgResponseStorage.put(dstMsg);
	    } catch(CcrsInterfaceExecutionException cie) {
	        // Only CcrsInterfaceExecutionException is handled; any other exception leaves the
	        // method through its throws clause with no log record sent.
	        LOG.error("Execption occured calling CFEE file generation service: '{}' ", cie.getMessage());
	        KafkaLog log = new KafkaLog();
	        log.setServiceName(ServiceEnum.CFEE);
	        log.setOperation("FileGeneration");
	        log.setSrcMessageContent(srcMsg);
	        // Destination content stays unset because nothing is sent to the response topic on
	        // failure.
	        log.setDestinationTopic(cfeeFgResponse);
	        log.setSourceTopic(cfeeFgRequest);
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
	 * Returns the field itself, so a caller holding it sees entries added by later messages.
	 */
	public MessageStorage cfeeFgRequestStorage() {
        return cfeeFgRequestStorage;
    }

    public MessageStorage cfeeFgResponseStorage() {
        return cfeeFgResponseStorage;
    }
}
