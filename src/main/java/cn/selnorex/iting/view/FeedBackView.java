/*
 * Builds a square thumbnail of an image file with a delete icon in its top-right corner. Both the
 * image and the icon pass this view to the listener, which can read the file path back through
 * getImgPath.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.listener.OnFeedBackDeleteListener;
import cn.selnorex.iting.utils.PixeUtils;

/**
 * 反馈页的一张图片缩略图，右上角可删除
 */
public class FeedBackView extends FrameLayout {

    private final String mImgPath;

    public FeedBackView(Context context, String imgPath, final OnFeedBackDeleteListener listener) {
        super(context);
        mImgPath = imgPath;
        // Sizes go through PixeUtils.dip2px; the right margin spaces thumbnails placed side by
        // side.
        int size = PixeUtils.dip2px(context, 72);
        LayoutParams selfParams = new LayoutParams(size, size);
        selfParams.rightMargin = PixeUtils.dip2px(context, 8);
        setLayoutParams(selfParams);

        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The file is decoded at a quarter of its width and height, which is one sixteenth of the
        // pixels.
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        // decodeFile returns null when the file can't be decoded; the thumbnail is then blank but
        // can still be clicked and deleted.
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        }
        image.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFeedBackImgOnclick(FeedBackView.this);
            }
        });
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageView delete = new ImageView(context);
        delete.setImageResource(R.mipmap.icon_delete);
        delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFeedBackDelete(FeedBackView.this);
            }
        });
        // The icon is added after the image so it draws on top of it.
        addView(delete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public String getImgPath() {
        return mImgPath;
    }
}
