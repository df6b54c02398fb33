/*
 * Consumes CFEE SFTP-received notices and runs the Central Fee file-transfer download executor. It
 * then forwards the parsed message to the file-download response topic and publishes a KafkaLog
 * record to the shared log topic. The record is acknowledged, parsed and stored in
 * cfeeSftpReceivedStorage before the run, and stored in cfeeFdResponseStorage only after the run
 * and both sends return. Only CcrsInterfaceExecutionException is caught and logged with its code;
 * other exceptions leave the listener after the acknowledge.
 */
package gov.va.ccrs.integration.kafka.consumer;

import gov.va.ccrs.centralFee.download.CentralFeeFileTransferDownload;
import gov.va.ccrs.integration.config.interfaces.CfeeConfig;
import gov.va.ccrs.integration.kafka.jpa.logging.KafkaLog;
import gov.va.ccrs.integration.kafka.jpa.logging.ServiceEnum;
import gov.va.ccrs.integration.kafka.producer.KafkaMessageProducer;
import gov.va.ccrs.integration.kafka.storage.MessageStorage;
import gov.va.ccrs.integration.message.CfeeMessage;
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
public class CfeeFileDownloadConsumer extends CcrsConsumer {

    private static final Logger LOG = LoggerFactory.getLogger(CfeeFileDownloadConsumer.class);
    
    @Autowired
    private KafkaMessageProducer kafkaMessageProducer;

    /**
     * Holds the same property the listener subscribes to; it is recorded as the source topic in
     * each log record.
     */
    @Value("${ccrs.topic.cfee.cfee-sftp-received}")
    private String cfeeSftpReceived;

    /**
     * Destination for the forwarded message on success; failure records also name it as
     * destination even though nothing was sent to it.
     */
    @Value("${ccrs.topic.cfee.filedownload.cfee-fd-response}")
    private String cfeeFdResponse;
    
    @Value("${ccrs.topic.aop.log.ccrs-kafka-log}")
    private String ccrsKafkaLogTopic;
    
    @Value("${spring.profiles.active}")
    private String environment;

    @Value("${ccrs.ccra.connection.database.instance}")
    private String dbInstance;
    
    @Autowired
    private CfeeConfig conf;
    
    /**
     * Filled only on full success; comparing it with cfeeSftpReceivedStorage shows which messages'
     * downloads failed.
     */
    private MessageStorage cfeeFdResponseStorage = new MessageStorage();
    
    private MessageStorage cfeeSftpReceivedStorage = new MessageStorage();

    @KafkaListener(id = "cfeeFileDownload", topics = "${ccrs.topic.cfee.cfee-sftp-received}")
    @Override
    public void processMessage(@Payload String content, Acknowledgment ack, @Headers MessageHeaders headers,
                               @Header("kafka_receivedPartitionId") Long partition,
                               @Header("kafka_offset") Long offset,
                               @Header("kafka_receivedTimestamp") Long receivedTs) throws InterruptedException,
            ExecutionException, IOException {

        LOG.info("Received CFEE file download request, content '{}', from partition  '{}'", content, partition);

        // Acknowledged before parsing and download, so a failure of either still leaves the record
        // acknowledged.
        ack.acknowledge();
        try {
            
            // A parse failure is caught below only if it is a CcrsInterfaceExecutionException.
            // Otherwise it propagates out of the listener with nothing stored and nothing sent to
            // the log topic.
            CfeeMessage cfeeMsg = ConverterUtil.fromJson(content, CfeeMessage.class);
            cfeeSftpReceivedStorage.put(cfeeMsg);
            
            // call cfee download service
            CcrsInterfaceExecutable cfeeFdExecutor = new CentralFeeFileTransferDownload();

            // call cfee file download run method and wait for it to finish
            cfeeFdExecutor.run(new String[] {environment, dbInstance}, conf);

            // Reached only after run returns normally.
            LOG.info("Cfee file download service called.");

            // The response carries the parsed message back out, re-serialized by ConverterUtil
            // rather than copied from the raw content.
            kafkaMessageProducer.sendSync(cfeeFdResponse, ConverterUtil.toJson(cfeeMsg));
            KafkaLog log = new KafkaLog();
            log.setServiceName(ServiceEnum.CFEE);
            log.setOperation("FileDownload");
            log.setSrcMessageContent(content);
            log.setDstMessageContent(ConverterUtil.toJson(cfeeMsg));
            log.setDestinationTopic(cfeeFdResponse);
            log.setSourceTopic(cfeeSftpReceived);
            // Start time is the record's timestamp header, so the logged span includes any wait
            // before this listener picked the record up.
            log.setStartDate(ConverterUtil.timestampToLocalDateTime(receivedTs));
            log.setEndDate(LocalDateTime.now());
            log.setOffset(offset);
            log.setPartition(partition);
            log.setResultCode(0);
            log.setResultMessage("Success");
            kafkaMessageProducer.sendSync(ccrsKafkaLogTopic, ConverterUtil.toJson(log));
            
            cfeeFdResponseStorage.put(cfeeMsg);
        } catch (CcrsInterfaceExecutionException cie) {
            LOG.error("Execption occured calling CFEE file download service: '{}' ", cie.getMessage());
            
            KafkaLog log = new KafkaLog();
            log.setServiceName(ServiceEnum.CFEE);
            log.setOperation("FileDownload");
            log.setSrcMessageContent(content);
            log.setDestinationTopic(cfeeFdResponse);
            log.setSourceTopic(cfeeSftpReceived);
            log.setStartDate(ConverterUtil.timestampToLocalDateTime(receivedTs));
            log.setEndDate(LocalDateTime.now());
            log.setOffset(offset);
            log.setPartition(partition);
            // Code and message come from the executor exception; the success path uses 0 and
            // "Success".
            log.setResultCode(cie.getCode());
            log.setResultMessage(cie.getMessage());
            kafkaMessageProducer.sendSync(ccrsKafkaLogTopic, ConverterUtil.toJson(log));
        }
    }

    public MessageStorage cfeeSftpReceivedStorage() {
        return cfeeSftpReceivedStorage;
    }

    public MessageStorage cfeeFdResponseStorage() {
        return cfeeFdResponseStorage;
    }
}
