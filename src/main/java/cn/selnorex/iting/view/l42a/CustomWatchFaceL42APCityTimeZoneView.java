/*
 * Draws the watch-face bitmap scaled into a centred square, with three city codes across its
 * vertical middle, one centred in each third. The codes start from SharedPreferenceService, except
 * in the layout editor preview. updateAreaTimeZone replaces one code and redraws, and the getters
 * return the current codes. A touch released inside the square reports 0, 1 or 2 according to the
 * third it landed in.
 */
package cn.selnorex.iting.view.l42a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.listener.OnL42CityZoneClickListener;

/**
 * L42A 世界时间表盘：表盘图上三个城市区域（左、中、右），显示各自的城市代码；点按区域回调其序号（0~2）。
 * 初始城市为上次保存到手表的城市
 */
public class CustomWatchFaceL42APCityTimeZoneView extends View {

    /**
     * Slot index equals area index: 0 left, 1 middle, 2 right.
     */
    private final String[] mIatas = new String[3];
    /**
     * FILTER_BITMAP_FLAG smooths the bitmap when it is scaled to the square.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap mFaceBitmap;
    private OnL42CityZoneClickListener mOnAreaClickListener;

    public CustomWatchFaceL42APCityTimeZoneView(Context context) {
        this(context, null);
    }

    public CustomWatchFaceL42APCityTimeZoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Decoded once here and scaled into the face square on every draw.
        mFaceBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.l42ap_watch_face_bg);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Preference reads are skipped while the view is shown in the layout editor preview.
        if (!isInEditMode()) {
            mIatas[0] = valueOf(SharedPreferenceService.getCityTimeZone1());
            mIatas[1] = valueOf(SharedPreferenceService.getCityTimeZone2());
            mIatas[2] = valueOf(SharedPreferenceService.getCityTimeZone3());
        }
    }

    /**
     * Turns null into an empty string before it is stored in a slot.
     */
    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    public void setOnAreaClickListener(OnL42CityZoneClickListener listener) {
        mOnAreaClickListener = listener;
    }

    public String getIata1() {
        return mIatas[0];
    }

    public String getIata2() {
        return mIatas[1];
    }

    public String getIata3() {
        return mIatas[2];
    }

    /**
     * 换掉第 position 个区域的城市代码
     */
    public void updateAreaTimeZone(int position, String iata) {
        // An out-of-range position is ignored and does not trigger a redraw.
        if (position >= 0 && position < mIatas.length) {
            mIatas[position] = valueOf(iata);
            invalidate();
        }
    }

    /**
     * A new rectangle on each call: a square with the shorter side, centred. For 300x400 that is
     * size 300 and top 50.
     */
    private RectF getFaceRect() {
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        return new RectF(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF face = getFaceRect();
        if (mFaceBitmap != null) {
            canvas.drawBitmap(mFaceBitmap, null, face, mPaint);
        }
        // The text size is a twelfth of the face width; the baseline is chosen so the text is
        // vertically centred on the face.
        mTextPaint.setTextSize(face.width() / 12);
        float y = face.centerY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
        for (int i = 0; i < mIatas.length; i++) {
            // The x positions are 1/6, 3/6 and 5/6 of the width, which are the centres of the
            // thirds. A face at left 0 with width 300 gives 50, 150 and 250.
            float x = face.left + face.width() * (i * 2 + 1) / 6;
            canvas.drawText(mIatas[i], x, y, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning true on down is needed for the view to keep receiving the rest of the
            // gesture, including the UP.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            RectF face = getFaceRect();
            if (face.contains(event.getX(), event.getY()) && mOnAreaClickListener != null) {
                // Splits the face into thirds: x - left = 120 with width 300 gives 1.2, which
                // truncates to 1 (middle). Math.min keeps an x at the right edge from giving 3.
                int position = (int) ((event.getX() - face.left) * 3 / face.width());
                mOnAreaClickListener.onClick(Math.min(position, 2));
            }
            return true;
        }
        // Other actions, such as MOVE and CANCEL, go to View's default handling.
        return super.onTouchEvent(event);
    }
}
