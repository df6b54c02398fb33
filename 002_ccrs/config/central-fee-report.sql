-- The Central Fee report procedure of the SQL Server stand-in: [dbo].[Build_CentralFee_Report] returns
-- the rows of dbo.CENTRAL_FEE_REPORT_ROWS in ID order. Each connection runs this script first; edit the rows below.
CREATE SCHEMA IF NOT EXISTS dbo;
CREATE TABLE IF NOT EXISTS dbo.CENTRAL_FEE_REPORT_ROWS (ID INT PRIMARY KEY, CLAIM_ID VARCHAR(10), VENDOR VARCHAR(6), AMOUNT VARCHAR(10));
CREATE ALIAS IF NOT EXISTS dbo.Build_CentralFee_Report AS $$
java.sql.ResultSet build(java.sql.Connection connection) throws java.sql.SQLException {
    return connection.createStatement().executeQuery(
        "SELECT CLAIM_ID, VENDOR, AMOUNT FROM dbo.CENTRAL_FEE_REPORT_ROWS ORDER BY ID");
}
$$;
MERGE INTO dbo.CENTRAL_FEE_REPORT_ROWS KEY (ID) VALUES
    (1, 'C000000001', 'V00042', '0000015000'),
    (2, 'C000000002', NULL, '0000002000');
