/*
 * Adds a report job's SQL Server login, output folder and mail settings to the SFTP fields, as
 * plain strings. The concrete subclass's @ConfigurationProperties prefix binds each value through
 * these setters. A value stays null when its key is absent, for instance fms.mailToBcc. The field
 * names match the keys ReportSettings puts for the same jobs, such as sqlDatabaseName and
 * filePath.
 */
package gov.va.ccrs.integration.config.interfaces;

/**
 * The settings that a report job reads through getProperty: its SQL Server, the folder of its
 * report file and its notice mail (SendMailNoAuthentication.withConfigObject).
 */
public abstract class ReportInterfaceConfig extends SftpInterfaceConfig {

    /**
     * Host of the SQL Server; ReportSettings gives localhost.
     */
    private String sqlServername;

    private String sqlUsername;

    private String sqlPassword;

    /**
     * Database the report procedure runs in; each ReportSettings test chooses its own, such as
     * fmsrun or overloads.
     */
    private String sqlDatabaseName;

    /**
     * Folder the report file is written into; KafkaJobsTest overrides fms.filePath and
     * cfee.filePath and then reads the reports from there.
     */
    private String filePath;

    private String mailSmtpHost;

    /**
     * Kept as text next to mailSmtpPort; ReportSettings gives both the same port, and SendMailTest
     * changes both together.
     */
    private String mailSmtpSocketFactoryPort;

    /**
     * Text rather than boolean, e.g. false in ReportSettings, so any value binds without
     * conversion.
     */
    private String mailSmtpAuth;

    private String mailSmtpPort;

    private String mailFrom;

    private String mailTo;

    private String mailToCc;

    /**
     * The only mail key ReportSettings leaves out.
     */
    private String mailToBcc;

    private String mailSubject;

    private String mailText;

    public String getSqlServername() {
        return sqlServername;
    }

    public void setSqlServername(String sqlServername) {
        this.sqlServername = sqlServername;
    }

    public String getSqlUsername() {
        return sqlUsername;
    }

    public void setSqlUsername(String sqlUsername) {
        this.sqlUsername = sqlUsername;
    }

    public String getSqlPassword() {
        return sqlPassword;
    }

    public void setSqlPassword(String sqlPassword) {
        this.sqlPassword = sqlPassword;
    }

    public String getSqlDatabaseName() {
        return sqlDatabaseName;
    }

    public void setSqlDatabaseName(String sqlDatabaseName) {
        this.sqlDatabaseName = sqlDatabaseName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMailSmtpHost() {
        return mailSmtpHost;
    }

    public void setMailSmtpHost(String mailSmtpHost) {
        this.mailSmtpHost = mailSmtpHost;
    }

    public String getMailSmtpSocketFactoryPort() {
        return mailSmtpSocketFactoryPort;
    }

    public void setMailSmtpSocketFactoryPort(String mailSmtpSocketFactoryPort) {
        this.mailSmtpSocketFactoryPort = mailSmtpSocketFactoryPort;
    }

    public String getMailSmtpAuth() {
        return mailSmtpAuth;
    }

    public void setMailSmtpAuth(String mailSmtpAuth) {
        this.mailSmtpAuth = mailSmtpAuth;
    }

    public String getMailSmtpPort() {
        return mailSmtpPort;
    }

    public void setMailSmtpPort(String mailSmtpPort) {
        this.mailSmtpPort = mailSmtpPort;
    }

    public String getMailFrom() {
        return mailFrom;
    }

    public void setMailFrom(String mailFrom) {
        this.mailFrom = mailFrom;
    }

    public String getMailTo() {
        return mailTo;
    }

    public void setMailTo(String mailTo) {
        this.mailTo = mailTo;
    }

    public String getMailToCc() {
        return mailToCc;
    }

    public void setMailToCc(String mailToCc) {
        this.mailToCc = mailToCc;
    }

    public String getMailToBcc() {
        return mailToBcc;
    }

    public void setMailToBcc(String mailToBcc) {
        this.mailToBcc = mailToBcc;
    }

    public String getMailSubject() {
        return mailSubject;
    }

    public void setMailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
    }

    public String getMailText() {
        return mailText;
    }

    public void setMailText(String mailText) {
        this.mailText = mailText;
    }
}
