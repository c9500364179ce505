/*
 * Generates a fresh 1024-bit RSA key pair and writes both encoded keys as Java byte array
 * declarations into a file in the working directory, named with the current local date. Each array
 * follows a banner of comment lines and is printed as signed decimal byte values.
 */
package com.bellalio.commons.license;

public class KeyGenerator {
	public static final String line_separator = System.getProperty("line.separator");

	public static void main(String[] args) throws Exception {
		java.security.KeyPairGenerator keygen = java.security.KeyPairGenerator.getInstance("RSA");
		keygen.initialize(1024);

		java.security.KeyPair keys = keygen.generateKeyPair();
		java.security.PublicKey publicKey = keys.getPublic();
		java.security.PrivateKey privateKey = keys.getPrivate();

		java.text.DateFormat formatter = new java.text.SimpleDateFormat("yyyy-MM-dd");
		formatter.setTimeZone(java.util.TimeZone.getDefault());
		// The name changes only by day, so a second run on the same day reuses the name and
		// FileWriter replaces the earlier file.
		String fileNameSuffix = formatter.format(new java.util.Date());

		String fileName = new StringBuffer("FREEBIRD-").append(fileNameSuffix).append(".KEY").toString();

		java.io.FileWriter wr = new java.io.FileWriter(new java.io.File(fileName));

		wr.write(new StringBuffer("#################################################################")
				.append(line_separator).toString());
		wr.write(new StringBuffer("#                         Public Key  Encoded                   # ")
				.append(line_separator).toString());
		wr.write(new StringBuffer("#################################################################")
				.append(line_separator).toString());
		wr.write(new StringBuffer("private static final byte publicKeyEncoded[] = {")
				.append(line_separator).toString());

		byte[] tmp = publicKey.getEncoded();
		// Values are written as signed bytes, so 0x82 prints as -126, which matches a Java byte
		// literal.
		for (int i = 0; i < tmp.length; i++) {
			wr.write(String.valueOf(tmp[i]));
			if (i != tmp.length - 1) {
				wr.write(",");
			}
			// A line break follows indexes 10, 20 and so on, so the first line holds 11 values and
			// later lines hold 10. When the last index is a multiple of 10, the closing brace
			// lands on its own line.
			if (i > 0 && i % 10 == 0) {
				wr.write(line_separator);
			}
		}
		wr.write(new StringBuffer("};").append(line_separator).toString());

		wr.write(new StringBuffer("#################################################################")
				.append(line_separator).toString());
		wr.write(new StringBuffer("#                         Private Key  Encoded                  # ")
				.append(line_separator).toString());
		wr.write(new StringBuffer("#################################################################")
				.append(line_separator).toString());
		wr.write(new StringBuffer("private static final byte privateKeyEncoded[] = {")
				.append(line_separator).toString());

		tmp = privateKey.getEncoded();
		for (int i = 0; i < tmp.length; i++) {
			wr.write(String.valueOf(tmp[i]));
			if (i != tmp.length - 1) {
				wr.write(",");
			}
			if (i > 0 && i % 10 == 0) {
				wr.write(line_separator);
			}
		}
		wr.write(new StringBuffer("};").append(line_separator).toString());
		// Closing flushes the writer, and without it the file could be left incomplete.
		wr.close();

		System.err.println("====================Generate Key Completed==================");
	}
}
