/*
 * Reads a zip archive to index its entry names and extracts single entries to disk. The
 * constructor scans the archive once as a stream, mapping each entry name to its position, and
 * also opens a ZipFile whose presence isZipOK reports; closeFile releases it. The static getFile
 * rescans the archive on its own to copy one named entry.
 */
package renranix.com;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipProcessor {
	
	ZipFile zipFile = null;

	HashMap entries = null;
	
	public ZipProcessor(File myFile) {
		int num = 0;
		ZipInputStream zipinpstr = null;
		ZipEntry entry;
		entries = new HashMap();
		try {
			zipinpstr = new ZipInputStream(new FileInputStream(myFile));
			zipFile = new ZipFile(myFile);
		} catch (IOException ioe) {
			myFile = null;
		}
		if (zipinpstr != null) {
			try {			
				while ((entry = zipinpstr.getNextEntry()) != null) {
					// Positions are 1-based in stream order, so the third entry maps to 3; a
					// repeated name keeps its later position.
					entries.put(entry.getName(), new Integer(++num));
					zipinpstr.closeEntry();
				}			
				zipinpstr.close();
			} catch (IOException ioe) {
				// a damaged zip is not OK
				closeFile();
				// Clearing zipFile after closing it makes isZipOK report false for an archive
				// whose scan failed partway.
				zipFile = null;
				try { zipinpstr.close(); } catch (IOException e) {}
			}
		}
	} // constructor ZipProcessor()
	
	/**
	 * Returns true only when an entry named exactly inputFile was found and copied to outputFile
	 * in 8192-byte chunks; an unopenable archive or an absent name returns false and leaves
	 * outputFile untouched.
	 */
	public static boolean getFile(File myFile, String inputFile, File outputFile) {
		ZipInputStream zipinpstr = null;
		ZipEntry entry;
		boolean result = false;
		int bufSize = 8192;
		byte[] buffer = new byte[bufSize];
		FileOutputStream fos = null;
		try {
			zipinpstr = new ZipInputStream(new FileInputStream(myFile));
		} catch (FileNotFoundException e) {}
		if (zipinpstr != null) {
			try {			
				while ((entry = zipinpstr.getNextEntry()) != null) {
				 if (entry.getName().equals(inputFile)) {
				 	fos = new FileOutputStream(outputFile);
				 	int l = zipinpstr.read(buffer, 0, bufSize);
				 	while (l > 0) {
				 		fos.write(buffer, 0, l);
				 		l = zipinpstr.read(buffer, 0, bufSize);
				 	}
				 	fos.close();
				 	zipinpstr.closeEntry();
				 	result = true;
				 	break;				 
				 } else zipinpstr.closeEntry();
				}
				zipinpstr.close();
			} catch (IOException ioe) {
				// a file cut short by the error is not kept
				try { zipinpstr.close(); } catch (IOException e) {}
				try { if (fos != null) fos.close(); } catch (IOException e) {}
				if (fos != null && !result) outputFile.delete();
			}
		}	
		return result;	
	} // end of getFile(myFile, inputFile, outputFile)
	
	
	public boolean isZipOK() {
		return (zipFile != null);
	} // end of isZipOK()	
	
	public Integer existsFile(String fileName) {
		return (Integer)entries.get(fileName);
	} // end of existsFile(String fileName)
	
	
	public void closeFile() {
		try {
			if (zipFile != null)
				zipFile.close();
		} catch (Exception e) {}
	} // end of closeFile()
	
} // end of class ZipProcessor
