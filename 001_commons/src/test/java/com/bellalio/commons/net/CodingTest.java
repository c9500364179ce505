/*
 * Checks the byte and char coding helpers against fixed values, and checks how ClassConverter
 * parses class names and when it falls back to a given class.
 */
package com.bellalio.commons.net;

import static org.junit.Assert.*;

import org.apache.commons.beanutils.ConversionException;
import org.junit.Test;

import com.bellalio.commons.util.converters.ClassConverter;

public class CodingTest {

    @Test
    public void byteAndCharCoding() {
        // 0x01020304 comes out lowest byte first, as 4, 3, 2, 1, and bytes2int reads that order
        // back.
        assertArrayEquals(new byte[] {4, 3, 2, 1}, ByteCoding.number2bytes(0x01020304));
        assertEquals(0x01020304, ByteCoding.bytes2int(new byte[] {4, 3, 2, 1}));
        assertEquals(-1234567890123L, ByteCoding.bytes2long(ByteCoding.number2bytes(-1234567890123L)));
        assertEquals(1.5, ByteCoding.bytes2double(ByteCoding.number2bytes(1.5)), 0);
        // The expected value is 0x00007fff with its four bytes reversed.
        assertEquals(0xff7f0000, ByteOrder.jton(0x7fff));
        // "ab" is a prefix of "abc" and compares as less.
        assertEquals(-1, CharUtils.strcmp("ab".toCharArray(), "abc".toCharArray()));
    }

    @Test
    public void classConverter() {
        ClassConverter converter = new ClassConverter();
        assertEquals(int.class, converter.convert(Class.class, "int"));
        // The "class " prefix that Class.toString writes is accepted, as is a primitive name.
        assertEquals(String.class, converter.convert(Class.class, "class java.lang.String"));
        // A nested class is named by its binary name, with "$".
        assertEquals(Subclass.class, converter.convert(Class.class, Subclass.class.getName()));
        // Built with Void.class, the converter returns it for an unknown name, where the
        // no-argument converter throws ConversionException.
        assertEquals(Void.class, new ClassConverter(Void.class).convert(Class.class, "no.such.Type"));
        try {
            converter.convert(Class.class, "no.such.Type");
            fail();
        } catch (ConversionException expected) {
        }
    }

    static class Subclass {
    }
}
