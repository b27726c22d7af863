/*
 * Converts between raw bytes and standard base64 text, using the alphabet A–Z, a–z, 0–9, '+' and
 * '/', with '=' padding. The string methods turn text into UTF-8 bytes and pass them through
 * encodeBytes or decodeBytes. They build the result String with the same charset, and fall back to
 * the platform default if UTF-8 is rejected. Both lookup tables are filled once in the static
 * initializer, and decodeTable is built as the inverse of encodeTable. While the public bypassFlag
 * is false, each method returns null for null input; when it is true, that null check is skipped.
 */
package com.solvozo.license.base.shared.util;

import java.io.UnsupportedEncodingException;

/**
 * Codec for base64 encoding of strings and binaryData.
 */
public class Base64Codec {

    /**
     * Also read by ClassLoaderUtil; when true, the null checks here and the argument checks there
     * are skipped.
     */
    public static boolean bypassFlag;
    private static final String charsetName;

    /**
     * Maps a 6-bit value (0–63) to its ASCII character code.
     */
    private static byte[] encodeTable;
    /**
     * Indexed by ASCII code; only the 64 alphabet positions get a value, and every other entry
     * stays 0.
     */
    private static byte[] decodeTable;

    static {
        charsetName = "UTF-8";

        encodeTable = new byte[] { (byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', (byte)'G', (byte)'H', (byte)'I', (byte)'J', (byte)'K', (byte)'L', (byte)'M', (byte)'N', (byte)'O', (byte)'P',
                (byte)'Q', (byte)'R', (byte)'S', (byte)'T', (byte)'U', (byte)'V', (byte)'W', (byte)'X', (byte)'Y', (byte)'Z', (byte)'a', (byte)'b', (byte)'c', (byte)'d', (byte)'e', (byte)'f',
                (byte)'g', (byte)'h', (byte)'i', (byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n', (byte)'o', (byte)'p', (byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u', (byte)'v',
                (byte)'w', (byte)'x', (byte)'y', (byte)'z', (byte)'0', (byte)'1', (byte)'2', (byte)'3', (byte)'4', (byte)'5', (byte)'6', (byte)'7', (byte)'8', (byte)'9', (byte)'+', (byte)'/'
        };
        decodeTable = new byte[128];
        for (int i = 0; i < encodeTable.length; i++) {
            // Inverse mapping: encodeTable[26] is 'a' (97), so decodeTable[97] becomes 26.
            decodeTable[encodeTable[i]] = (byte) i;
        }
    }

    public static final String encodeString(String str) {
        if (!bypassFlag) {
            if (str == null) {
                return null;
            }
        }

        try {
            return new String(encodeBytes(str.getBytes(charsetName)), charsetName);
        } catch (UnsupportedEncodingException e) {
            return new String(encodeBytes(str.getBytes()));
        }
    }

    public static final byte[] encodeBytes(byte[] binaryData) {
        if (!bypassFlag) {
            if (binaryData == null) {
                return null;
            }
        }
        // Rounds up to whole 4-character groups, so 5 input bytes give (5 + 2) / 3 * 4 = 8
        // characters and an empty array gives an empty result.
        byte[] ascii = new byte[((binaryData.length + 2) / 3) * 4];
        int asciiPos = 0;

        // 3-byte to 4-byte conversion
        int binaryPos = 0;
        // Runs only while at least three bytes remain; for 5 bytes it encodes bytes 0–2 and stops
        // at binaryPos 3.
        while (binaryPos < binaryData.length - 2) {
            // Bytes are signed, so a negative byte is promoted to a negative int; the masks keep
            // only the wanted bits, e.g. 0xFF becomes -1, and (-1 >>> 2) & 63 is 63.
            ascii[asciiPos++] = encodeTable[(binaryData[binaryPos] >>> 2) & 63];
            ascii[asciiPos++] = encodeTable[(binaryData[binaryPos + 1] >>> 4 & 0xF) | (binaryData[binaryPos] << 4 & 63)];
            ascii[asciiPos++] = encodeTable[(binaryData[binaryPos + 2] >>> 6 & 3) | (binaryData[binaryPos + 1] << 2 & 63)];
            ascii[asciiPos++] = encodeTable[binaryData[binaryPos + 2] & 63];

            binaryPos += 3;
        }

        // One leftover byte yields two characters plus "==", and two leftover bytes yield three
        // characters plus "=".
        if (binaryPos < binaryData.length) {
            ascii[asciiPos++] = encodeTable[(binaryData[binaryPos] >>> 2) & 63];

            if (binaryPos < binaryData.length - 1) {
                ascii[asciiPos++] = encodeTable[(binaryData[binaryPos + 1] >>> 4 & 0xF) | (binaryData[binaryPos] << 4 & 63)];
                ascii[asciiPos++] = encodeTable[(binaryData[binaryPos + 1] << 2) & 63];
            } else {
                // A lone byte's low 2 bits become the top of the second character, e.g. 0x4D gives
                // (0x4D << 4) & 63 = 16, which is 'Q'.
                ascii[asciiPos++] = encodeTable[((binaryData[binaryPos] << 4) & 63)];
            }
        }
        // pad string
        while (asciiPos < ascii.length) {
            ascii[asciiPos++] = (byte) '=';
        }
        return ascii;
    }

    /**
     * Decodes a base64 string.
     */
    public static final String decodeString(String base64String) {
        if (!bypassFlag) {
            if (base64String == null) {
                return null;
            }
        }
        // Decoded bytes are read back as UTF-8 to match encodeString.
        try {
            byte[] binaryData = base64String.getBytes(charsetName);
            return new String(decodeBytes(binaryData), charsetName);
        } catch (UnsupportedEncodingException e) {
            byte[] binaryData = base64String.getBytes();
            return new String(decodeBytes(binaryData));
        }
    }

    public static final byte[] decodeBytes(byte[] ascii) {
        if (!bypassFlag) {
            if (ascii == null) {
                return null;
            }
        }

        int asciiLength = ascii.length;

        // strip trailing padding
        while (ascii[asciiLength - 1] == 61) {
            asciiLength--;
        }

        // Each 4-character group carries 3 bytes, so the size is the unpadded length minus a
        // quarter of the full length: 8 characters with one '=' give 7 - 2 = 5 bytes.
        byte[] binaryData = new byte[asciiLength - ascii.length / 4];

        // map the characters to their 6-bit values in place
        int charPos = 0;
        while (charPos < ascii.length) {
            // Overwrites the caller's array with the 6-bit values, so that array no longer holds
            // the base64 text afterwards.
            ascii[charPos] = decodeTable[ascii[charPos]];
            charPos++;
        }

        // 4-byte to 3-byte conversion
        int binaryPos = 0;
        int asciiPos = 0;

        while (binaryPos < binaryData.length - 2) {
            // The & 255 drops bits shifted above a byte, and each shifted-down part is masked to
            // the 2 or 4 bits that belong in this byte.
            binaryData[binaryPos] = (byte) (((ascii[asciiPos] << 2) & 255) | ((ascii[asciiPos + 1] >>> 4) & 3));
            binaryData[binaryPos + 1] = (byte) (((ascii[asciiPos + 1] << 4) & 255) | ((ascii[asciiPos + 2] >>> 2) & 15));
            binaryData[binaryPos + 2] = (byte) (((ascii[asciiPos + 2] << 6) & 255) | (ascii[asciiPos + 3] & 63));

            asciiPos += 4;
            binaryPos += 3;
        }

        // Handles the 1 or 2 bytes left from a padded final group.
        if (binaryPos < binaryData.length) {
            binaryData[binaryPos] = (byte) (((ascii[asciiPos] << 2) & 255) | ((ascii[asciiPos + 1] >>> 4) & 3));

            if (binaryPos + 1 < binaryData.length) {
                binaryData[binaryPos + 1] = (byte) (((ascii[asciiPos + 1] << 4) & 255) | ((ascii[asciiPos + 2] >>> 2) & 15));
            }
        }
        return binaryData;
    }

}
