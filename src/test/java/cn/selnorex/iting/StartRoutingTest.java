/*
 * Each test prepares the stored login and watch state through LaunchApp, runs the app's start
 * step, and compares the class name of the returned Intent's target with the expected activity.
 * StandInServerRule is applied around every test. firstUseGoesToGuide prepares nothing before
 * starting.
 */
package cn.selnorex.iting;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.iting.ui.activity.ConnectWatchTypeActivity;
import cn.selnorex.iting.ui.activity.GuideActivity;
import cn.selnorex.iting.ui.activity.LoginActivity;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.presenter.implement.StandInServerRule;

import static org.junit.Assert.assertEquals;

/**
 * Where the app's start leads: the guide on first use, login when logged out, the main screen for
 * a logged-in user with a bound supported watch, pairing when the bound watch is not supported.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

    /**
     * This is a JUnit rule field, so it runs around each test method and does not have to be
     * called from the tests.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void firstUseGoesToGuide() {
        assertEquals(GuideActivity.class.getName(), reached());
    }

    @Test
    public void loggedOutGoesToLogin() {
        LaunchApp.loggedOut();
        assertEquals(LoginActivity.class.getName(), reached());
    }

    @Test
    public void loggedInWithSupportedWatchGoesToMain() {
        // Same shape as the unsupported case except for the watch name, model and address strings,
        // so the two results differ only because of which watch is bound.
        LaunchApp.loggedInWith("Vibe+ 01", "42AP", "C4:7C:8D:6A:00:01");
        assertEquals(MainActivity.class.getName(), reached());
    }

    @Test
    public void loggedInWithUnsupportedWatchGoesToPairing() {
        LaunchApp.loggedInWith("Other", "W04D", "C4:7C:8D:6A:00:02");
        assertEquals(ConnectWatchTypeActivity.class.getName(), reached());
    }

    @Test
    public void withoutListenerAccessOnAPhoneWithNoListenerSettingsPageTheStartMovesOn() {
        LaunchApp.loggedOut();
        // Goes through startAsThePhoneAllows instead of start and expects the same login
        // destination as loggedOutGoesToLogin.
        assertEquals(LoginActivity.class.getName(), LaunchApp.startAsThePhoneAllows().getComponent().getClassName());
    }

    private static String reached() {
        Intent next = LaunchApp.start();
        // A null Intent gives a null name, so assertEquals fails with the expected class in its
        // message instead of throwing a NullPointerException.
        return next == null ? null : next.getComponent().getClassName();
    }
}
