-- The FMS report procedure of the SQL Server stand-in: [dbo].[Build_FMS_Report] returns the rows of
-- dbo.FMS_REPORT_ROWS in ID order. Each connection runs this script first; edit the rows below.
CREATE SCHEMA IF NOT EXISTS dbo;
CREATE TABLE IF NOT EXISTS dbo.FMS_REPORT_ROWS (ID INT PRIMARY KEY, RECORD_TYPE VARCHAR(3), STATION VARCHAR(3), AMOUNT VARCHAR(12));
CREATE ALIAS IF NOT EXISTS dbo.Build_FMS_Report AS $$
java.sql.ResultSet build(java.sql.Connection connection) throws java.sql.SQLException {
    return connection.createStatement().executeQuery(
        "SELECT RECORD_TYPE, STATION, AMOUNT FROM dbo.FMS_REPORT_ROWS ORDER BY ID");
}
$$;
MERGE INTO dbo.FMS_REPORT_ROWS KEY (ID) VALUES
    (1, 'HDR', '589', '000000012500'),
    (2, 'DTL', '589', '000000010000'),
    (3, 'DTL', NULL, '000000002500');
