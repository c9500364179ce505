package com.bellalio.commons.license;

/**
 * An exception that is thrown when a license can not be built or verified.
 */
public class LicenseException extends Exception {

	public LicenseException() {
		super();
	}

	public LicenseException(String message) {
		super(message);
	}

	public LicenseException(String message, Throwable rootCause) {
		super(message, rootCause);
	}
}
