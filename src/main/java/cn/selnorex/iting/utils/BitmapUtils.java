/*
 * Two standalone helpers that share no state: one reads an image file's pixel size without loading
 * its pixels, and the other uses ZXing to decode a QR code from a camera preview frame.
 */
package cn.selnorex.iting.utils;

import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * 图片相关工具：图片尺寸、从相机预览帧中识别二维码
 */
public class BitmapUtils {

    /**
     * 图片文件的宽高（只读文件头，不解码像素）
     *
     * @return {宽, 高}，文件无法识别时为 {0, 0}
     */
    public static int[] getWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // BitmapFactory reports -1 when it cannot read the file, and clamping turns that into 0.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * 从相机预览的 NV21 帧中识别二维码
     *
     * @param data   NV21 数据（前 width*height 字节为亮度）
     * @param width  帧宽
     * @param height 帧高
     * @param rect   只在该区域内识别，null 为整帧
     * @return 二维码内容，没有识别到时为 null
     */
    public static String decodeQRCode(byte[] data, int width, int height, Rect rect) {
        // Only the luminance plane is read, so the array needs at least width*height bytes; a
        // shorter array returns null.
        if (data == null || data.length < width * height) {
            return null;
        }
        Rect area = rect == null ? new Rect(0, 0, width, height) : rect;
        try {
            // ZXing throws IllegalArgumentException when the crop rectangle does not fit inside
            // the frame; that is caught below and treated as no code found.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    area.left, area.top, area.width(), area.height(), false);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            // TRY_HARDER spends more time on each frame in exchange for better detection, and the
            // text is decoded as UTF-8.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        }
    }
}
