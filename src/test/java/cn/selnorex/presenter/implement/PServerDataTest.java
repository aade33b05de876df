package cn.selnorex.presenter.implement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.db.service.SportCacheDBService;
import cn.selnorex.iting.utils.ServerUtils;
import cn.selnorex.ota.mode.OTAPathVersion;
import cn.selnorex.server.ServerManager;
import cn.selnorex.server.mode.Leard.GetLeardTodayNet;
import cn.selnorex.server.mode.Leard.LeardTodayModel;
import cn.selnorex.server.mode.Leard.UserDDIDNet;
import cn.selnorex.server.mode.device.GetFirmwareVersionNewNet;
import cn.selnorex.server.mode.sport.GetSportData;
import cn.selnorex.server.mode.sport.GetSportDataNet;
import cn.selnorex.server.mode.sport.SportSER;
import cn.selnorex.server.mode.sport.UploadSportData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Health data, the friends board and firmware checks through PServer against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PServerDataTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    private final PServer pServer = PServer.INSTANCE;

    /** Registers (the token is kept, as the app does) and answers the member's ddId. */
    private long logIn(String email) throws Exception {
        StandInServerRule.Answer answer = server.call(cb ->
                pServer.register(email, "secret1", 111, "", 0, "1990-01-01", 0, 0, 0, 0, cb));
        ServerUtils.updateAccessToken(answer.response);
        return ((UserDDIDNet) server.call(cb -> pServer.queryDDID(cb, email)).response).ddId;
    }

    private static SportSER sport(int step, String time) {
        return new SportSER(step, step * 40, step * 7 / 10, 600, 0, time, time, 0, 0, step * 10);
    }

    private static void upload(String account, SportSER... records) {
        assertEquals(0, ServerManager.INSTANCE.getUrlService()
                .uploadSportData(new UploadSportData(account, "D1", "S22", 8, Arrays.asList(records))).blockingFirst().code);
    }

    private static String today() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(System.currentTimeMillis());
    }

    @Test
    public void uploadThenDownloadADaysSportData() throws Exception {
        logIn("ann@example.com");
        upload("ann@example.com", sport(1200, "2024-03-13 09:00:00"), sport(800, "2024-03-13 10:00:00"),
                sport(500, "2024-03-14 09:00:00"));

        GetSportDataNet net = ServerManager.INSTANCE.getUrlService().getSportData(new GetSportData("ann@example.com",
                "D1", 8, "2024-03-13 00:00:00", "2024-03-13 23:59:59")).blockingFirst();
        assertEquals(2, net.data.size());

        ServerUtils.saveSportDataFromServer("ann@example.com", "D1", net);
        List<SportCacheDB> saved = LitePal.findAll(SportCacheDB.class);
        assertEquals(2, saved.size());
        assertEquals(2000, saved.get(0).getStep() + saved.get(1).getStep());
        // 2024-03-13 09:00 GMT+8 in seconds; downloaded rows are not sent again.
        assertEquals(1710291600L, Math.min(saved.get(0).getTimeStamp(), saved.get(1).getTimeStamp()));
        assertTrue(new SportCacheDBService().getNoUploadSportCacheDBs("ann@example.com", "D1").isEmpty());
    }

    @Test
    public void friendsBoardRanksBySteps() throws Exception {
        String day = today();
        long b = logIn("b@example.com");
        upload("b@example.com", sport(3000, day + " 08:00:00"));
        long c = logIn("c@example.com");
        upload("c@example.com", sport(4000, day + " 08:00:00"), sport(5000, day + " 12:00:00"));
        logIn("d@example.com");
        upload("d@example.com", sport(20000, day + " 08:00:00"));
        long me = logIn("me@example.com");
        upload("me@example.com", sport(5000, day + " 09:00:00"), sport(100, "2024-01-01 09:00:00"));
        server.call(cb -> pServer.followFriend(cb, me, b, "app"));
        server.call(cb -> pServer.followFriend(cb, me, c, "app"));

        GetLeardTodayNet board = (GetLeardTodayNet) server.call(cb ->
                pServer.queryLeardToday(cb, me, day, day, 1, 100, "", "GMT+8")).response;
        List<Long> order = new ArrayList<>();
        for (LeardTodayModel row : board.details) order.add(row.ddId);
        assertEquals(Arrays.asList(c, me, b), order);
        assertEquals(9000, board.details.get(0).sportsStep);
    }

    @Test
    public void firmwareCheckFindsANewerVersionOnlyWhenThereIsOne() throws Exception {
        OTAPathVersion watch = new OTAPathVersion();
        watch.apolloVersion = 1.2f;
        watch.betaVersion = 0.3f;
        watch.nordicVersion = 2.1f;
        GetFirmwareVersionNewNet older = (GetFirmwareVersionNewNet) server.call(cb ->
                pServer.getFirmwareVersionNew(cb, "S22", watch)).response;
        assertEquals(1, older.firmwareVersion.A.size());
        assertArrayEquals(new String[]{"1.3", "1"}, new String[]{older.firmwareVersion.A.get(0).version,
                older.firmwareVersion.A.get(0).build});
        assertNull(older.firmwareVersion.N);

        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apollo.bin");
        assertEquals(0, server.call(cb -> pServer.downloadByURL(older.firmwareVersion.A.get(0).downloadUrl, target, cb)).code);
        assertEquals(64, target.length());

        watch.apolloVersion = 1.3f;
        watch.betaVersion = 0.1f;
        GetFirmwareVersionNewNet latest = (GetFirmwareVersionNewNet) server.call(cb ->
                pServer.getFirmwareVersionNew(cb, "S22", watch)).response;
        assertNull(latest.firmwareVersion.A);
    }
}
