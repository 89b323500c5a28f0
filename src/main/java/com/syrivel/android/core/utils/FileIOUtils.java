package com.syrivel.android.core.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.IOUtils;

/**
 * Stream, hashing and file-writing helpers that mostly delegate to Commons IO. write copies in 1
 * KB chunks and leaves both streams open. The File overload of writeDataToFile opens the target,
 * writes through the stream overload and closes it. bytesToSHA1Hash digests the bytes and
 * hex-encodes them via Utils.byteArray2Hex.
 */
public class FileIOUtils {
	
	public static String inputStreamToString(InputStream inputStream) throws IOException {
		// Reads to the end of the stream, decoding as UTF-8; the stream is not closed here.
		return IOUtils.toString(inputStream,"UTF8");
	}
	
	public static byte[] inputStreamToBytes(InputStream inputStream) {
		byte[] result;
		try {
      result = IOUtils.toByteArray(inputStream);
    } catch (IOException e) {
      // A read failure becomes an empty array, so callers cannot tell it apart from an empty
      // stream.
      result = new byte[0];
    }
		return result;
	}
	
	public static void write(InputStream inputStream, OutputStream outputStream) throws IOException {
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream and only the first length bytes of the buffer are
		// valid; a 2500-byte stream is written as 1024, 1024 and 452 bytes.
		while ((length = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, length);
		}
	}

	public static String bytesToSHA1Hash(byte[] bytes) {

		String result;
		try {
			final MessageDigest digester = MessageDigest.getInstance("SHA1");
			// Compute sha-1 hash of the array of bytes
			digester.update(bytes, 0, bytes.length);

			final byte[] sha1hash = digester.digest();
			// Transform byte array in hexadecimal format
			result = Utils.byteArray2Hex(sha1hash);
		} catch (NoSuchAlgorithmException ex) {
			// The checked exception is wrapped as unchecked so callers need no handling for it.
			throw new RuntimeException(
					"Cannot hash bytes array because of bad hash algorithm.", ex);
		}
		return result;

	}
	
	public static void writeDataToFile(String data, FileOutputStream outFile) throws IOException 
	{
	  // The stream stays open; closing it is the caller's job, as the File overload below does.
	  IOUtils.write(data, outFile);
	}
	
	public static void closeQuietly(InputStream inputStream)
	{
	  // Any IOException from close is ignored.
	  IOUtils.closeQuietly(inputStream);
	}
	
	
	/**
	 * Opening the FileOutputStream creates target, or truncates it if it exists. The stream is
	 * closed here.
	 */
	public static void writeDataToFile(String data, File target) throws IOException 
	{
	  FileOutputStream outFile = new FileOutputStream(target);
	  try
	  {
	    writeDataToFile(data, outFile);
	  }
	  finally
	  {
	    // The finally block releases the file handle even when the write throws.
	    outFile.close();
	  }
	}

}
