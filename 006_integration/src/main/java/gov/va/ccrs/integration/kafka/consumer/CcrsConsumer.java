/*
 * Gives the Kafka consumers a common listener signature: payload, manual Acknowledgment, headers,
 * partition, offset and record timestamp, bound from Spring Kafka's standard header names. It also
 * supplies a helper that reads the enable.auto.commit header.
 */
package gov.va.ccrs.integration.kafka.consumer;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.springframework.kafka.support.Acknowledgment;
import org.springframework.messaging.MessageHeaders;
import org.springframework.messaging.handler.annotation.Header;
import org.springframework.messaging.handler.annotation.Headers;
import org.springframework.messaging.handler.annotation.Payload;

public abstract class CcrsConsumer {

    protected static final String AUTO_COMMIT_HEADER = "enable.auto.commit";

    protected abstract void processMessage(@Payload String content, Acknowledgment ack,
                                           @Headers MessageHeaders headers,
                                           @Header("kafka_receivedPartitionId") Long partition,
                                           @Header("kafka_offset") Long offset,
                                           @Header("kafka_receivedTimestamp") Long receivedTs)
            throws InterruptedException, ExecutionException, IOException, Exception;

    protected boolean isAutoCommitEnabled(@Headers MessageHeaders headers) {
        return headers.get(AUTO_COMMIT_HEADER) != null &&
                !Boolean.valueOf(headers.get(AUTO_COMMIT_HEADER).toString());
    }

}
