package cn.selnorex.dynamictime;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;

/**
 * Stands in for the maker's hand-recognition library (cn.selnorex.dynamictime, not available).
 * A plain reading of the square picture the caller wrote to {@code <external storage>/src.jpg}:
 * the dial centre is the picture centre; along each of 60 rays the run of dark pixels from the
 * centre outwards is measured; the longest run is the minute hand, the longest run at another
 * direction the hour hand. One hand only (overlapping) or no picture gives code -1.
 */
public enum CalibrateTime {

    INSTANCE;

    private static final int DARK = 96;

    public void start(CalibrationResult result, int mode) {
        if (result == null) {
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory(), "src.jpg");
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        int[] hands = bitmap == null ? null : findHands(bitmap);
        if (hands == null) {
            result.code = -1;
            result.getResult(new int[0]);
            return;
        }
        result.code = 0;
        result.getResult(hands);
    }

    /** Returns {hour, minute}, or null when fewer than two hands are seen. */
    private int[] findHands(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int radius = Math.min(w, h) / 2;
        if (radius < 10) {
            return null;
        }
        int[] runs = new int[60];
        for (int step = 0; step < 60; step++) {
            double a = Math.toRadians(step * 6);
            // Starts a little off the centre, where the hands meet.
            for (int r = radius / 10; r < radius; r++) {
                int x = w / 2 + (int) Math.round(Math.sin(a) * r);
                int y = h / 2 - (int) Math.round(Math.cos(a) * r);
                int c = bitmap.getPixel(x, y);
                if ((Color.red(c) + Color.green(c) + Color.blue(c)) / 3 > DARK) {
                    break;
                }
                runs[step]++;
            }
        }
        int minute = longest(runs, -1);
        int hour = longest(runs, minute);
        if (minute < 0 || hour < 0) {
            return null;
        }
        return new int[]{hour / 5, minute};
    }

    /** The step with the longest run, at least two steps away from {@code other}. */
    private int longest(int[] runs, int other) {
        int best = -1;
        for (int i = 0; i < runs.length; i++) {
            boolean near = other >= 0 && Math.min(Math.abs(i - other), 60 - Math.abs(i - other)) < 2;
            if (!near && runs[i] > 0 && (best < 0 || runs[i] > runs[best])) {
                best = i;
            }
        }
        return best;
    }
}
