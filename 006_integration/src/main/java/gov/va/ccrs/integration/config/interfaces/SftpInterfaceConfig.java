/*
 * Holds the connection fields of one polled SFTP folder, bound by each concrete config's prefix
 * through these setters. Subclasses either add nothing or add report settings on top. All fields
 * start as null until their keys are bound.
 */
package gov.va.ccrs.integration.config.interfaces;

import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;

/**
 * The SFTP folder of an interface, which SftpPoll polls.
 */
public abstract class SftpInterfaceConfig implements CcrsConfigProperties {

    private String sftpServer;

    /**
     * An Integer, unlike the other text fields, so a key that is not a number fails binding at
     * startup and an absent key leaves null.
     */
    private Integer sftpServerPort;

    private String sftpUser;

    private String sftpPassword;

    /**
     * The remote folder whose entries are listed.
     */
    private String sftpPath;

    public String getSftpServer() {
        return sftpServer;
    }

    public void setSftpServer(String sftpServer) {
        this.sftpServer = sftpServer;
    }

    public Integer getSftpServerPort() {
        return sftpServerPort;
    }

    public void setSftpServerPort(Integer sftpServerPort) {
        this.sftpServerPort = sftpServerPort;
    }

    public String getSftpUser() {
        return sftpUser;
    }

    public void setSftpUser(String sftpUser) {
        this.sftpUser = sftpUser;
    }

    public String getSftpPassword() {
        return sftpPassword;
    }

    public void setSftpPassword(String sftpPassword) {
        this.sftpPassword = sftpPassword;
    }

    public String getSftpPath() {
        return sftpPath;
    }

    public void setSftpPath(String sftpPath) {
        this.sftpPath = sftpPath;
    }
}
