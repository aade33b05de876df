package cn.selnorex.bluetooth.util;

import java.util.zip.CRC32;

/**
 * Byte conversions of the watch protocol. Multi-byte numbers are little-endian.
 */
public class ParseUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * {0x0A, (byte) 0xFF} gives "0AFF"; null gives "".
     */
    public static String byteArrayToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * The lowest len bytes of value, low byte first.
     */
    public static byte[] intToByteArray(int value, int len) {
        return longToByteArray(value & 0xFFFFFFFFL, len);
    }

    /**
     * The lowest len bytes of value, low byte first.
     */
    public static byte[] longToByteArray(long value, int len) {
        byte[] bytes = new byte[len];
        for (int i = 0; i < len && i < 8; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    /**
     * CRC-32 of an image or firmware file as the 4 bytes the watch checks it against.
     */
    public static byte[] getApolloCrcCheck(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return longToByteArray(crc32.getValue(), 4);
    }
}
