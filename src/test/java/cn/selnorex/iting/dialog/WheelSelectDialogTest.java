/*
 * Drives WheelSelectDialog through its OK button. The listener stores every onEndSelect triple in
 * ended, and clickOk finds the button by walking the dialog's view tree. The single test reuses
 * one dialog across three show-and-click rounds, so entries 0, 1 and 2 of ended belong to those
 * rounds in order.
 */
package cn.selnorex.iting.dialog;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.iting.listener.OnWheelSelectListener;

@RunWith(RobolectricTestRunner.class)
public class WheelSelectDialogTest {

    /**
     * Holds one {first, second, third} array per onEndSelect call, in call order.
     */
    private final List<String[]> ended = new ArrayList<>();

    private final OnWheelSelectListener listener = new OnWheelSelectListener() {
        // onSelect is left empty; only the values reported on OK are asserted.
        @Override
        public void onSelect(String first, String second, String third) {
        }

        @Override
        public void onEndSelect(String first, String second, String third) {
            ended.add(new String[]{first, second, third});
        }
    };

    /** the title bar's OK text (its last child) */
    private static void clickOk(WheelSelectDialog dialog) {
        // The path is content, then its first child, then that child's first child as the title
        // bar, then the title bar's last child. It depends on the dialog layout's structure, so
        // reordering that layout breaks this helper.
        ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);
        ViewGroup content = (ViewGroup) root.getChildAt(0);
        ViewGroup titleBar = (ViewGroup) content.getChildAt(0);
        View ok = titleBar.getChildAt(titleBar.getChildCount() - 1);
        ((TextView) ok).performClick();
    }

    @Test
    public void okReportsTheSelectedValuesAndNullForMissingColumns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelSelectDialog dialog = new WheelSelectDialog(activity, Arrays.asList("1", "2", "31"),
                Arrays.asList("Jan", "Feb"), null, listener);
        dialog.show();
        // "31" is index 2 of the first column; the integer call then picks index 1 ("Feb") in the
        // second column.
        dialog.setSelectPosition("31", 0);
        dialog.setSelectPosition(1, 1);
        // "missing" is absent from the second list, and the expected "Feb" shows that an unknown
        // value leaves the earlier selection in place.
        dialog.setSelectPosition("missing", 1);
        clickOk(dialog);
        // The third list was null, so the third value is reported as null.
        assertArrayEquals(new String[]{"31", "Feb", null}, ended.get(0));

        // a shorter first list keeps the position where it can, else the last entry
        dialog.show();
        // The first column sat at index 2, which is out of range for a two-entry list, so it falls
        // back to the last index, 1, giving "2".
        dialog.setFirstList(Arrays.asList("1", "2"));
        clickOk(dialog);
        assertArrayEquals(new String[]{"2", "Feb", null}, ended.get(1));
        dialog.show();
        // Passing "1" with the new list selects that entry directly instead of carrying over the
        // old position.
        dialog.setFirstList(Arrays.asList("1", "2", "3"), "1");
        clickOk(dialog);
        assertArrayEquals(new String[]{"1", "Feb", null}, ended.get(2));
    }
}
