/*
 * Builds License objects from small property sets that always carry a company and a fixed
 * signature value, and checks the expiry rules, the IP rules and the messages with which
 * isValidSignature refuses. Signature checks use the public key of an RSA certificate from the
 * JDK's cacerts store, so only refusals can be reached.
 */
package com.bellalio.commons.license;

import static org.junit.Assert.*;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Properties;

import org.junit.Test;

/**
 * No licence is signed here: only refusals and the expiry and address rules are checked.
 */
public class LicenseTest {

    /**
     * With a null value only company and the signature are set; a key of PROP_SIGNATURE replaces
     * the signature itself, as wrongSignatureIsRefused relies on.
     */
    private License license(String key, String value) throws Exception {
        Properties p = new Properties();
        p.setProperty("company", "ACME");
        p.setProperty(License.PROP_SIGNATURE, "AAAA");
        if (value != null)
            p.setProperty(key, value);
        return new License(p);
    }

    @Test
    public void expiration() throws Exception {
        assertEquals("ACME", license(null, null).getProperty("company"));
        // Without PROP_EXPIRATION a license counts as expired; "never" does not expire, a date
        // decides by itself, and text that is neither counts as expired.
        assertTrue(license(null, null).isExpired());
        assertFalse(license(License.PROP_EXPIRATION, "never").isExpired());
        assertTrue(license(License.PROP_EXPIRATION, "2000-01-01").isExpired());
        assertFalse(license(License.PROP_EXPIRATION, "2999-12-31").isExpired());
        assertTrue(license(License.PROP_EXPIRATION, "someday").isExpired());
    }

    @Test
    public void ipRules() throws Exception {
        byte[] a = InetAddress.getLocalHost().getAddress();
        // Each octet is masked with 0xFF because Java bytes are signed, so 192 is not read as -64.
        String net = (a[0] & 0xFF) + "." + (a[1] & 0xFF) + "." + (a[2] & 0xFF) + ".";
        int d = a[3] & 0xFF;
        assertTrue(license(License.PROP_IP, "any").isValidIP());
        assertTrue(license(License.PROP_IP, net + d).isValidIP());
        assertTrue(license(License.PROP_IP, net + "0-255").isValidIP());
        // A range that leaves out the local last octet: with d = 5 it is net + "0-4", and with d =
        // 0 it is 1-255, so the range is never empty.
        assertFalse(license(License.PROP_IP, d > 0 ? net + "0-" + (d - 1) : net + "1-255").isValidIP());
        // The next octet, wrapping 255 to 0, so this single address never equals the local one.
        assertFalse(license(License.PROP_IP, net + (d + 1) % 256).isValidIP());
        assertFalse(license(License.PROP_IP, "10.1.2").isValidIP());
    }

    @Test(expected = BadLicenseFileException.class)
    public void missingSignatureIsRefused() throws Exception {
        // With no signature property the constructor refuses before any key is set.
        new License(new Properties());
    }

    /** A signature that does not match, an unknown algorithm or a signature that is not base64 is refused. */
    @Test
    public void wrongSignatureIsRefused() throws Exception {
        PublicKey key = someCertificateKey();
        // The signature has the modulus length in bytes, (bits + 7) / 8 rounding up, so 2048 bits
        // gives 256 bytes of ones: the right length with a value that does not verify.
        byte[] wrong = new byte[(((java.security.interfaces.RSAPublicKey) key).getModulus().bitLength() + 7) / 8];
        Arrays.fill(wrong, (byte) 1);
        License license = license(License.PROP_SIGNATURE, Base64.getEncoder().encodeToString(wrong));
        license.setPublicKey(0, key);
        assertRefused(license, "verification failed");
        license = license(License.PROP_ALGORITHM, "Z");
        license.setPublicKey(0, key);
        assertRefused(license, "bad algorithm");
        // Five base64 characters leave one character over after a four-character group, which
        // cannot be decoded, so this is reported as a corrupt signature.
        license = license(License.PROP_SIGNATURE, "QUJDQ");
        license.setPublicKey(0, key);
        assertRefused(license, "corrupt signature");
    }

    private void assertRefused(License license, String why) {
        try {
            license.isValidSignature();
            fail();
        } catch (LicenseException e) {
            // Every refusal shares the prefix "invalid software license: " followed by its reason.
            assertEquals("invalid software license: " + why, e.getMessage());
        }
    }

    /** The public key of a certificate the JDK ships (no key is made here). */
    private PublicKey someCertificateKey() throws Exception {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null password skips the store's integrity check but still reads the
        // certificates.
        FileInputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts");
        ks.load(in, null);
        in.close();
        // The loop has no end condition: it stops at the first RSA key, and nextElement throws if
        // no alias has one.
        for (Enumeration e = ks.aliases(); ; ) {
            PublicKey key = ks.getCertificate((String) e.nextElement()).getPublicKey();
            if ("RSA".equals(key.getAlgorithm()))
                return key;
        }
    }
}
