/*
 * Sends a JSON notice to a configured Kafka topic for each file added to the RR SFTP location.
 * When the directory poller calls fileAdded, the method fills an RrMessage with the file's name,
 * last-modified time, the operation "Added" and its size. The size comes from casting the element
 * to SftpFile. The message is serialized by ConverterUtil and sent through KafkaMessageProducer,
 * which blocks until the broker responds. Other poller events are ignored, and polling I/O errors
 * are only printed.
 */
package gov.va.ccrs.integration.listener;

import com.github.drapostolos.rdp4j.DirectoryListener;
import com.github.drapostolos.rdp4j.FileAddedEvent;
import com.github.drapostolos.rdp4j.FileModifiedEvent;
import com.github.drapostolos.rdp4j.FileRemovedEvent;
import com.github.drapostolos.rdp4j.InitialContentEvent;
import com.github.drapostolos.rdp4j.InitialContentListener;
import com.github.drapostolos.rdp4j.IoErrorCeasedEvent;
import com.github.drapostolos.rdp4j.IoErrorListener;
import com.github.drapostolos.rdp4j.IoErrorRaisedEvent;

import gov.va.ccrs.integration.kafka.producer.KafkaMessageProducer;
import gov.va.ccrs.integration.message.RrMessage;
import gov.va.ccrs.integration.util.ConverterUtil;
import gov.va.ccrs.integration.util.sftp.SftpFile;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class RrSftpListener implements DirectoryListener, IoErrorListener, InitialContentListener {
	
	private static final Logger LOG = LoggerFactory.getLogger(RrSftpListener.class);
	
	@Autowired
	private KafkaMessageProducer kafkaMessageProducer;
	
	/**
	 * Taken from configuration when the bean is created; without it the bean cannot be built.
	 */
	@Value("${ccrs.topic.rr.ccrs-rr-sftp-received}")
	private String rrSftpReceivedTopic;

	@Override
	public void fileAdded(FileAddedEvent event) {
		// Checked failures are logged and not rethrown, so polling continues and the event is not
		// resent by this code.
		try {
			
			RrMessage rrMsg = new RrMessage();
			rrMsg.setFileName(event.getFileElement().getName());
			rrMsg.setLastModified(event.getFileElement().lastModified());
			rrMsg.setOperation("Added");
			// The cast requires the poller to supply SftpFile elements; any other kind throws
			// ClassCastException, which neither catch block handles.
			rrMsg.setFileSize(((SftpFile)(event.getFileElement())).getSize());
			
			ConverterUtil.toJson(rrMsg);
			
			LOG.info("File added to RR SFTP location {}",rrMsg);
			
			// Runs on the poller's thread and waits for the broker, delaying later events until it
			// returns.
			this.kafkaMessageProducer.sendSync(this.rrSftpReceivedTopic, ConverterUtil.toJson(rrMsg));
		} catch (IOException ioe) {
			// sendSync declares no IOException, so this comes only from toJson.
			LOG.error("IOException occured while sending Kafka message: {}", ioe.getMessage());
			ioe.printStackTrace();
		} catch (InterruptedException | ExecutionException ex) {
			LOG.error("Interrupted Exception occured while sending Kafka message: {}", ex.getMessage());
			ex.printStackTrace();
			if (ex instanceof InterruptedException) {
				// The poller's thread keeps its interrupt for whoever stops it.
				Thread.currentThread().interrupt();
			}
		}
	}

	@Override
	public void fileRemoved(FileRemovedEvent event) {
	}

	@Override
	public void fileModified(FileModifiedEvent event) {
	}

	@Override
	public void ioErrorCeased(IoErrorCeasedEvent event) {
	}

	@Override
	public void ioErrorRaised(IoErrorRaisedEvent event) {
		// Written to standard error, not to LOG.
		event.getIoException().printStackTrace();		
	}

	@Override
	public void initialContent(InitialContentEvent event) {
	}
}
