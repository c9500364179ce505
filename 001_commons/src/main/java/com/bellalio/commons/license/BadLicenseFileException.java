package com.bellalio.commons.license;

/**
 * An exception that is thrown when the license file is corrupt.
 *
 */
public class BadLicenseFileException extends LicenseException {

	/**
	 * Constructor for BadLicenseFileException.
	 */
	public BadLicenseFileException() {
		super();
	}

	/**
	 * Constructor for BadLicenseFileException.
	 *
	 * @param message
	 *            String
	 */
	public BadLicenseFileException(String message) {
		super(message);
	}

	/**
	 * Constructor for BadLicenseFileException.
	 *
	 * @param message
	 *            String
	 * @param rootCause
	 *            Throwable
	 */
	public BadLicenseFileException(String message, Throwable rootCause) {
		super(message, rootCause);
	}

	/**
	 * Constructor for BadLicenseFileException.
	 *
	 * @param rootCause
	 *            Throwable
	 */
	public BadLicenseFileException(Throwable rootCause) {
		super(rootCause.getLocalizedMessage());
	}
}
