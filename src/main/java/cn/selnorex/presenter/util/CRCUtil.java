/*
 * Computes 16-bit CRC values. Three methods encode the input and run OtaUtil.crc16 over it.
 * bytesToLong then folds the returned bytes into an int, low byte first. Make_CRC computes its own
 * CRC bit by bit and returns it as four hex characters with the low byte first.
 */
package cn.selnorex.presenter.util;

import cn.selnorex.ota.util.OtaUtil;

public class CRCUtil {

    public static int stringToCRC16(String data) {
        // Stays -1 when encoding or the CRC call throws, so -1 signals failure to callers.
        int value = -1;

        try {
            // "UnicodeLittleUnmarked" is Java's UTF-16 little-endian encoding without a byte-order
            // mark, so "A" becomes 0x41 0x00.
            byte[] tmpData = data.getBytes("UnicodeLittleUnmarked");
            byte[] dataCopy = new byte[tmpData.length];
            System.arraycopy(tmpData, 0, dataCopy, 0, dataCopy.length);

            byte[] tmp = OtaUtil.crc16(dataCopy);

            // Low byte first: crc16 bytes {0x34, 0x12} give 0x1234 = 4660. An empty result gives
            // -1 because end is below start.
            value = (int) bytesToLong(tmp, 0, tmp.length - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static int stringUTF8ToCRC16(String data) {
        int value = -1;

        try {
            byte[] tmpData = data.getBytes("UTF-8");
            byte[] dataCopy = new byte[tmpData.length];
            System.arraycopy(tmpData, 0, dataCopy, 0, dataCopy.length);

            byte[] tmp = OtaUtil.crc16(dataCopy);

            value = (int) bytesToLong(tmp, 0, tmp.length - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Combines bytes start..end inclusive, with bytes[start] as the least significant byte. It
     * returns -1 when start > end. More than eight bytes would shift beyond a long's width.
     */
    private static long bytesToLong(byte[] bytes, int start, int end) {
        if (start > end) return -1;
        long data = 0;
        for (int i = start, j = 0; i < end + 1; i++, j += 8) {
            data += (long) ((bytes[i] & 0xff)) << j;
        }
        return data;
    }

    /**
     * Has no try block, so exceptions from OtaUtil.crc16, for example on a null array, reach the
     * caller.
     */
    public static int byteToCRC16(byte[] data) {
        byte[] tmp = OtaUtil.crc16(data);

        return (int) bytesToLong(tmp, 0, tmp.length - 1);
    }

    public static String Make_CRC(byte[] data) {
        byte[] dataCopy = new byte[data.length];
        System.arraycopy(data, 0, dataCopy, 0, dataCopy.length);

        int CRC16 = 0xffff;
        int POLY;
        POLY = 0xa001;

        for (int aByte : dataCopy) {
            // Java bytes are signed, so adding 256 maps, for example, -1 to 255; the XOR below
            // then touches only the low eight bits.
            if (aByte < 0) {
                aByte = aByte + 256;
            }

            CRC16 ^= aByte;

            // Each byte needs eight shifts. When the bit shifted out is 1, the reflected
            // polynomial 0xA001 is XORed in.
            for (int j = 8; j != 0; j--) {
                if ((CRC16 & 0x0001) != 0) {
                    CRC16 = (CRC16 >> 1) ^ POLY;
                } else {
                    CRC16 >>= 1;
                }
            }
        }

        // toHexString drops leading zeros, so each branch pads to four digits and swaps the two
        // bytes. 0x1A2B gives "1a2b" and then "2b1a". 0x0A2B gives "a2b", then "0a2b", then
        // "2b0a".
        String crc = Integer.toHexString(CRC16);
        if (crc.length() == 4) {
            String tmp = crc.substring(2, 4);
            crc = tmp + crc.substring(0, 2);
        } else if (crc.length() == 3) {
            crc = "0" + crc;
            String tmp = crc.substring(2, 4);
            crc = tmp + crc.substring(0, 2);
        } else if (crc.length() <= 2) {
            // A value of at most 0xFF has a zero high byte. So 0x2B gives "2b00" and 0x5 gives
            // "0500".
            crc = (crc.length() == 1 ? "0" : "") + crc + "00";
        }

        return crc;
    }
}
