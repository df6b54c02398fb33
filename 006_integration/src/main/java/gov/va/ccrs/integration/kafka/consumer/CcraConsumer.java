/*
 * Consumes notices from the CCRA SFTP-received topic and runs the CCRA batch executor. It then
 * forwards the parsed message to the processed topic and publishes a KafkaLog record to the shared
 * log topic. The record is acknowledged first, then parsed and stored in ccraSftpReceivedStorage;
 * a message lands in ccraProcessedStorage only after the run and both sends succeed. Executor
 * exceptions are logged with their own code, and any other exception in the try block is logged
 * with code -1 and not rethrown.
 */
package gov.va.ccrs.integration.kafka.consumer;

import gov.va.ccrs.ccra.CcraBatch;
import gov.va.ccrs.integration.config.interfaces.CcraConfig;
import gov.va.ccrs.integration.kafka.jpa.logging.KafkaLog;
import gov.va.ccrs.integration.kafka.jpa.logging.ServiceEnum;
import gov.va.ccrs.integration.kafka.producer.KafkaMessageProducer;
import gov.va.ccrs.integration.kafka.storage.MessageStorage;
import gov.va.ccrs.integration.message.CcraMessage;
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

@Service
public class CcraConsumer extends CcrsConsumer {

    private static final Logger LOG = LoggerFactory.getLogger(CcraConsumer.class);
    
    private MessageStorage ccraReceivedStorage = new MessageStorage();
    
    private MessageStorage ccraSftpReceivedStorage = new MessageStorage();

    private MessageStorage ccraProcessedStorage = new MessageStorage();

    @Autowired
    private KafkaMessageProducer kafkaMessageProducer;

    @Value("${ccrs.topic.ccra.ccra-received}")
    private String ccraReceivedTopic;
    
    @Value("${ccrs.topic.ccra.ccra-sftp-received}")
    private String ccraSftpReceivedTopic;
    
    @Value("${ccrs.topic.ccra.ccra-processed}")
    private String ccraProcessedTopic;
    
    @Value("${ccrs.topic.aop.log.ccrs-kafka-log}")
    private String ccrsKafkaLogTopic;
    
    @Value("${spring.profiles.active}")
    private String environment;
    
    @Value("${ccrs.ccra.connection.database.instance}")
    private String dbInstance;
    
    @Autowired
    private CcraConfig conf;
    
    @KafkaListener(id = "ccraSftp", topics = "${ccrs.topic.ccra.ccra-sftp-received}")
    @Override
    public void processMessage(@Payload String content, Acknowledgment ack, @Headers MessageHeaders headers,
               @Header("kafka_receivedPartitionId") Long partition,
               @Header("kafka_offset") Long offset,
               @Header("kafka_receivedTimestamp") Long receivedTs) throws InterruptedException,
            ExecutionException, IOException {
        LOG.info("Received SFTP CCRA file '{}', from partition: '{}'", content, partition);

        // Acknowledged before parsing, so an unparseable record is still acknowledged, and its
        // failure is reported through the generic catch.
        ack.acknowledge();

        try {
            // If parsing fails, nothing is stored and the generic branch logs code -1 with the
            // parser's message.
            CcraMessage ccraMsg = ConverterUtil.fromJson(content, CcraMessage.class);
            ccraSftpReceivedStorage.put(ccraMsg);
            
            CcrsInterfaceExecutable ccraExecutor = new CcraBatch();
            // Unlike the PPMS path, no batch id is passed: the executor gets only environment and
            // database instance, plus the bound CCRA settings.
            ccraExecutor.run(new String[] {environment, dbInstance}, conf);
            // call CCRA run method and wait for it to finish
            LOG.info("CCRA batch job called by SFTP poll.");

            // Because the generic catch also covers this send, a failure here is logged with code
            // -1 even though the executor finished.
            kafkaMessageProducer.sendSync(ccraProcessedTopic, ConverterUtil.toJson(ccraMsg));
            KafkaLog log = new KafkaLog();
            log.setServiceName(ServiceEnum.CCRA);
            log.setOperation("processCCRA");
            log.setSrcMessageContent(content);
            log.setDstMessageContent(ConverterUtil.toJson(ccraMsg));
            log.setDestinationTopic(ccraProcessedTopic);
            log.setSourceTopic(ccraSftpReceivedTopic);
            // Start time comes from the record's timestamp header, so the logged span includes any
            // wait before this listener ran.
            log.setStartDate(ConverterUtil.timestampToLocalDateTime(receivedTs));
            log.setEndDate(LocalDateTime.now());
            log.setOffset(offset);
            log.setPartition(partition);
            log.setResultCode(0);
            log.setResultMessage("Success");
            kafkaMessageProducer.sendSync(ccrsKafkaLogTopic, ConverterUtil.toJson(log));
            
            // Reached only when the run, the forward and the success log send all returned without
            // an exception.
            ccraProcessedStorage.put(ccraMsg);
        } catch (CcrsInterfaceExecutionException cie) {
            LOG.error("Execption occured calling CCRA batch job: '{}' ", cie.getMessage());
            
            KafkaLog log = new KafkaLog();
            log.setServiceName(ServiceEnum.CCRA);
            log.setOperation("processCCRA");
            log.setSrcMessageContent(content);
            log.setDestinationTopic(ccraProcessedTopic);
            log.setSourceTopic(ccraSftpReceivedTopic);
            log.setStartDate(ConverterUtil.timestampToLocalDateTime(receivedTs));
            log.setEndDate(LocalDateTime.now());
            log.setOffset(offset);
            log.setPartition(partition);
            log.setResultCode(cie.getCode());
            log.setResultMessage(cie.getMessage());
            kafkaMessageProducer.sendSync(ccrsKafkaLogTopic, ConverterUtil.toJson(log));
        } catch (Exception e) {
            // Catches everything the try block throws besides CcrsInterfaceExecutionException,
            // including parse and send failures. Those failures therefore never leave the listener
            // unless the log send below also fails.
            LOG.error("Generic Execption occured calling CCRA batch job: '{}' ", e.getMessage());

            KafkaLog log = new KafkaLog();
            log.setServiceName(ServiceEnum.CCRA);
            log.setOperation("processCCRA");
            log.setSrcMessageContent(content);
            log.setDestinationTopic(ccraProcessedTopic);
            log.setSourceTopic(ccraSftpReceivedTopic);
            log.setStartDate(ConverterUtil.timestampToLocalDateTime(receivedTs));
            log.setEndDate(LocalDateTime.now());
            log.setOffset(offset);
            log.setPartition(partition);
            // -1 is the code for failures that carry no executor code; success uses 0.
            log.setResultCode(-1);
            log.setResultMessage(e.getMessage());
            kafkaMessageProducer.sendSync(ccrsKafkaLogTopic, ConverterUtil.toJson(log));
        }
    }
    
    public MessageStorage ccraReceivedStorage() {
        return ccraReceivedStorage;
    }
    
    public MessageStorage ccraProcessedStorage() {
        return ccraProcessedStorage;
    }

    /**
     * Holds every message that parsed, whether or not the run succeeded.
     */
    public MessageStorage ccraSftpReceivedStorage() {
        return ccraSftpReceivedStorage;
    }

}
