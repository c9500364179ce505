package com.bellalio.commons.util.compat;

/**
 * Base class of the utility methods that differ between Java versions; Jdk14Compat extends it.
 */
public class JdkCompat {

	protected JdkCompat() {
	}
}
