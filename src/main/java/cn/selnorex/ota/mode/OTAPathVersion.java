package cn.selnorex.ota.mode;

import java.util.Arrays;

/**
 * Versions of the firmware parts of a watch and, for an update, the local files of the parts to
 * install. A part without a file is left as it is.
 */
public class OTAPathVersion {

    public float touchPanelVersion;
    public float pictureVersion;
    public float apolloVersion;
    public float nordicVersion;
    public float heartRateVersion;
    public float freeScaleVersion;
    public float teVersion;
    public float betaVersion;

    public String touchPanelPath;
    public String[] picturePathArray;
    public String apolloPath;
    public String nordicPath;
    public String heartRatePath;
    public String freeScalePath;
    public String tePath;

    /**
     * @return true when at least one part has a file to install
     */
    public boolean isUpdate() {
        if (picturePathArray != null) {
            for (String path : picturePathArray) {
                if (isSet(path)) {
                    return true;
                }
            }
        }
        return isSet(touchPanelPath) || isSet(apolloPath) || isSet(nordicPath) || isSet(heartRatePath)
                || isSet(freeScalePath) || isSet(tePath);
    }

    private static boolean isSet(String path) {
        return path != null && !path.isEmpty();
    }

    @Override
    public String toString() {
        return "OTAPathVersion{touchPanel=" + touchPanelVersion + " " + touchPanelPath
                + ", picture=" + pictureVersion + " " + Arrays.toString(picturePathArray)
                + ", apollo=" + apolloVersion + " " + apolloPath
                + ", nordic=" + nordicVersion + " " + nordicPath
                + ", heartRate=" + heartRateVersion + " " + heartRatePath
                + ", freeScale=" + freeScaleVersion + " " + freeScalePath
                + ", te=" + teVersion + " " + tePath
                + ", beta=" + betaVersion + "}";
    }
}
