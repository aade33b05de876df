package cn.selnorex.presenter.util;

import cn.selnorex.ota.mode.OTAPathVersion;

/**
 * Developer switches of the firmware update check. Each one is a system property
 * ("selnorex.develop.ota.touch", ".picture", ".nordic", ".heartrate", ".freescale" = "true"),
 * off unless set: when on, that firmware is downloaded even when the watch already has the
 * server's version.
 */
public class DevelopUtil {

    private static final String PREFIX = "selnorex.develop.ota.";

    private DevelopUtil() {
    }

    /**
     * The watch's parsed versions as the update check uses them. The developer switches act on
     * the download decision (below), not on the versions, so they are passed on unchanged.
     */
    public static OTAPathVersion updateLastVersion(OTAPathVersion version) {
        return version;
    }

    public static boolean updateTouchNewPath() {
        return Boolean.getBoolean(PREFIX + "touch");
    }

    public static boolean updatePictureNewPath() {
        return Boolean.getBoolean(PREFIX + "picture");
    }

    public static boolean updateNordicNewPath() {
        return Boolean.getBoolean(PREFIX + "nordic");
    }

    public static boolean updateHeartRateNewPath() {
        return Boolean.getBoolean(PREFIX + "heartrate");
    }

    public static boolean updateFreeScaleNewPath() {
        return Boolean.getBoolean(PREFIX + "freescale");
    }
}
