/*
 * Starts four separate directory pollers once the Spring application has started, one per remote
 * SFTP source, each with its own configuration, file-name pattern, listener and thread. Each start
 * method builds an SftpDirectory from its configuration through the nested SftpConfig builder. It
 * then wraps that directory in an rdp4j DirectoryPoller using the shared polling interval and
 * initial-content setting, and keeps the started poller in a field exposed through getters. The
 * listeners handle the file events; this class only wires up and starts the polling.
 */
package gov.va.ccrs.integration.util.sftp;

import com.github.drapostolos.rdp4j.DirectoryPoller;
import com.github.drapostolos.rdp4j.DirectoryPollerBuilder;
import com.github.drapostolos.rdp4j.RegexFileFilter;
import com.github.drapostolos.rdp4j.spi.PolledDirectory;

import gov.va.ccrs.integration.config.interfaces.CcraConfig;
import gov.va.ccrs.integration.config.interfaces.CfeeConfig;
import gov.va.ccrs.integration.config.interfaces.FmsConfig;
import gov.va.ccrs.integration.config.interfaces.RrConfig;
import gov.va.ccrs.integration.listener.CcraSftpListener;
import gov.va.ccrs.integration.listener.CfeeSftpListener;
import gov.va.ccrs.integration.listener.FmsSftpListener;
import gov.va.ccrs.integration.listener.RrSftpListener;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@Component
public class SftpPoll implements ApplicationRunner {

	/**
	 * Spring Boot calls this once after the context is ready. The pollers start in this fixed
	 * order; if one start method throws, the ones after it are not started and the exception
	 * propagates out of run.
	 */
	@Override
	public void run(ApplicationArguments applicationArguments) throws Exception {
		
		startCcraSftpPoll();
		startCfeeSftpPoll();
		startFmsSftpPoll();
		startRrSftpPoll();
	}
	
	private static final Logger LOG = LoggerFactory.getLogger(SftpPoll.class);

	@Value("${ccra.input.file.pattern}")
	private String ccraFilePattern;
	@Value("${fms.input.file.pattern}")
	private String fmsFilePattern;
	@Value("${cfee.input.file.pattern}")
	private String cfeeFilePattern;
	@Value("${rr.input.file.pattern}")
	private String rrFilePattern;

	/**
	 * Shared by all four pollers as the wait between directory listings, in seconds.
	 */
	@Value("${polling.interval.seconds}")
	private long pollingIntervalSeconds;
	
	/**
	 * When true, files already in a directory at the first poll are reported as added; when false,
	 * only files that appear later are reported.
	 */
	@Value("${initial.content.event}")
	private boolean initialContentEvt;

	@Autowired
	private CcraConfig ccraConf;
	
	@Autowired
	private CfeeConfig cfeeConf;
	
	@Autowired
	private FmsConfig fmsConf;
	
	@Autowired
	private RrConfig rrConf;

	/**
	 * Each is set by its start method and stays null until run has reached that method.
	 */
	private DirectoryPoller ccraDirectoryPoller;
	private DirectoryPoller cfeeDirectoryPoller;
	private DirectoryPoller fmsDirectoryPoller;
	private DirectoryPoller rrDirectoryPoller;
	
	@Autowired
	private CcraSftpListener ccraSftpListener;

	@Autowired
	private CfeeSftpListener cfeeSftpListener;

	@Autowired
	private FmsSftpListener fmsSftpListener;

	@Autowired
	private RrSftpListener rrSftpListener;

	public void startCcraSftpPoll() {

		LOG.info("monitoring ccra directory: " + ccraConf.getSftpPath());

		// Connection settings come from the CCRA configuration; the builder copies them as given,
		// null values included.
		PolledDirectory polledDirectory = new SftpConfig()
				.host(ccraConf.getSftpServer())
				.listenPort(ccraConf.getSftpServerPort())
				.sftpUser(ccraConf.getSftpUser())
				.sftpPass(ccraConf.getSftpPassword())
				.workingDirectory(ccraConf.getSftpPath()).build();

		// The filter puts ".*" before the configured pattern so that any leading text may precede
		// it; for example, a pattern of "\.txt" yields ".*\.txt", which accepts "claims_01.txt".
		DirectoryPollerBuilder dpb = DirectoryPoller.newBuilder()
				.addPolledDirectory(polledDirectory)
				.addListener(ccraSftpListener).setThreadName("ccraSftpPollThread")
				.setDefaultFileFilter(new RegexFileFilter(".*" + ccraFilePattern));

		if (initialContentEvt) {
			dpb.enableFileAddedEventsForInitialContent();
		}
		dpb.setPollingInterval(pollingIntervalSeconds, TimeUnit.SECONDS);

		// start() launches polling on the named thread and returns the running poller, which is
		// kept for the getter.
		this.ccraDirectoryPoller = dpb.start();

		LOG.info("CCRA SFTP poll started [host:" + ccraConf.getSftpServer()+"]");
	}

	/**
	 * Same steps as the CCRA poller, using the central fee configuration, pattern, listener and
	 * thread name.
	 */
	public void startCfeeSftpPoll() {

		LOG.info("monitoring central fee directory: " + cfeeConf.getSftpPath());

		PolledDirectory polledDirectory = new SftpConfig()
				.host(cfeeConf.getSftpServer())
				.listenPort(cfeeConf.getSftpServerPort())
				.sftpUser(cfeeConf.getSftpUser())
				.sftpPass(cfeeConf.getSftpPassword())
				.workingDirectory(cfeeConf.getSftpPath()).build();

		DirectoryPollerBuilder dpb = DirectoryPoller.newBuilder()
				.addPolledDirectory(polledDirectory)
				.addListener(cfeeSftpListener).setThreadName("cfeeSftpPollThread")
				.setDefaultFileFilter(new RegexFileFilter(".*" + cfeeFilePattern));

		if (initialContentEvt) {
			dpb.enableFileAddedEventsForInitialContent();
		}
		dpb.setPollingInterval(pollingIntervalSeconds, TimeUnit.SECONDS);

		this.cfeeDirectoryPoller = dpb.start();

		LOG.info("CentralFee SFTP poll started [host:" + cfeeConf.getSftpServer()+"]");
	}

	/**
	 * Same steps as the CCRA poller, using the FMS configuration, pattern, listener and thread
	 * name.
	 */
	public void startFmsSftpPoll() {

		LOG.info("monitoring fms directory: " + fmsConf.getSftpPath());

		PolledDirectory polledDirectory = new SftpConfig()
				.host(fmsConf.getSftpServer())
				.listenPort(fmsConf.getSftpServerPort())
				.sftpUser(fmsConf.getSftpUser())
				.sftpPass(fmsConf.getSftpPassword())
				.workingDirectory(fmsConf.getSftpPath()).build();

		DirectoryPollerBuilder dpb = DirectoryPoller.newBuilder()
				.addPolledDirectory(polledDirectory)
				.addListener(fmsSftpListener).setThreadName("fmsSftpPollThread")
				.setDefaultFileFilter(new RegexFileFilter(".*" + fmsFilePattern));

		if (initialContentEvt) {
			dpb.enableFileAddedEventsForInitialContent();
		}
		dpb.setPollingInterval(pollingIntervalSeconds, TimeUnit.SECONDS);

		this.fmsDirectoryPoller = dpb.start();

		LOG.info("FMS SFTP poll started [host:" + fmsConf.getSftpServer()+"]");
	}

	/**
	 * Same steps as the CCRA poller, using the RR configuration, pattern, listener and thread
	 * name.
	 */
	public void startRrSftpPoll() {

		LOG.info("monitoring rr directory: " + rrConf.getSftpPath());

		PolledDirectory polledDirectory = new SftpConfig()
				.host(rrConf.getSftpServer())
				.listenPort(rrConf.getSftpServerPort())
				.sftpUser(rrConf.getSftpUser())
				.sftpPass(rrConf.getSftpPassword())
				.workingDirectory(rrConf.getSftpPath()).build();

		DirectoryPollerBuilder dpb = DirectoryPoller.newBuilder()
				.addPolledDirectory(polledDirectory)
				.addListener(rrSftpListener).setThreadName("rrSftpPollThread")
				.setDefaultFileFilter(new RegexFileFilter(".*" + rrFilePattern));

		if (initialContentEvt) {
			dpb.enableFileAddedEventsForInitialContent();
		}
		dpb.setPollingInterval(pollingIntervalSeconds, TimeUnit.SECONDS);

		this.rrDirectoryPoller = dpb.start();

		LOG.info("RR SFTP poll started [host:" + rrConf.getSftpServer()+"]");
	}

	/**
	 * Fluent builder for the connection settings of one polled SFTP directory; each setter stores
	 * its value and returns this, and build copies the values into a new SftpDirectory, so one
	 * builder can produce several directories.
	 */
	public static class SftpConfig {

		private String path;
		private String host;
		private Integer port;
		private String username;
		private String password;

		public SftpConfig() {

		}

		public SftpConfig host(String host) {
			this.host = host;
			return this;
		}

		public SftpConfig listenPort(Integer port) {
			this.port = port;
			return this;
		}

		public SftpConfig workingDirectory(String path) {
			this.path = path;
			return this;
		}

		public SftpConfig sftpUser(String username) {
			this.username = username;
			return this;
		}

		public SftpConfig sftpPass(String password) {
			this.password = password;
			return this;
		}

		@Bean
		public SftpDirectory build() {
			SftpDirectory sftpDir = new SftpDirectory();
			sftpDir.host = host;
			sftpDir.port = port;
			sftpDir.username = username;
			sftpDir.password = password;
			sftpDir.workingDirectory = path;
			return sftpDir;
		}
	}

	/**
	 * Returns null until startCcraSftpPoll has run.
	 */
	public DirectoryPoller getCcraDirectoryPoller() {
		return ccraDirectoryPoller;
	}

	/**
	 * Only replaces the stored reference; it neither starts the given poller nor stops the one
	 * held before.
	 */
	public void setCcraDirectoryPoller(DirectoryPoller ccraDirectoryPoller) {
		this.ccraDirectoryPoller = ccraDirectoryPoller;
	}

	public DirectoryPoller getCfeeDirectoryPoller() {
		return cfeeDirectoryPoller;
	}

	/**
	 * As with the CCRA setter, only the reference changes.
	 */
	public void setCfeeDirectoryPoller(DirectoryPoller cfeeDirectoryPoller) {
		this.cfeeDirectoryPoller = cfeeDirectoryPoller;
	}

	public DirectoryPoller getFmsDirectoryPoller() {
		return fmsDirectoryPoller;
	}

	public void setFmsDirectoryPoller(DirectoryPoller fmsDirectoryPoller) {
		this.fmsDirectoryPoller = fmsDirectoryPoller;
	}

	public DirectoryPoller getRrDirectoryPoller() {
		return rrDirectoryPoller;
	}

	public void setRrDirectoryPoller(DirectoryPoller rrDirectoryPoller) {
		this.rrDirectoryPoller = rrDirectoryPoller;
	}

}
