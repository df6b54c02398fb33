/*
 * Exposes HTTP endpoints for inspecting what the Kafka consumers have buffered and for starting
 * and stopping the SFTP directory pollers. Each injected topic-name property is matched against
 * the path variable to pick a consumer's MessageStorage. That storage's text is returned and then
 * cleared, so every read drains what was collected since the previous read. The poller endpoints
 * delegate to SftpPoll and start a poller only when its current instance reports itself
 * terminated.
 */
package gov.va.ccrs.integration.kafka.controller;

import gov.va.ccrs.integration.kafka.consumer.BatchConsumer;
import gov.va.ccrs.integration.kafka.consumer.CcraConsumer;
import gov.va.ccrs.integration.kafka.consumer.CfeeFileDownloadConsumer;
import gov.va.ccrs.integration.kafka.consumer.CfeeFileGenerationConsumer;
import gov.va.ccrs.integration.kafka.consumer.CfeeFileUploadConsumer;
import gov.va.ccrs.integration.kafka.consumer.FmsFileDownloadConsumer;
import gov.va.ccrs.integration.kafka.consumer.FmsFileGenerationConsumer;
import gov.va.ccrs.integration.kafka.consumer.FmsFileUploadConsumer;
import gov.va.ccrs.integration.kafka.consumer.IcnRequestConsumer;
import gov.va.ccrs.integration.util.sftp.SftpPoll;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.HtmlUtils;

@RestController
@RequestMapping(value="/ccrs/kafka")
public class WebRestController {
	
	@Value("${ccrs.topic.ppms.batch-loaded}")
    private String batchLoadedTopic;
	@Value("${ccrs.topic.ppms.ppms-processed}")
    private String ppmsProcessedTopic;
	/**
	 * Initializer values are only what the field holds before injection; the configured property
	 * replaces them.
	 */
	@Value("${ccrs.topic.mvi.icn-response}")
    private String icnResponseTopic = "icn-response";
	@Value("${ccrs.topic.mvi.icn-request}")
    private String icnRequestTopic = "icn-request";
	@Value("${ccrs.topic.ccra.ccra-received}")
    private String ccraReceivedTopic;
	@Value("${ccrs.topic.ccra.ccra-sftp-received}")
    private String ccraSftpReceivedTopic;
	@Value("${ccrs.topic.ccra.ccra-processed}")
    private String ccraProcessedTopic;
	@Value("${ccrs.topic.cfee.filegeneration.cfee-fg-response}")
    private String cfeeFgResponse;
	@Value("${ccrs.topic.cfee.filegeneration.cfee-fg-request}")
    private String cfeeFgRequest;
	@Value("${ccrs.topic.fms.filegeneration.fms-fg-request}")
    private String fmsFgRequest;
	@Value("${ccrs.topic.fms.filegeneration.fms-fg-response}")
	private String fmsFgResponse;
	@Value("${ccrs.topic.fms.fileupload.fms-fu-response}")
	private String fmsFuResponse;
	@Value("${ccrs.topic.cfee.fileupload.cfee-fu-response}")
	private String cfeeFuResponse;
	@Value("${ccrs.topic.cfee.cfee-sftp-received}")
	private String cfeeSftpReceived;
	@Value("${ccrs.topic.fms.fms-sftp-received}")
	private String fmsSftpReceived;
	@Value("${ccrs.topic.cfee.filedownload.cfee-fd-response}")
	private String cfeeFdResponse;
	@Value("${ccrs.topic.fms.filedownload.fms-fd-response}")
	private String fmsFdResponse;
	
	/**
	 * Consumer beans are injected so their buffers can be read here; these are the same instances
	 * whose listeners fill them.
	 */
	@Autowired
	private BatchConsumer batchConsumer;
	@Autowired
	private CcraConsumer ccraConsumer;
	@Autowired
	private IcnRequestConsumer icnConsumer;
	@Autowired
	private CfeeFileGenerationConsumer cfeeFileGenerationConsumer;
	@Autowired
	private FmsFileGenerationConsumer fmsFileGenerationConsumer;
	@Autowired
	private CfeeFileDownloadConsumer cfeeFileDownloadConsumer;
	@Autowired
	private FmsFileDownloadConsumer fmsFileDownloadConsumer;
	@Autowired
	private FmsFileUploadConsumer fmsFileUploadConsumer;
	@Autowired
	private CfeeFileUploadConsumer cfeeFileUploadConsumer;
	@Autowired
	private SftpPoll sftpPoll;

		
	/**
	 * No HTTP method is given, so Spring maps every method on this path, not only GET.
	 */
	@RequestMapping("/topic/{topicName}")
	public String getTopicMessages(@PathVariable("topicName")String topic) {
		// Stays null when no configured topic matches, which leads to the fallback message below.
		String messages = null;
		// Each check is a separate if rather than an else-if. If two properties resolve to the
		// same topic name, every matching storage is cleared, but only the last match's text is
		// returned.
		if (topic != null && !topic.isEmpty()) {
			if (topic.equals(batchLoadedTopic)) {
				// Reading and then clearing means a second request for the same topic returns the
				// fallback text until new records arrive.
				messages = batchConsumer.batchStorage().toString();
				batchConsumer.batchStorage().clear();
			}
			if (topic.equals(ppmsProcessedTopic)) {
				messages = batchConsumer.ppmsProcessedStorage().toString();
				batchConsumer.ppmsProcessedStorage().clear();
			}
			if (topic.equals(icnResponseTopic)) {
				messages = icnConsumer.icnResponse().toString();
				icnConsumer.icnResponse().clear();
			}
			if (topic.equals(icnRequestTopic)) {
				messages = icnConsumer.icnRequest().toString();
				icnConsumer.icnRequest().clear();
			}
			if (topic.equals(ccraReceivedTopic)) {
				messages = ccraConsumer.ccraReceivedStorage().toString();
				ccraConsumer.ccraReceivedStorage().clear();
			}
			if (topic.equals(ccraSftpReceivedTopic)) {
				messages = ccraConsumer.ccraSftpReceivedStorage().toString();
				ccraConsumer.ccraSftpReceivedStorage().clear();
			}
			if (topic.equals(ccraProcessedTopic)) {
				messages = ccraConsumer.ccraProcessedStorage().toString();
				ccraConsumer.ccraProcessedStorage().clear();
			}
			if (topic.equals(cfeeFgRequest)) {
				messages = cfeeFileGenerationConsumer.cfeeFgRequestStorage().toString();
				cfeeFileGenerationConsumer.cfeeFgRequestStorage().clear();
			}
			if (topic.equals(cfeeFgResponse)) {
				messages = cfeeFileGenerationConsumer.cfeeFgResponseStorage().toString();
				cfeeFileGenerationConsumer.cfeeFgResponseStorage().clear();
			}
			if (topic.equals(fmsFgRequest)) {
				messages = fmsFileGenerationConsumer.fmsFgRequestStorage().toString();
				fmsFileGenerationConsumer.fmsFgRequestStorage().clear();
			}
			if (topic.equals(fmsFgResponse)) {
				messages = fmsFileGenerationConsumer.fmsFgResponseStorage().toString();
				fmsFileGenerationConsumer.fmsFgResponseStorage().clear();
			}
			if (topic.equals(fmsFuResponse)) {
				messages = fmsFileUploadConsumer.fmsFuResponseStorage().toString();
				fmsFileUploadConsumer.fmsFuResponseStorage().clear();
			}
			if (topic.equals(cfeeFuResponse)) {
				messages = cfeeFileUploadConsumer.cfeeFuResponseStorage().toString();
				cfeeFileUploadConsumer.cfeeFuResponseStorage().clear();
			}
			if (topic.equals(fmsFdResponse)) {
				messages = fmsFileDownloadConsumer.fmsFdResponseStorage().toString();
				fmsFileDownloadConsumer.fmsFdResponseStorage().clear();
			}
			if (topic.equals(cfeeFdResponse)) {
				messages = cfeeFileDownloadConsumer.cfeeFdResponseStorage().toString();
				cfeeFileDownloadConsumer.cfeeFdResponseStorage().clear();
			}
			// The FMS and CentralFee SFTP-received buffers live on the file-download consumers,
			// not on consumers of their own.
			if (topic.equals(fmsSftpReceived)) {
				messages = fmsFileDownloadConsumer.fmsSftpReceivedStorage().toString();
				fmsFileDownloadConsumer.fmsSftpReceivedStorage().clear();
			}
			if (topic.equals(cfeeSftpReceived)) {
				messages = cfeeFileDownloadConsumer.cfeeSftpReceivedStorage().toString();
				cfeeFileDownloadConsumer.cfeeSftpReceivedStorage().clear();
			}
		}
		// An empty buffer's text also falls through to the fallback, so a topic that was just
		// drained returns the "No messages received" text. The echoed topic is HTML-escaped so the
		// path text comes back as literal characters rather than markup.
		if (messages != null && messages.length() > 0)
			return messages;
		else
			return "No messages received in " + HtmlUtils.htmlEscape(String.valueOf(topic)) +" topic since it was last consumed."; 
	}
	
	@GetMapping("/ccraSftpPoll/stop")
	public String stopCcraSftpPoll() {
		// Calls stop whatever the poller's current state is and always returns the stopped
		// message.
		sftpPoll.getCcraDirectoryPoller().stop();
		return "CCRA SFTP Poll Stopped.";
	}
	
	@GetMapping("/ccraSftpPoll/start")
	public String startCcraSftpPoll() {
		// Any poller not reporting terminated yields the already-started message, so repeated
		// start requests on a running poller do not call startCcraSftpPoll again.
		if (sftpPoll.getCcraDirectoryPoller().isTerminated()) {
			sftpPoll.startCcraSftpPoll();
        } else {
        	return "CCRA SFTP poll already started.";
        }
		return "CCRA SFTP poll started.";
	}
	
	@GetMapping("/fmsSftpPoll/stop")
	public String stopFmsSftpPoll() {
		// Same unconditional stop as the CCRA endpoint, applied to the FMS poller.
		sftpPoll.getFmsDirectoryPoller().stop();
		return "FMS SFTP Poll Stopped.";
	}
	
	@GetMapping("/fmsSftpPoll/start")
	public String startFmsSftpPoll() {
		// Same terminated check as the CCRA start, so FMS polling is only restarted after its
		// poller has fully terminated.
		if (sftpPoll.getFmsDirectoryPoller().isTerminated()) {
			sftpPoll.startFmsSftpPoll();
        } else {
        	return "FMS SFTP poll already started.";
        }
		return "FMS SFTP poll started.";
	}
	
	@GetMapping("/cfeeSftpPoll/stop")
	public String stopCfeeSftpPoll() {
		// Same unconditional stop, applied to the CentralFee poller.
		sftpPoll.getCfeeDirectoryPoller().stop();
		return "CentralFee SFTP Poll Stopped.";
	}
	
	@GetMapping("/cfeeSftpPoll/start")
	public String startCfeeSftpPoll() {
		// Same terminated check, guarding startCfeeSftpPoll against being called while the
		// CentralFee poller is still running.
		if (sftpPoll.getCfeeDirectoryPoller().isTerminated()) {
			sftpPoll.startCfeeSftpPoll();
        } else {
        	return "CentralFee SFTP poll already started.";
        }
		return "CentralFee SFTP poll started.";
	}
	
	
}
