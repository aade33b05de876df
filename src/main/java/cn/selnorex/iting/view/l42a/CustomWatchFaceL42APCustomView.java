/*
 * Draws a round watch-face preview, clipped to the largest centred square, with a background
 * bitmap or color and widgets (Mode) that each cover a rectangle of grid cells. addOne works out a
 * widget's bounding cell rectangle and places its icon in 320-pixel watch coordinates, and onDraw
 * scales those coordinates to the view. On ACTION_UP the first widget whose rectangle holds the
 * point either gets deleted (layout mode, top-right badge) or becomes selected and is reported as
 * {1, mode}. Every change to the occupied cells goes through freeNumChanged, which redraws and
 * reports {0}.
 */
package cn.selnorex.iting.view.l42a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

import cn.selnorex.iting.utils.CustomizeWatchFaceUtil;

import java.util.ArrayList;

/**
 * L42A 自定义表盘预览：背景色或照片，上面按格子摆放控件（见 CustomizeWatchFaceUtil）。
 * 点按控件回调 {1, Mode}；布局模式下点按控件右上角删除它；空闲格子变化时回调 {0}
 */
public class CustomWatchFaceL42APCustomView extends View {

    /** 手表表盘的像素边长，Mode 的坐标和大小都按它计算 */
    public static final int WATCH_FACE_SIZE = 320;
    /** 图标占控件区域短边的比例 */
    private static final float ICON_SCALE = 0.8f;

    /**
     * Bitmap filtering smooths the background, icon and frame bitmaps, which are all scaled into
     * their target rectangles.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Reused on every draw and reset before use, so onDraw allocates no path.
     */
    private final Path mClipPath = new Path();
    /**
     * setModeList stores the caller's list and getModeList returns it, so both sides share one
     * list. Drawing runs in list order, so later widgets are drawn on top, but a tap goes to the
     * first widget in the list that contains it.
     */
    private ArrayList<Mode> mModeList = new ArrayList<>();
    /**
     * The selected widget shows its frame even outside layout mode. It is cleared when the list is
     * replaced or when the widget is deleted.
     */
    private Mode mSelectMode;
    private int mBackGroundColor = Color.WHITE;
    /**
     * When this is non-null it is drawn instead of mBackGroundColor.
     */
    private Bitmap mBackGroundBitmap;
    /**
     * In layout mode every widget shows its frame and the delete badge is active.
     */
    private boolean mIsLayout;
    private cn.selnorex.iting.listener.OnClickListener mCallBack;

    public CustomWatchFaceL42APCustomView(Context context) {
        this(context, null);
    }

    public CustomWatchFaceL42APCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 表盘上的一个控件
     */
    public static class Mode {
        public int layoutId;
        /** 占用的格子 */
        public int[] nums;
        public int iconId;
        public int iconResId;
        /** 发给手表的图标类型，-1 为不显示图标 */
        public int iconType = -1;
        public Bitmap iconBitmap;
        public int color = Color.WHITE;
        /** 图标左上角在手表表盘上的坐标 */
        public Point realPoint;
        /** 图标在手表表盘上的边长 */
        public int size;

        /**
         * The bounding rectangle of nums, in cells. Only addOne fills these fields.
         */
        int left, top, cols, rows;
        /**
         * Drawn stretched over the widget's cell rectangle.
         */
        Bitmap selectBitmap;
    }

    public void setCallBack(cn.selnorex.iting.listener.OnClickListener callBack) {
        mCallBack = callBack;
    }

    public void setIsLayout(boolean isLayout) {
        mIsLayout = isLayout;
        invalidate();
    }

    /**
     * A null bitmap falls back to filling the circle with color.
     */
    public void setBackground(int color, Bitmap bitmap) {
        mBackGroundColor = color;
        mBackGroundBitmap = bitmap;
        invalidate();
    }

    public int getBackGroundColor() {
        return mBackGroundColor;
    }

    public Bitmap getBackGroundBitmap() {
        return mBackGroundBitmap;
    }

    public ArrayList<Mode> getModeList() {
        return mModeList;
    }

    /**
     * A null list becomes an empty list. The listener is told with {0} because the occupied cells
     * may have changed.
     */
    public void setModeList(ArrayList<Mode> modeList) {
        mModeList = modeList == null ? new ArrayList<Mode>() : modeList;
        mSelectMode = null;
        freeNumChanged();
    }

    /**
     * 每个格子是否空闲
     */
    public SparseBooleanArray getFreeNumArray() {
        // Cells 0 to GRID²−1 start out free. Each cell listed in any widget's nums is then marked
        // taken, and a cell listed twice is simply marked again.
        SparseBooleanArray freeNumArray = new SparseBooleanArray();
        for (int i = 0; i < CustomizeWatchFaceUtil.GRID * CustomizeWatchFaceUtil.GRID; i++) {
            freeNumArray.put(i, true);
        }
        for (Mode mode : mModeList) {
            for (int num : mode.nums) {
                freeNumArray.put(num, false);
            }
        }
        return freeNumArray;
    }

    /**
     * 在格子 nums 上放一个 layoutId 布局的控件（尚无图标），并选中它
     */
    public Mode addOne(int layoutId, int[] nums, Bitmap selectBitmap) {
        Mode mode = new Mode();
        mode.layoutId = layoutId;
        // The array is cloned, so later edits to the caller's array don't change the widget.
        mode.nums = nums.clone();
        mode.selectBitmap = selectBitmap;
        int grid = CustomizeWatchFaceUtil.GRID;
        int right = 0, bottom = 0;
        // left and top start at grid, above any valid column or row, so min() finds the smallest.
        // right and bottom hold one past the largest. Cells that lie inside the bounding rectangle
        // but are not in nums are still covered by the icon and the frame.
        mode.left = grid;
        mode.top = grid;
        for (int num : nums) {
            mode.left = Math.min(mode.left, num % grid);
            mode.top = Math.min(mode.top, num / grid);
            right = Math.max(right, num % grid + 1);
            bottom = Math.max(bottom, num / grid + 1);
        }
        mode.cols = right - mode.left;
        mode.rows = bottom - mode.top;
        float cell = (float) WATCH_FACE_SIZE / grid;
        // Example: a block 2 cells wide, 1 high, at column 1, row 0 gives size = round(0.8 ×
        // cell). Its centre is at (1 + 1) × cell = 2 × cell across and 0.5 × cell down, and the
        // top-left corner sits size/2 up and left of that.
        mode.size = Math.round(Math.min(mode.cols, mode.rows) * cell * ICON_SCALE);
        mode.realPoint = new Point(Math.round((mode.left + mode.cols / 2f) * cell - mode.size / 2f),
                Math.round((mode.top + mode.rows / 2f) * cell - mode.size / 2f));
        mModeList.add(mode);
        // The new widget is selected, so its frame shows even outside layout mode.
        mSelectMode = mode;
        freeNumChanged();
        return mode;
    }

    /**
     * Only redraws. Call it after changing a Mode's fields, such as iconBitmap, or after editing
     * the shared list directly.
     */
    public void updateView() {
        invalidate();
    }

    private void freeNumChanged() {
        invalidate();
        if (mCallBack != null) {
            // {0} carries no data. The receiver can read getFreeNumArray.
            mCallBack.onClick(new Object[]{0});
        }
    }

    private RectF getFaceRect() {
        // Example: a 400×300 view gives a 300-pixel square at left 50, top 0.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        return new RectF(left, top, left + size, top + size);
    }

    private RectF getModeRect(RectF face, Mode mode) {
        // Unlike Mode.realPoint, this rectangle is in view pixels and uses no watch coordinates.
        float cell = face.width() / CustomizeWatchFaceUtil.GRID;
        return new RectF(face.left + mode.left * cell, face.top + mode.top * cell,
                face.left + (mode.left + mode.cols) * cell, face.top + (mode.top + mode.rows) * cell);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF face = getFaceRect();
        // Before layout the width is 0, so nothing is drawn.
        if (face.width() <= 0) {
            return;
        }
        // The clip makes the background and icons round. restore() then removes it.
        canvas.save();
        mClipPath.reset();
        mClipPath.addOval(face, Path.Direction.CW);
        canvas.clipPath(mClipPath);
        if (mBackGroundBitmap != null) {
            canvas.drawBitmap(mBackGroundBitmap, null, face, mPaint);
        } else {
            canvas.drawColor(mBackGroundColor);
        }
        // Example: a 640-pixel face gives scale 2. An icon at realPoint (40, 80) with size 64 is
        // then drawn as a 128-pixel square at face.left + 80, face.top + 160.
        float scale = face.width() / WATCH_FACE_SIZE;
        for (Mode mode : mModeList) {
            // A widget fresh from addOne has no icon, so only its frame is drawn.
            if (mode.iconBitmap != null && mode.realPoint != null) {
                float x = face.left + mode.realPoint.x * scale;
                float y = face.top + mode.realPoint.y * scale;
                canvas.drawBitmap(mode.iconBitmap, null, new RectF(x, y, x + mode.size * scale, y + mode.size * scale), mPaint);
            }
            if (mode.selectBitmap != null && (mIsLayout || mode == mSelectMode)) {
                canvas.drawBitmap(mode.selectBitmap, null, getModeRect(face, mode), mPaint);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming the down event is what makes the view receive the matching ACTION_UP.
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        RectF face = getFaceRect();
        // The badge is a square DELETE_BADGE cells wide at the widget's top-right corner.
        float badge = face.width() / CustomizeWatchFaceUtil.GRID * CustomizeWatchFaceUtil.DELETE_BADGE;
        for (Mode mode : mModeList) {
            RectF rect = getModeRect(face, mode);
            if (!rect.contains(event.getX(), event.getY())) {
                continue;
            }
            if (mIsLayout && event.getX() >= rect.right - badge && event.getY() <= rect.top + badge) {
                // The widget is removed while the for-each is still running. The return below has
                // to follow, or the loop would go on over a changed list.
                mModeList.remove(mode);
                if (mSelectMode == mode) {
                    mSelectMode = null;
                }
                freeNumChanged();
            } else {
                mSelectMode = mode;
                invalidate();
                if (mCallBack != null) {
                    mCallBack.onClick(new Object[]{1, mode});
                }
            }
            // Only the first widget that contains the point is handled.
            return true;
        }
        // An up event outside every widget is consumed and does nothing.
        return true;
    }
}
