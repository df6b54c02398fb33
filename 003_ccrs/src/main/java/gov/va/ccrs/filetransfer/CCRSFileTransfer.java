/*
 * Program entry point that runs the plain FTP upload in FTPHelper and then ends.
 */
package gov.va.ccrs.filetransfer;

public class CCRSFileTransfer {
	
	public static void main(String[] args) {

		FTPHelper.uploadFTPFiles();
		
	}

}
