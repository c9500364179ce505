package com.bellalio.commons.license;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;
import java.util.Iterator;

/**
 * Static helpers used by License to read and verify the license properties.
 */
public class LicenseUtils {

	/**
	 * Parses an expiration date written as yyyy-MM-dd.
	 */
	public static Date toJavaDate(String value) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		formatter.setLenient(false);
		return formatter.parse(value.trim());
	}

	/**
	 * Decodes base64 text; line breaks and blanks in it are skipped. Text that does not decode
	 * is a corrupt signature.
	 */
	public static byte[] base64ToBytes(String value) throws SignatureException {
		try {
			return Base64.getMimeDecoder().decode(value);
		} catch (IllegalArgumentException e) {
			throw new SignatureException(e.getMessage());
		}
	}

	/**
	 * Returns the signature algorithm (column 3 of LicenseBase.ALGORITHMS) for the code in column 0.
	 */
	public static String getSigningAlgorithm(String code) throws NoSuchAlgorithmException {
		for (int i = 0; i < LicenseBase.ALGORITHMS.length; i++) {
			if (LicenseBase.ALGORITHMS[i][0].equals(code)) {
				return LicenseBase.ALGORITHMS[i][3];
			}
		}
		throw new NoSuchAlgorithmException("unknown algorithm code: " + code);
	}

	/**
	 * The signed bytes: one "key=value" line per property, keys in sorted order, UTF-8.
	 */
	public static byte[] pack(Properties props) {
		StringBuffer sb = new StringBuffer();
		for (Iterator it = new TreeSet(props.stringPropertyNames()).iterator(); it.hasNext();) {
			String key = (String) it.next();
			sb.append(key).append('=').append(props.getProperty(key)).append('\n');
		}
		try {
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * Splits s at each occurrence of the literal delimiter; empty parts are kept.
	 */
	public static Vector split(String delim, String s) {
		Vector result = new Vector();
		int start = 0;
		int pos;
		while ((pos = s.indexOf(delim, start)) >= 0) {
			result.addElement(s.substring(start, pos));
			start = pos + delim.length();
		}
		result.addElement(s.substring(start));
		return result;
	}
}
