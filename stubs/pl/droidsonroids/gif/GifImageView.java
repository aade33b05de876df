package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stands in for android-gif-drawable's GifImageView (pl.droidsonroids.gif), named by a layout: a plain
 * ImageView that shows the drawable it is given (a GifDrawable stand-in shows its first frame).
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
