/*
 * Checks the ready flags that ToolUtils.INSTANCE keeps for new firmware and AGPS data, both after
 * a reset and after version callbacks. It also checks the overlap of two week-day cycles and
 * whether a time counts as today or yesterday. Because INSTANCE is shared, its globals persist
 * between tests.
 */
package cn.selnorex.iting.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.ota.mode.OTAPathVersion;
import cn.selnorex.presenter.mode.AGPSInfo;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;

@RunWith(RobolectricTestRunner.class)
public class ToolUtilsTest {

    private final ToolUtils tools = ToolUtils.INSTANCE;

    @Test
    public void newFirmwareAndAgpsShowUntilTheGlobalsAreReset() {
        // Starts from reset values, so flags left by earlier use of the shared INSTANCE don't leak
        // in.
        tools.resetGlobalValue(true);
        assertFalse(tools.checkOTAInfoReady());
        assertFalse(tools.checkAgpsInfoReady());

        tools.setPublicOTAPathAndVersion(new UIModuleCallBackInfo("MSG_TYPE_NEW_VERSION", "2.1", new OTAPathVersion()));
        tools.setPublicAgpsPathAndStamp(new UIModuleCallBackInfo("MSG_TYPE_NEW_A_GPS_VERSION", new AGPSInfo(1700000000L, "/agps/file.brm")));
        assertTrue(tools.checkOTAInfoReady());
        assertTrue(tools.checkAgpsInfoReady());

        // an AGPS answer without a file is no new package
        tools.resetOtaUpdateInfo();
        // An empty path after resetOtaUpdateInfo must leave both flags off.
        tools.setPublicAgpsPathAndStamp(new UIModuleCallBackInfo("MSG_TYPE_NEW_A_GPS_VERSION", new AGPSInfo(1L, "")));
        assertFalse(tools.checkAgpsInfoReady());
        assertFalse(tools.checkOTAInfoReady());
    }

    @Test
    public void remindersClashOnlyOnSharedWeekDays() {
        // checkCycle returns the bitwise overlap: 0b0000011 & 0b1100000 = 0, and 0b0000011 &
        // 0b0000110 = 0b0000010.
        assertEquals(0, tools.checkCycle(0b0000011, 0b1100000));
        assertEquals(0b0000010, tools.checkCycle(0b0000011, 0b0000110));
    }

    @Test
    public void todayAndYesterdayAreTold() {
        long now = System.currentTimeMillis();
        assertTrue(tools.timeInTwoday(now));
        assertFalse(tools.timeInYesterday(now));
        // A time exactly 24 hours earlier must count as yesterday.
        assertTrue(tools.timeInYesterday(now - 24L * 60 * 60 * 1000));
    }
}
