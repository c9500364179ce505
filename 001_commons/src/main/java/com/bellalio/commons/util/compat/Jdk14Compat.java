package com.bellalio.commons.util.compat;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility methods that differ between Java 1.4 and later.
 * <p>
 * This implementation for Java 1.4 and later provides utility methods that differ on Java 1.4 and later.
 */
public class Jdk14Compat extends JdkCompat {

    // -------------------------------------------------------------- Constants
    static Log logger = LogFactory.getLog(Jdk14Compat.class);

	// ----------------------------------------------------------- Constructors
	protected Jdk14Compat() {
		super();
	}

	/**
	 * Creates a URL out of a local file, using its canonical form when available.
	 *
	 * @param file
	 * @return A URI for a file on Java 1.4
	 * @throws MalformedURLException
	 */
	public URL getURI(final File file) throws MalformedURLException {
		File realFile = file;
		try {
			realFile = realFile.getCanonicalFile();
		} catch (final IOException e) {
			// ignore
		}

		return realFile.toURI().toURL();
	}

	/**
	 * Returns the maximum Java heap size.
	 */
	public long getMaxMemory() {
		return Runtime.getRuntime().maxMemory();
	}
}
