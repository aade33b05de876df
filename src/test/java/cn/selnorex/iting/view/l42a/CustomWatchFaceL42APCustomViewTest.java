/*
 * Exercises CustomWatchFaceL42APCustomView laid out at 300 x 300. The test adds a widget on slots
 * 4, 5, 7 and 8, then checks its size and position, the slots the view reports free, that a tap
 * selects it, and that the delete corner works only in layout mode. Callback argument arrays are
 * collected in events, where element 0 is 0 after slot changes and 1 on selection. The file also
 * checks that every L42AP icon choice from CustomizeWatchFaceUtil names an existing mipmap.
 */
package cn.selnorex.iting.view.l42a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.selnorex.iting.bean.ListViewItem;
import cn.selnorex.iting.utils.CustomizeWatchFaceUtil;

@RunWith(RobolectricTestRunner.class)
public class CustomWatchFaceL42APCustomViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each callback's argument array, in the order received.
     */
    private final List<Object[]> events = new ArrayList<>();

    /**
     * True when any combination in combos has all of its slot numbers free. A slot absent from the
     * array counts as taken, because SparseBooleanArray.get defaults to false.
     */
    private static boolean canPlace(SparseBooleanArray free, List<int[]> combos) {
        for (int[] combo : combos) {
            boolean ok = true;
            for (int num : combo) {
                // &= keeps ok false once any slot in the combination is taken.
                ok &= free.get(num);
            }
            if (ok) {
                return true;
            }
        }
        return false;
    }

    private void tap(CustomWatchFaceL42APCustomView view, float x, float y) {
        // DOWN and UP at the same point and time, so the view sees a tap with no movement.
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A 2x2 widget in the lower right takes its four slots, sits where the watch draws it, is picked by a tap and removed by its corner in layout mode. */
    @Test
    public void widgetTakesSlotsAndWatchPlace_tapSelects_cornerRemoves() {
        CustomWatchFaceL42APCustomView view = new CustomWatchFaceL42APCustomView(context);
        view.layout(0, 0, 300, 300);
        view.setCallBack(args -> events.add(args));
        SparseArray<List<int[]>> layouts = CustomizeWatchFaceUtil.INSTANCE.initNumArray();
        assertEquals(9, layouts.get(0).size());
        assertEquals(4, layouts.get(5).size());

        CustomWatchFaceL42APCustomView.Mode mode = view.addOne(5, new int[]{4, 5, 7, 8},
                CustomizeWatchFaceUtil.INSTANCE.getSelectBitmap(new SparseArray<>(), 6));
        // icon: 80% of two 320/3 px cells, centred on the block of slots 4, 5, 7, 8
        assertEquals(171, mode.size);
        // The block's centre at 2 x 320/3 ≈ 213.3, less half of 171, gives about 128. So realPoint
        // is the icon's top-left on both axes.
        assertEquals(128, mode.realPoint.x);
        assertEquals(128, mode.realPoint.y);
        assertEquals(-1, mode.iconType);
        // The view is drawn once in layout mode before the free slots are read. Layout mode is
        // then turned off, so the first taps below go to selection.
        view.setIsLayout(true);
        view.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        view.setIsLayout(false);
        SparseBooleanArray free = view.getFreeNumArray();
        assertFalse(free.get(4) || free.get(5) || free.get(7) || free.get(8));
        assertTrue(free.get(0) && free.get(3) && free.get(6));
        // Every kind 5 placement needs a taken slot, while some kind 3 placement still fits in the
        // free ones.
        assertFalse(canPlace(free, layouts.get(5)));
        assertTrue(canPlace(free, layouts.get(3)));
        // Adding and drawing reported event code 0 first.
        assertEquals(0, (int) events.get(0)[0]);

        events.clear();
        // (180, 180) lies inside the widget, which starts near 128 and spans 171 px.
        tap(view, 180, 180);
        assertEquals(1, (int) events.get(0)[0]);
        assertSame(mode, events.get(0)[1]);

        events.clear();
        tap(view, 295, 105);   // the delete corner is live only in layout mode
        assertEquals(1, view.getModeList().size());
        view.setIsLayout(true);
        tap(view, 295, 105);
        assertTrue(view.getModeList().isEmpty());
        // Removal frees the widget's slots again, with slot 8 checked here, and the last event is
        // code 0.
        assertTrue(view.getFreeNumArray().get(8));
        assertEquals(0, (int) events.get(events.size() - 1)[0]);
    }

    /** Every icon offered resolves to an l42ap_custom_watch_icon mipmap; one-slot layouts leave out date and weather. */
    @Test
    public void iconChoicesResolveToMipmaps() {
        // The (1, 7) list must mark only the item whose tag[1] is 7. The (0, 0) list must select
        // its first item and offer two fewer choices.
        ArrayList<ListViewItem> wide = CustomizeWatchFaceUtil.INSTANCE.getL42apIconSelectList(1, 7);
        ArrayList<ListViewItem> single = CustomizeWatchFaceUtil.INSTANCE.getL42apIconSelectList(0, 0);
        // Item 0 carries a null tag, so the loop below starts at item 1.
        assertNull(wide.get(0).tag);
        assertTrue(single.get(0).isSelect);
        assertEquals(wide.size() - 2, single.size());
        for (ListViewItem item : wide.subList(1, wide.size())) {
            String name = "l42ap_custom_watch_icon" + item.tag[0];
            // getIdentifier returns 0 when no resource has that name, so > 0 shows the mipmap is
            // packaged. The name also serves as the failure message.
            assertTrue(name, context.getResources().getIdentifier(name, "mipmap", context.getPackageName()) > 0);
            assertTrue(item.tag[1] instanceof Integer && item.tag[2] instanceof Byte);
            assertEquals((int) item.tag[1] == 7, item.isSelect);
        }
    }
}
