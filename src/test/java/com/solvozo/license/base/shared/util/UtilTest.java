/*
 * Tests Base64Codec and ClassLoaderUtil against the JDK. The codec must produce exactly what
 * java.util.Base64's basic encoder produces, for text and for raw bytes, and must decode its own
 * output back to the input. ClassLoaderUtil must load a class by name and create an instance only
 * when that class is assignable to the requested type.
 */
package com.solvozo.license.base.shared.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class UtilTest {

    @Test
    public void base64RoundTripsStringsAndBytesOfEveryPaddingLength() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            String text = "Gr\u00fc\u00dfe \u0130stanbul \u20ac";
            String encoded = Base64Codec.encodeString(text);
            assertEquals(Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)), encoded);
            assertEquals(text, Base64Codec.decodeString(encoded));
        } finally {
            Locale.setDefault(locale);
        }
        // Lengths 1, 2 and 3 give output with two '=', one '=' and no padding.
        for (int length = 1; length <= 3; length++) {
            byte[] data = new byte[length];
            for (int i = 0; i < length; i++) {
                // The bytes are 0xf7, 0xd2 and 0xad, all with the high bit set, so negative signed
                // bytes are covered.
                data[i] = (byte) (0xf7 - 37 * i);
            }
            byte[] encoded = Base64Codec.encodeBytes(data);
            assertArrayEquals(Base64.getEncoder().encode(data), encoded);
            assertArrayEquals(data, Base64Codec.decodeBytes(encoded));
        }
    }

    @Test
    public void classLoaderUtilLoadsAndInstantiatesAssignableClassesOnly() {
        assertEquals(ArrayList.class, ClassLoaderUtil.loadClass("java.util.ArrayList"));
        assertTrue(ClassLoaderUtil.loadAssignable("java.util.ArrayList", List.class) instanceof ArrayList);
        // An unknown class, a blank name and a class that is not a List must each be refused with
        // IllegalArgumentException.
        for (String name : new String[] { "no.such.Clazz", " ", "java.lang.String" }) {
            try {
                ClassLoaderUtil.loadAssignable(name, List.class);
                fail(name);
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }
}
