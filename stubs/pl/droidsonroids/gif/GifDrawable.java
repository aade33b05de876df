package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * Stands in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif), whose decoder is an Android
 * native library that does not load in this host: shows the GIF resource's first frame as a still
 * bitmap drawable.
 */
public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        Bitmap frame = BitmapFactory.decodeResource(res, id);
        if (frame == null) {
            throw new IOException("Resource " + id + " is not a picture");
        }
        return frame;
    }

    /**
     * The first frame stands still, so there is no animation to repeat.
     */
    public void setLoopCount(int loopCount) {
    }
}
