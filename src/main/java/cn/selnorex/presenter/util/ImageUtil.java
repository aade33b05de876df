package cn.selnorex.presenter.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap helpers for watch faces: loading and scaling, merging, saving (BMP, PNG/JPEG), Base64,
 * and the RGB565 pixel data the watch takes.
 */
public class ImageUtil {

    /**
     * Size of the head getImageByteArrayWithHead puts before the pixels.
     */
    public static final int HEAD_LENGTH = 8;

    private ImageUtil() {
    }

    /**
     * The image at a path, or null when there is none.
     */
    public static Bitmap getBitmap(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The image at a path scaled to width x height, or null when there is none.
     */
    public static Bitmap getBitmap(String path, int width, int height) {
        return getBitmap(getBitmap(path), width, height);
    }

    public static Bitmap getBitmap(Context context, int resId, int width, int height) {
        return getBitmap(BitmapFactory.decodeResource(context.getResources(), resId), width, height);
    }

    public static Bitmap getBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The foreground drawn over the background, scaled to the background's size.
     */
    public static Bitmap mergeBitmap(Bitmap background, Bitmap foreground) {
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(background, 0, 0, paint);
        if (foreground != null) {
            canvas.drawBitmap(foreground, null, new Rect(0, 0, background.getWidth(), background.getHeight()), paint);
        }
        return result;
    }

    /**
     * Writes the bitmap as a 24-bit uncompressed BMP file.
     */
    public static void saveToBMP(Bitmap bitmap, String path) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowLength = (width * 3 + 3) & ~3;
        int imageSize = rowLength * height;
        byte[] data = new byte[54 + imageSize];
        data[0] = 'B';
        data[1] = 'M';
        putInt(data, 2, data.length);
        putInt(data, 10, 54);
        putInt(data, 14, 40);
        putInt(data, 18, width);
        putInt(data, 22, height);
        data[26] = 1;
        data[28] = 24;
        putInt(data, 34, imageSize);
        int[] pixels = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(pixels, 0, width, 0, height - 1 - y, width, 1);
            int offset = 54 + y * rowLength;
            for (int x = 0; x < width; x++) {
                int color = pixels[x];
                data[offset++] = (byte) color;
                data[offset++] = (byte) (color >> 8);
                data[offset++] = (byte) (color >> 16);
            }
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    public static boolean saveBitmapToImage(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The bitmap as PNG, Base64-encoded.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap Base64ToBitmap(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The image at a path scaled to width x height as RGB565 pixels, row by row, two bytes each
     * (little-endian); null when there is no image.
     */
    public static byte[] getImageByteArray(String path, int width, int height) {
        Bitmap bitmap = getBitmap(path, width, height);
        return bitmap == null ? null : toRGB565(bitmap);
    }

    /**
     * Like getImageByteArray (the bitmap, or the image at the path when the bitmap is null),
     * after a head of HEAD_LENGTH bytes: width and height (two bytes each, little-endian), the
     * pixel format (0 = RGB565) and whether the face keeps its own background (1) or not (0).
     */
    public static byte[] getImageByteArrayWithHead(Bitmap bitmap, String path, int width, int height, boolean keepBackground) {
        Bitmap source = bitmap != null ? getBitmap(bitmap, width, height) : getBitmap(path, width, height);
        if (source == null) {
            return null;
        }
        byte[] pixels = toRGB565(source);
        byte[] result = new byte[HEAD_LENGTH + pixels.length];
        result[0] = (byte) width;
        result[1] = (byte) (width >> 8);
        result[2] = (byte) height;
        result[3] = (byte) (height >> 8);
        result[4] = 0;
        result[5] = (byte) (keepBackground ? 1 : 0);
        System.arraycopy(pixels, 0, result, HEAD_LENGTH, pixels.length);
        return result;
    }

    private static byte[] toRGB565(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] result = new byte[pixels.length * 2];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            int r = (color >> 16) & 0xff;
            int g = (color >> 8) & 0xff;
            int b = color & 0xff;
            int rgb565 = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
            result[i * 2] = (byte) rgb565;
            result[i * 2 + 1] = (byte) (rgb565 >> 8);
        }
        return result;
    }

    private static void putInt(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
        data[offset + 2] = (byte) (value >> 16);
        data[offset + 3] = (byte) (value >> 24);
    }
}
