/*
 * Reports each file newly found on the Central Fee SFTP location to Kafka. When the directory
 * poller calls fileAdded, the method builds a CfeeMessage from the file element's name and
 * last-modified time, with the operation set to "Added". It turns the message into JSON with
 * ConverterUtil and sends it synchronously through KafkaMessageProducer to the topic named in
 * configuration. Other poller events do nothing, and polling I/O errors are only printed.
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
import gov.va.ccrs.integration.message.CfeeMessage;
import gov.va.ccrs.integration.util.ConverterUtil;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class CfeeSftpListener implements DirectoryListener, IoErrorListener, InitialContentListener {
	
	private static final Logger LOG = LoggerFactory.getLogger(CfeeSftpListener.class);
	
	@Autowired
	private KafkaMessageProducer kafkaMessageProducer;
	
	/**
	 * Injected from configuration; Spring fails to create this bean if the property cannot be
	 * resolved.
	 */
	@Value("${ccrs.topic.cfee.cfee-sftp-received}")
	private String cfeeSftpReceivedTopic;

	@Override
	public void fileAdded(FileAddedEvent event) {
		// Any send or conversion failure ends here and is logged but not rethrown, so polling
		// continues and this file is not announced again by this code.
		try {
			// Logs the moment the event is handled, which can differ from the file's own
			// last-modified time placed in the message.
			LOG.info("File added to CentralFee SFTP location time: {}",new Date());
			
			CfeeMessage cfeeMsg = new CfeeMessage();
			cfeeMsg.setFileName(event.getFileElement().getName());
			cfeeMsg.setLastModified(event.getFileElement().lastModified());
			cfeeMsg.setOperation("Added");
			
			ConverterUtil.toJson(cfeeMsg);

			// Blocks until the broker acknowledges, holding up the poller's handling of later
			// files.
			this.kafkaMessageProducer.sendSync(this.cfeeSftpReceivedTopic, ConverterUtil.toJson(cfeeMsg));
		} catch (IOException ioe) {
			// sendSync declares no IOException, so only the JSON conversion leads here.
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
		// Printed to standard error rather than through LOG.
		event.getIoException().printStackTrace();		
	}

	@Override
	public void initialContent(InitialContentEvent event) {
	}
}
