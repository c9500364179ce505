/*
 * Shared constant names for the license file, its tag names and the property keys that License
 * reads, plus a table of signing algorithms.
 */
package com.bellalio.commons.license;

public interface LicenseBase {
    public static final String LIC_FILENAME = "license.willow";
    public static final String TAG_TOP = "willow-licenses";
    public static final String TAG_GROUP = "license-group";
    public static final String TAG_LICENSE = "license";
    public static final String PROP_COMPANY = "company";
    public static final String PROP_COMPONENT = "component";
    public static final String PROP_RELEASE = "release";
    public static final String PROP_EXPIRATION = "expiration";
    public static final String PROP_IP = "ip";
    public static final String PROP_SIGNATURE = "signature";
    public static final String PROP_ALGORITHM = "algorithm";
    public static final String PROP_PRODUCT = "product";
    /**
     * Each row pairs a one-letter code with a digest, a key algorithm and a JCA signature name.
     * License.setProperties defaults a missing algorithm property to "D", which is the SHA1withRSA
     * row.
     */
    public static final String[][] ALGORITHMS = new String[][] {{"A","SHA","DSA","SHA1withDSA"},
            {"B","MD2","RSA","MD2withRSA"},{"C","MD5","RSA","MD5withRSA"},{"D","SHA","RSA","SHA1withRSA"}
    };
}
