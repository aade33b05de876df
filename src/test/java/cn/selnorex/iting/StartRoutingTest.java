package cn.selnorex.iting;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.selnorex.iting.ui.activity.ConnectWatchTypeActivity;
import cn.selnorex.iting.ui.activity.GuideActivity;
import cn.selnorex.iting.ui.activity.LoginActivity;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.server.ServerVal;
import standin.server.AccountServer;

import static org.junit.Assert.assertEquals;

/**
 * Where the app's start leads: the guide on first use, login when logged out, the main screen for
 * a logged-in user with a bound supported watch, pairing when the bound watch is not supported.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

    private AccountServer server;

    @Before
    public void startServer() throws Exception {
        server = new AccountServer(0, new File("stubs/server-data"), 3600_000L);
        server.start();
        ServerVal.host = server.getHost();
    }

    @After
    public void stopServer() {
        server.stop();
    }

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
        LaunchApp.loggedInWith("Vibe+ 01", "42AP", "C4:7C:8D:6A:00:01");
        assertEquals(MainActivity.class.getName(), reached());
    }

    @Test
    public void loggedInWithUnsupportedWatchGoesToPairing() {
        LaunchApp.loggedInWith("Other", "W04D", "C4:7C:8D:6A:00:02");
        assertEquals(ConnectWatchTypeActivity.class.getName(), reached());
    }

    private static String reached() {
        Intent next = LaunchApp.start();
        return next == null ? null : next.getComponent().getClassName();
    }
}
