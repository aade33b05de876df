/*
 * Builds NV21 camera frames with a QR code drawn into the luma plane and checks that
 * BitmapUtils.decodeQRCode reads the text at two different positions. It also checks that the
 * decoder returns null for random bytes and for a buffer far smaller than the stated frame size.
 */
package cn.selnorex.iting.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    /** An NV21 preview frame (luma plane, then interleaved chroma) showing the code at (x, y). */
    private static byte[] frameWithCode(String text, int x, int y) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // NV21 holds width x height luma bytes followed by half as many chroma bytes: 640 x 480 x
        // 3 / 2 = 460800.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(frame, (byte) 200);
        // Chroma is set to the neutral 128, so the frame carries brightness only.
        Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
        for (int row = 0; row < code.getHeight(); row++) {
            for (int column = 0; column < code.getWidth(); column++) {
                // Only luma is written: 20 for a set module and 230 otherwise. At (10, 230) the
                // 240 px code ends at row 469 and column 249, still inside the 480 x 640 frame.
                frame[(y + row) * WIDTH + x + column] = (byte) (code.get(column, row) ? 20 : 230);
            }
        }
        return frame;
    }

    @Test
    public void readsTheCodeAnywhereInTheFrame() throws Exception {
        String content = "S21;AA:BB:CC:DD:EE:FF";
        assertEquals(content, BitmapUtils.decodeQRCode(frameWithCode(content, 200, 120), WIDTH, HEIGHT, null));
        assertEquals(content, BitmapUtils.decodeQRCode(frameWithCode(content, 10, 230), WIDTH, HEIGHT, null));
    }

    @Test
    public void aFrameWithoutACodeGivesNull() {
        byte[] noise = new byte[WIDTH * HEIGHT * 3 / 2];
        // A fixed seed gives the same noise on every run.
        new Random(7).nextBytes(noise);
        assertNull(BitmapUtils.decodeQRCode(noise, WIDTH, HEIGHT, null));
        // A 10-byte buffer with a stated size of 640 x 480 must also yield null rather than an
        // exception.
        assertNull(BitmapUtils.decodeQRCode(new byte[10], WIDTH, HEIGHT, null));
    }
}
