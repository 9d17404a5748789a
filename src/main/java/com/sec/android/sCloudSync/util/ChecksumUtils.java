/*
 * Computes a file's MD5 digest as 32 lower-case hex characters and compares it with a stored
 * checksum.
 */
package com.sec.android.sCloudSync.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 checksums (lower-case hex) of local files, as stored beside each uploaded file.
 */
public class ChecksumUtils {

	public static String computeChecksum(String path) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		try (InputStream in = new FileInputStream(path)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) {
			// %02x on a byte prints its unsigned value padded to two digits, so -1 gives ff and 10
			// gives 0a.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/**
	 * False when the file cannot be read.
	 */
	public static boolean checksumMatches(String path, String checksum) {
		try {
			// A null checksum gives false without reading the file; the comparison is
			// case-sensitive.
			return checksum != null && checksum.equals(computeChecksum(path));
		} catch (IOException | NoSuchAlgorithmException e) {
			return false;
		}
	}
}
