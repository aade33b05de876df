package cn.selnorex.presenter.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.selnorex.baselib.service.SharedPreferenceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * PSP values read back after the watch's answers were stored, where PSP has a rule of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class PSPTest {

    private final PSP psp = PSP.INSTANCE;

    @Before
    public void setUp() {
        SharedPreferenceService.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void switchesAreBitsOfOneMaskAndOneSwitchKeepsTheOthers() {
        psp.setSwitchMask(1 | 16 | 16384);
        assertTrue(psp.getCallSwitch());
        assertTrue(psp.getMissCallSwitch());
        assertTrue(psp.getRaiseWakeSwitch());
        assertFalse(psp.getSMSSwitch());

        psp.setSwitch(PSP.SWITCH_SMS, true);
        psp.setSwitch(PSP.SWITCH_CALL, false);

        assertTrue(psp.getSMSSwitch());
        assertFalse(psp.getCallSwitch());
        assertTrue(psp.getMissCallSwitch());
        assertTrue(psp.getRaiseWakeSwitch());
        assertEquals(16 | 32 | 16384, psp.getSwitchMask());
    }

    @Test
    public void watchFaceFieldsGiven0xFFKeepTheirStoredValues() {
        psp.setTimeSurfaceSetting(1, 2, 5);
        psp.setTimeSurfaceSetting(PSP.UNCHANGED, 1, PSP.UNCHANGED);

        assertEquals(1, psp.getDateFormat());
        assertEquals(1, psp.getTimeFormat());
        assertEquals(5, psp.getBackgroundStyle());
    }

    @Test
    public void lastBoundWatchIsKeptWhenTheCurrentOneIsCleared() {
        psp.setDeviceType("W1");
        psp.setWatchID("ID1");
        psp.setDeviceType("");
        psp.setWatchID("");

        assertEquals("", psp.getDeviceType());
        assertEquals("W1", psp.getLastDeviceType());
        assertEquals("ID1", psp.getLastWatchID());
    }

    @Test
    public void serverTimeRunsOnFromWhatTheServerSaid() {
        long now = System.currentTimeMillis();
        assertEquals(now, psp.getServerTime(), 2000);

        psp.setServerTime(now + 3600_000L);

        assertEquals(now + 3600_000L, psp.getServerTime(), 2000);
    }

    @Test
    public void freeValuesReadBackByType() {
        psp.setSPValue("customize_reply1", "On my way");
        psp.setSPValue("count", 3);

        assertEquals("On my way", psp.getSPValue("customize_reply1", 1));
        assertEquals(3, psp.getSPValue("count", 0));
        assertNull(psp.getSPValue("customize_reply2", 1));
    }
}
