package com.bellalio.commons.license;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * This class stores data from the id/license file.
 *
 */
public class License implements LicenseBase  {


	private Properties m_props = null;
	private String m_signature = null;
	private String m_algorithm = null;
	private PublicKey m_publicKey = null;
	private long m_drt = 0;

	static final byte[] ANYIP = new byte[] { (byte) 0xFF };
	static final String ANYIPSTR = "any";

	/**
	 * Constructor for License.
	 */
	public License() {
	}

	/**
	 * Constructor for License.
	 *
	 * @param properties
	 *            Properties
	 * @exception LicenseException
	 *                throws when failed to construct a license object
	 */
	public License(Properties properties) throws LicenseException {
		setProperties(properties);
	}

	/**
	 * Specify the Properties object for this License.
	 *
	 * @param properties
	 *            Properties
	 * @exception LicenseException
	 *                throws when failed to set properties
	 */
	public final synchronized void setProperties(Properties properties) throws LicenseException {
		if (properties == null) {
			throw new LicenseException("empty license");
		}

		Properties props = new Properties(properties);
		m_signature = props.getProperty(PROP_SIGNATURE);
		m_algorithm = props.getProperty(PROP_ALGORITHM);
		m_props = new Properties();
		// add product and release properties
		m_props.setProperty(PROP_PRODUCT, "");
		m_props.setProperty(PROP_RELEASE, "");
		Enumeration enumeration = props.propertyNames();

		while (enumeration.hasMoreElements()) {
			String propsKey;
			String propsValue;
			propsKey = (String) enumeration.nextElement();
			propsValue = props.getProperty(propsKey);

			if (propsKey.equals(PROP_SIGNATURE) || propsKey.equals(PROP_PRODUCT) || propsKey.equals(PROP_RELEASE)) {
				continue;
			}

			if (propsValue == null) {
				propsValue = "";
			}
			m_props.setProperty(propsKey, propsValue);
		}

		if (m_signature == null) {
			throw new BadLicenseFileException("missing license signature");
		} else if (m_algorithm == null) {
			m_algorithm = "D";
		}
	}


	public final long getDRT() {
		return m_drt;
	}

	/**
	 * Specify the public key for this license.
	 *
	 * @param drt
	 *            long
	 * @param publickey
	 *            PublicKey
	 * @exception LicenseException
	 *                throws when failed to set public key
	 */
	public final synchronized void setPublicKey(long drt, java.security.PublicKey publickey) throws LicenseException {
		if (publickey == null) {
			throw new LicenseException("null public key");
		}

		synchronized (publickey) {
			m_publicKey = publickey;
			m_drt = (drt ^ 0x1979052119790823L) + 54324596431567550L;

			if (m_props == null) {
				throw new LicenseException("empty license");
			}
		}
	}

	/**
	 * Specify product property.
	 *
	 * @param product
	 *            String
	 */
	public void setProduct(String product) {
		if (m_props == null) {
			throw new IllegalStateException("License.setProperties() not called yet");
		}

		m_props.setProperty(PROP_PRODUCT, product);
	}

	/**
	 * Specify release property.
	 *
	 * @param release
	 *            String
	 */
	public void setRelease(String release) {
		if (m_props == null) {
			throw new IllegalStateException("License.setProperties() not called yet");
		}

		m_props.setProperty(PROP_RELEASE, release);
	}

	/**
	 * Gets the current value of the specified property.
	 *
	 * @param propertyName
	 *            String
	 * @return the current value of the specified property
	 */
	public final String getProperty(String propertyName) {
		return (String) m_props.getProperty(propertyName);
	}

	/**
	 * Checks whether the value is valid for the property; every value is currently accepted.
	 *
	 * @param property
	 *            String
	 * @param value
	 *            int
	 * @return boolean always true
	 */
	public final boolean isValidValue(String property, int value) {
		return true;
	}

	/**
	 * Determine the value "expiration" that it has been expired or it has never expired. Return true if this value has
	 * expired, otherwise, return false.
	 *
	 * @return true if this value has expired, otherwise, return false
	 */
	public final boolean isExpired() {
		boolean expired = true;
		String value = getProperty(PROP_EXPIRATION);

		if (value == null || value.equals("")) {
			return true;
		}
		if (value.equals("never")) {
			return false;
		}
		try {
			Date expiration = LicenseUtils.toJavaDate(value);
			Date today = new Date();

			expired = today.after(expiration);

		} catch (Exception exception) {
			return true;
		}

		return expired;
	}

	/**
	 * Test the signature.
	 *
	 * @return true if the signature is valid, otherwise, false.
	 * @exception LicenseException
	 *                throws when failed to test the signature
	 */
	public final boolean isValidSignature() throws LicenseException {
			try {
				byte[] fileSignBytes = LicenseUtils.base64ToBytes(m_signature);

				String algorithmName = LicenseUtils.getSigningAlgorithm(m_algorithm);
				Signature signature = Signature.getInstance(algorithmName);
				signature.initVerify(m_publicKey);

				byte[] realSignBytes = LicenseUtils.pack(m_props);

				signature.update(realSignBytes);

				if (signature.verify(fileSignBytes)) {
					return true;
				}
				throw new LicenseException("invalid software license: verification failed");
			} catch (NoSuchAlgorithmException noSuchAlgorithm) {
				throw new LicenseException("invalid software license: bad algorithm");
			} catch (InvalidKeyException invalidKey) {
				throw new LicenseException("invalid software license: bad key");
			} catch (SignatureException badSignature) {
				throw new LicenseException("invalid software license: corrupt signature");
			}
	}

	/**
	 * Determine the current IP address is valid.
	 *
	 * @return boolean
	 */
	public final boolean isValidIP() {
		byte[] ipRef = new byte[4];
			byte[] ipRanges = new byte[5];

			ipRanges = ipParse(getProperty(PROP_IP));
			if (ipRanges == null) {
				return false;
			}
			if (ipIsAny(ipRanges)) {
				return true;
			}

			// for now we only support ipv4
			java.net.InetAddress[] thisHost = new java.net.InetAddress[0];
			java.net.InetAddress lhost = null;

			try {
				java.net.InetAddress host = java.net.InetAddress.getLocalHost();

				thisHost = java.net.InetAddress.getAllByName(host.getHostName());

				if (thisHost.length == 1 && (thisHost[0].getAddress()[0] & 0xFF) == 127) {
					thisHost[0] = host;
				}
			} catch (Exception e) {
				System.out.println(new StringBuffer("failed to find host: ").append(e).toString());
			}

			for (int i = 0; i < thisHost.length; i++) {
				ipRef = thisHost[i].getAddress();

				if ((ipRef[0] != ipRanges[0]) | (ipRef[1] != ipRanges[1]) | (ipRef[2] != ipRanges[2]) |
						((ipRef[3] & 0xFF) < (ipRanges[3] & 0xFF)) |
						((ipRef[3] & 0xFF) > (ipRanges[4] & 0xFF))) {
					continue;
				}
				return true;
			}


		return false;
	}

	static boolean ipIsAny(byte[] ipParsed) {
		int matches = 0;

		if (ipParsed.length != ANYIP.length) {
			return false;
		}

		for (int i = 0; i < ipParsed.length; i++) {
			if (ipParsed[i] != ANYIP[i]) {
				continue;
			}
			matches++;
		}
		if (matches == ipParsed.length) {
			return true;
		}
		return false;
	}

	private static byte[] ipParse(String ipString) {
		if (ipString.equalsIgnoreCase(License.ANYIPSTR) || ipString.equals("*")) {
			return License.ANYIP;
		}
			Vector st = new Vector();
			String firstipstr = null;
			String secondipstr = null;

			st = LicenseUtils.split("-", ipString);
			firstipstr = (String) st.elementAt(0);

			// Find out if we are a range or single ip address...
			if (ipString.indexOf(45) > 0) {
				secondipstr = (String) st.elementAt(1);
			}

			// for now we only support ipv4
			st = LicenseUtils.split(".", firstipstr);
			Object[] p = LicenseUtils.split(".", firstipstr).toArray();

			if (p.length != 4) {
				return null;
			}

			byte[] ij = new byte[5];

			try {
				ij[0] = (byte) ((Integer.parseInt((String)p[0])) & 0xFF);
				ij[1] = (byte) ((Integer.parseInt((String)p[1])) & 0xFF);
				ij[2] = (byte) ((Integer.parseInt((String)p[2])) & 0xFF);
				ij[3] = (byte) ((Integer.parseInt((String)p[3])) & 0xFF);
			} catch (Exception e) {
				return null;
			}

			ij[4] = ij[3];
			try {
				if (secondipstr != null) {
					ij[4] = (byte) ((Integer.parseInt(secondipstr)) & 0xFF);
				}
			} catch (Exception e) {
				ij[4] = ij[3];
			}
			return ij;

	}

}
