/*
 * Consumes batch-loaded records and runs the PPMS batch executor for each batch id. It then
 * forwards the same batch message to the processed topic and publishes a KafkaLog record
 * describing the run to the shared log topic. Each record is parsed, acknowledged and stored in
 * batchStorage; only on success is it stored again in ppmsProcessedStorage, so comparing the two
 * storages shows which batches got through. Executor failures are reported to the log topic with
 * the exception's code rather than rethrown.
 */
package gov.va.ccrs.integration.kafka.consumer;

import gov.va.ccrs.integration.config.interfaces.PpmsConfig;
import gov.va.ccrs.integration.kafka.jpa.logging.KafkaLog;
import gov.va.ccrs.integration.kafka.jpa.logging.ServiceEnum;
import gov.va.ccrs.integration.kafka.producer.KafkaMessageProducer;
import gov.va.ccrs.integration.kafka.storage.MessageStorage;
import gov.va.ccrs.integration.message.BatchProcessingMessage;
import gov.va.ccrs.integration.util.ConverterUtil;
import gov.va.ccrs.interfaces.executor.CcrsInterfaceExecutable;
import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;
import gov.va.ccrs.ppms.ppmsBatch;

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

@Service
public class BatchConsumer extends CcrsConsumer {

    private static final Logger LOG = LoggerFactory.getLogger(BatchConsumer.class);

    /**
     * Receives every parsed batch request, whether or not the run succeeds; exposed through
     * batchStorage().
     */
    private MessageStorage batchStorage = new MessageStorage();

    /**
     * Receives a request only after the executor, the forward to the processed topic and the
     * success log send have all returned.
     */
    private MessageStorage ppmsProcessedStorage = new MessageStorage();

    @Autowired
    private KafkaMessageProducer kafkaMessageProducer;

    /**
     * Spring injects the property value after construction, so this initializer is replaced once
     * the bean is wired.
     */
    @Value("${ccrs.topic.ppms.ppms-processed}")
    private String ppmsProcessedTopic = "ppms-processed";

    @Value("${spring.profiles.active}")
    private String environment;

    @Value("${ccrs.ccra.connection.database.instance}")
    private String dbInstance;

    @Value("${ccrs.topic.aop.log.ccrs-kafka-log}")
    private String ccrsKafkaLogTopic;

    @Value("${ccrs.topic.ppms.batch-loaded}")
    private String batchLoadedTopic;

    @Autowired
    private PpmsConfig conf;

    @KafkaListener(id = "batchLoaded", topics = "${ccrs.topic.ppms.batch-loaded}")
    @Override
    public void processMessage(@Payload String content, Acknowledgment ack, @Headers MessageHeaders headers,
            @Header("kafka_receivedPartitionId") Long partition, @Header("kafka_offset") Long offset,
            @Header("kafka_receivedTimestamp") Long receivedTs) throws InterruptedException, ExecutionException,
            IOException {
        LOG.info("Received loaded batch content '{}', from partition  '{}'", content, partition);

        // Parsing happens before the acknowledge, so if fromJson throws, the record is left
        // unacknowledged and the exception leaves the listener.
        BatchProcessingMessage batchRequest =
                ConverterUtil.fromJson(content, BatchProcessingMessage.class);

        // From here on the record is acknowledged before any work runs, so a later executor
        // failure is only reported to the log topic.
        ack.acknowledge();

        // Taken locally rather than from the record timestamp, so the logged span covers only this
        // consumer's processing.
        LocalDateTime startDate = LocalDateTime.now();
        batchStorage.put(batchRequest);

        try {
            CcrsInterfaceExecutable ppmsExecutor = new ppmsBatch();
            // The executor receives environment, database instance and batch id by position,
            // together with the bound PPMS settings; the steps below run only after run returns.
            ppmsExecutor.run(new String[] {environment, dbInstance, batchRequest.batchId()}, conf);

            // call PPMS run method and wait for it to finish
            LOG.info("PPMS service called.");

            // A failure here skips the log record and ppmsProcessedStorage and leaves the
            // listener, since the catch only handles CcrsInterfaceExecutionException.
            kafkaMessageProducer.sendSync(ppmsProcessedTopic, ConverterUtil.toJson(batchRequest));

            KafkaLog log = new KafkaLog();
            log.setServiceName(ServiceEnum.PPMS);
            log.setOperation("processProviders");
            log.setSrcMessageContent(content);
            log.setDstMessageContent(ConverterUtil.toJson(batchRequest));
            log.setDestinationTopic(ppmsProcessedTopic);
            log.setSourceTopic(batchLoadedTopic);
            log.setStartDate(startDate);
            log.setEndDate(LocalDateTime.now());
            log.setOffset(offset);
            log.setPartition(partition);
            // Result code 0 marks success; the failure branch stores the exception's own code
            // instead.
            log.setResultCode(0);
            log.setResultMessage("Success");
            kafkaMessageProducer.sendSync(ccrsKafkaLogTopic, ConverterUtil.toJson(log));

            ppmsProcessedStorage.put(batchRequest);
        } catch (CcrsInterfaceExecutionException cie) {
            LOG.error("Execption occured calling PPMS service: '{}' ", cie.getMessage());

            // The failure record has no destination message content, because on this path nothing
            // reaches the processed topic.
            KafkaLog log = new KafkaLog();
            log.setServiceName(ServiceEnum.PPMS);
            log.setOperation("processProviders");
            log.setSrcMessageContent(content);
            log.setDestinationTopic(ppmsProcessedTopic);
            log.setSourceTopic(batchLoadedTopic);
            log.setStartDate(startDate);
            log.setEndDate(LocalDateTime.now());
            log.setOffset(offset);
            log.setPartition(partition);
            log.setResultCode(cie.getCode());
            log.setResultMessage(cie.getMessage());
            kafkaMessageProducer.sendSync(ccrsKafkaLogTopic, ConverterUtil.toJson(log));

        }
    }

    public MessageStorage batchStorage() {
        return batchStorage;
    }

    public MessageStorage ppmsProcessedStorage() {
        return ppmsProcessedStorage;
    }
}
