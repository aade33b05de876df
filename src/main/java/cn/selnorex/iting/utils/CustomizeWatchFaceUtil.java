/*
 * Supplies the data and images for the L42A custom watch face editor. initNumArray lists every set
 * of cells that each widget layout can cover on the grid. getL42apIconSelectList builds the icon
 * choices for a layout, and getSelectBitmap draws and caches the selection frame for a layout.
 * initNumArray and getL42apIconSelectList number layouts from 0, while getSelectBitmap numbers
 * them from 1. The enum holds no mutable state; the caller owns the bitmap cache.
 */
package cn.selnorex.iting.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.ListViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * L42A 自定义表盘：表盘分成 GRID x GRID 个格子（行优先编号 0~8），8 种控件布局各占一块矩形格子，
 * 图标按名称 l42ap_custom_watch_icon + 后缀 取 mipmap
 */
public enum CustomizeWatchFaceUtil {
    INSTANCE;

    /** 表盘每行/每列的格子数 */
    public static final int GRID = 3;

    /** 布局 0~7 的宽、高（格子数），与 l42ap_layout_item_01~08 对应 */
    public static final int[][] LAYOUT_SIZES = {{1, 1}, {2, 1}, {1, 2}, {3, 1}, {1, 3}, {2, 2}, {3, 2}, {2, 3}};

    /** 删除标记的边长（占一个格子的比例） */
    public static final float DELETE_BADGE = 0.3f;

    /**
     * Name suffixes appended to l42ap_custom_watch_icon to find each icon's mipmap; each suffix is
     * also the first element of its ICONS row and of the tags returned by getL42apIconSelectList.
     */
    public static final String ICON_STEPS = "_steps";
    public static final String ICON_HEART_RATE = "_heart_rate";
    public static final String ICON_CALORIES = "_calories";
    public static final String ICON_DISTANCE = "_distance";
    public static final String ICON_ACTIVE_TIME = "_active_time";
    public static final String ICON_BATTERY = "_battery";
    public static final String ICON_DATE = "_date";
    public static final String ICON_WEATHER = "_weather";

    /** 图标：文件名后缀、图标 id（从 1 起）、发给手表的图标类型、名称；11 留给背景色 */
    private static final Object[][] ICONS = {
            {ICON_STEPS, 1, (byte) 0, R.string.watchface_steps},
            {ICON_HEART_RATE, 2, (byte) 1, R.string.watchface_heart_rate},
            {ICON_CALORIES, 3, (byte) 2, R.string.watchface_calories},
            {ICON_DISTANCE, 4, (byte) 3, R.string.watchface_distance},
            {ICON_ACTIVE_TIME, 5, (byte) 4, R.string.watchface_activie_time},
            {ICON_BATTERY, 6, (byte) 5, R.string.watchface_battery},
            {ICON_DATE, 7, (byte) 6, R.string.watchface_date},
            {ICON_WEATHER, 8, (byte) 7, R.string.watchface_weather},
    };

    /** 只占一个格子的布局放不下日期和天气 */
    private static final int NARROW_ICON_COUNT = 6;

    /**
     * 每种布局（0~7）能摆放的所有格子组合
     */
    public SparseArray<List<int[]>> initNumArray() {
        // Keyed by layout index, 0 to 7.
        SparseArray<List<int[]>> layoutArray = new SparseArray<>();
        for (int layout = 0; layout < LAYOUT_SIZES.length; layout++) {
            int cols = LAYOUT_SIZES[layout][0];
            int rows = LAYOUT_SIZES[layout][1];
            List<int[]> list = new ArrayList<>();
            // The top-left cell slides over every position where the block still fits, and cells
            // are numbered row by row as r*GRID+c. For layout 5 (2x2) this gives four sets:
            // {0,1,3,4}, {1,2,4,5}, {3,4,6,7} and {4,5,7,8}. Layout 3 (3x1) gives {0,1,2}, {3,4,5}
            // and {6,7,8}.
            for (int top = 0; top + rows <= GRID; top++) {
                for (int left = 0; left + cols <= GRID; left++) {
                    int[] nums = new int[cols * rows];
                    int i = 0;
                    for (int r = top; r < top + rows; r++) {
                        for (int c = left; c < left + cols; c++) {
                            nums[i++] = r * GRID + c;
                        }
                    }
                    list.add(nums);
                }
            }
            layoutArray.put(layout, list);
        }
        return layoutArray;
    }

    /**
     * 布局可选的图标列表：第一项不显示图标（tag 为 null），其余 tag = {后缀, 图标 id, 图标类型}；当前图标选中
     */
    public ArrayList<ListViewItem> getL42apIconSelectList(int layoutId, int iconId) {
        ArrayList<ListViewItem> list = new ArrayList<>();
        // An iconId of 0 means no icon, which matches this first entry.
        list.add(new ListViewItem(R.string.no).showRadio(true, iconId == 0));
        // Only layout 0 covers a single cell; it is offered the first six icons, which leaves out
        // date and weather. An out-of-range layoutId does not count as single and gets all eight
        // icons.
        boolean isSingle = layoutId >= 0 && layoutId < LAYOUT_SIZES.length
                && LAYOUT_SIZES[layoutId][0] * LAYOUT_SIZES[layoutId][1] == 1;
        int count = isSingle ? NARROW_ICON_COUNT : ICONS.length;
        for (int i = 0; i < count; i++) {
            Object[] icon = ICONS[i];
            // The radio is checked on the row whose icon id equals iconId; ids run from 1 to 8 in
            // ICONS order.
            ListViewItem item = new ListViewItem((int) icon[3]).showRadio(true, iconId == (int) icon[1]);
            item.tag = new Object[]{icon[0], icon[1], icon[2]};
            list.add(item);
        }
        return list;
    }

    /**
     * 布局（从 1 起）的选中框：圆角边框，右上角为删除标记；按布局缓存
     */
    public Bitmap getSelectBitmap(SparseArray<Bitmap> cache, int layout) {
        Bitmap bitmap = cache.get(layout);
        // A cached bitmap is returned as it is, and a layout outside 1 to 8 that is not cached
        // gives null.
        if (bitmap != null || layout < 1 || layout > LAYOUT_SIZES.length) {
            return bitmap;
        }
        // Each grid cell is drawn 60 px square, so layout 6 (LAYOUT_SIZES[5], 2x2) gives a 120x120
        // bitmap.
        int cell = 60;
        int width = LAYOUT_SIZES[layout - 1][0] * cell;
        int height = LAYOUT_SIZES[layout - 1][1] * cell;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        // The 2 px inset keeps the 3 px stroke inside the bitmap's edges.
        canvas.drawRoundRect(new RectF(2, 2, width - 2, height - 2), 10, 10, paint);
        float badge = cell * DELETE_BADGE;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        // The badge is 18 px across (0.3 of a cell): a red circle that touches the top and right
        // edges. The white cross reaches 3.6 px each way from its centre and is drawn with the 3
        // px stroke width set above.
        canvas.drawCircle(width - badge / 2, badge / 2, badge / 2, paint);
        paint.setColor(Color.WHITE);
        float d = badge / 5;
        canvas.drawLine(width - badge / 2 - d, badge / 2 - d, width - badge / 2 + d, badge / 2 + d, paint);
        canvas.drawLine(width - badge / 2 - d, badge / 2 + d, width - badge / 2 + d, badge / 2 - d, paint);
        // Stored in the caller's cache, so later calls for the same layout reuse this bitmap.
        cache.put(layout, bitmap);
        return bitmap;
    }
}
