/*
 * Immutable value of one listed file. isDirectory is always false because SftpDirectory adds only
 * entries that are not directories. getSize is extra to FileElement, for callers that hold the
 * concrete type.
 */
package gov.va.ccrs.integration.util.sftp;

import com.github.drapostolos.rdp4j.spi.FileElement;

/**
 * A file of a polled SFTP folder, as its listing gave it.
 */
public class SftpFile implements FileElement {

	private final String name;
	private final long lastModified;
	private final long size;

	public SftpFile(String name, long lastModified, long size) {
		this.name = name;
		this.lastModified = lastModified;
		this.size = size;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public long lastModified() {
		return lastModified;
	}

	@Override
	public boolean isDirectory() {
		return false;
	}

	public long getSize() {
		return size;
	}
}
