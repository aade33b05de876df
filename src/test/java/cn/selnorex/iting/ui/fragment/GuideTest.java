/*
 * Pages through the guide's ViewPager with each page's next button. The first-use flag must stay
 * set on every page. After the last press it must be cleared, the guide must be finishing and
 * LoginActivity must be the next activity started.
 */
package cn.selnorex.iting.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.data.Configs;
import cn.selnorex.iting.ui.activity.GuideActivity;
import cn.selnorex.iting.ui.activity.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void nextPagesThroughTheGuideThenLeavesFirstUseForLogin() {
        // The preferences are set before the activity is built, so its start-up sees first use on
        // and auto-login off.
        SharedPreferenceService.init(RuntimeEnvironment.getApplication());
        SharedPreferenceService.setFirstUseApp(true);
        SharedPreferenceService.setAutoLogin(false);
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager_content);

        for (int page = 0; page < Configs.ALL_GUIDE_INFOS.length; page++) {
            assertEquals(page, pager.getCurrentItem());
            assertTrue(SharedPreferenceService.isFirstUseApp());
            GuideFragment guide = (GuideFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager_content + ":" + page);
            guide.clickView(guide.getView().findViewById(R.id.btn_next));
            // Idling lets the page change, or the final finish, run before the next pass checks
            // getCurrentItem.
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(SharedPreferenceService.isFirstUseApp());
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
