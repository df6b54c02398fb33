/*
 * JPA entity for one job outcome. It records the service and operation, the consumed and produced
 * message texts, their topics, start and end times, the consumed record's offset and partition,
 * and a result code with its message. Jackson writes it as JSON on ccrs-kafka-log and reads it
 * back, and KafkaLogRepository stores it. In KafkaJobsTest, code 0 marks success. An empty batch
 * id gives 1 and unparsable JSON gives -1, both with a null destination text.
 */
package gov.va.ccrs.integration.kafka.jpa.logging;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * The outcome of one interface job that a listener ran for a Kafka message: sent as JSON on the log
 * topic, then saved by KafkaLoggerConsumer.
 */
@Entity
public class KafkaLog {

	/**
	 * No setter: the provider assigns the value when the entity is first saved.
	 */
	@Id
	@GeneratedValue
	private Long id;

	/**
	 * Stored as the constant's name, e.g. FMS, so the order of ServiceEnum does not change saved
	 * rows; JSON carries the same name.
	 */
	@Enumerated(EnumType.STRING)
	private ServiceEnum serviceName;

	private String operation;

	/**
	 * The column is declared with 4000 characters, the size meant for a message text.
	 */
	@Column(length = 4000)
	private String srcMessageContent;

	@Column(length = 4000)
	private String dstMessageContent;

	private String sourceTopic;

	private String destinationTopic;

	/**
	 * KafkaJobsTest sends it as an array of year, month, day, hour, minute and second, which
	 * Jackson reads into this LocalDateTime.
	 */
	private LocalDateTime startDate;

	private LocalDateTime endDate;

	/**
	 * Stored as message_offset because OFFSET is an SQL keyword; the JSON property is still
	 * offset.
	 */
	@Column(name = "message_offset")
	private Long offset;

	/**
	 * Stored as message_partition because PARTITION is an SQL keyword.
	 */
	@Column(name = "message_partition")
	private Long partition;

	/**
	 * A primitive, so a log without a result code reads and saves as 0, the value KafkaJobsTest
	 * treats as success.
	 */
	private int resultCode;

	@Column(length = 4000)
	private String resultMessage;

	public Long getId() {
		return id;
	}

	public ServiceEnum getServiceName() {
		return serviceName;
	}

	public void setServiceName(ServiceEnum serviceName) {
		this.serviceName = serviceName;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getSrcMessageContent() {
		return srcMessageContent;
	}

	public void setSrcMessageContent(String srcMessageContent) {
		this.srcMessageContent = srcMessageContent;
	}

	public String getDstMessageContent() {
		return dstMessageContent;
	}

	public void setDstMessageContent(String dstMessageContent) {
		this.dstMessageContent = dstMessageContent;
	}

	public String getSourceTopic() {
		return sourceTopic;
	}

	public void setSourceTopic(String sourceTopic) {
		this.sourceTopic = sourceTopic;
	}

	public String getDestinationTopic() {
		return destinationTopic;
	}

	public void setDestinationTopic(String destinationTopic) {
		this.destinationTopic = destinationTopic;
	}

	public LocalDateTime getStartDate() {
		return startDate;
	}

	public void setStartDate(LocalDateTime startDate) {
		this.startDate = startDate;
	}

	public LocalDateTime getEndDate() {
		return endDate;
	}

	public void setEndDate(LocalDateTime endDate) {
		this.endDate = endDate;
	}

	public Long getOffset() {
		return offset;
	}

	public void setOffset(Long offset) {
		this.offset = offset;
	}

	public Long getPartition() {
		return partition;
	}

	public void setPartition(Long partition) {
		this.partition = partition;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
}
