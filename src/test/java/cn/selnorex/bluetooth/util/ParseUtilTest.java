/*
 * Pins ParseUtil's byte encodings. Numbers are written low byte first, and bytes beyond the
 * requested length are dropped. Hex text is upper case with two digits per byte. The CRC of the
 * nine ASCII digits must equal the listed bytes.
 */
package cn.selnorex.bluetooth.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class ParseUtilTest {

    @Test
    public void numbersAreLittleEndianAndCrcIsCrc32() {
        assertArrayEquals(new byte[]{0x7F, 0, 0, 0}, ParseUtil.intToByteArray(0x7F, 4));
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF},
                ParseUtil.longToByteArray(0xFFFFFFFFL, 4));
        assertArrayEquals(new byte[]{0x34, 0x12}, ParseUtil.intToByteArray(0x71234, 2));
        assertEquals("0AFF", ParseUtil.byteArrayToHexString(new byte[]{0x0A, (byte) 0xFF}));
        assertArrayEquals(new byte[]{0x26, 0x39, (byte) 0xF4, (byte) 0xCB},
                ParseUtil.getApolloCrcCheck("123456789".getBytes(StandardCharsets.US_ASCII)));
    }
}
