package cn.selnorex.ota.util;

import cn.selnorex.ota.mode.OTAPathVersion;
import cn.selnorex.presenter.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class OtaUtil {

    private static final String TAG = OtaUtil.class.getSimpleName();

    /**
     * A firmware part in the watch's version string: its marker and version, e.g. "A1.5".
     * T touch panel, R pictures, A Apollo, N Nordic, H heart rate, K FreeScale, TE Telink, B beta.
     */
    private static final Pattern PART = Pattern.compile("(TE|[TRANHKB])(\\d+(?:\\.\\d+)?)");

    /**
     * Reads the version of each firmware part from the string the watch reports, such as
     * "A1.5N1.2B0.3" or "TE1.9B0.2". Parts the string does not name stay 0.
     */
    public static OTAPathVersion parseDeviceVersion(String version) {
        OTAPathVersion pathVersion = new OTAPathVersion();
        if (version == null) {
            return pathVersion;
        }
        Matcher matcher = PART.matcher(version);
        while (matcher.find()) {
            float value = Float.parseFloat(matcher.group(2));
            switch (matcher.group(1)) {
                case "T":
                    pathVersion.touchPanelVersion = value;
                    break;
                case "R":
                    pathVersion.pictureVersion = value;
                    break;
                case "A":
                    pathVersion.apolloVersion = value;
                    break;
                case "N":
                    pathVersion.nordicVersion = value;
                    break;
                case "H":
                    pathVersion.heartRateVersion = value;
                    break;
                case "K":
                    pathVersion.freeScaleVersion = value;
                    break;
                case "TE":
                    pathVersion.teVersion = value;
                    break;
                case "B":
                    pathVersion.betaVersion = value;
                    break;
            }
        }
        return pathVersion;
    }

    /**
     * CRC-16 (polynomial 0xA001, start 0xFFFF) of data, low byte first.
     */
    public static byte[] crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return new byte[]{(byte) crc, (byte) (crc >> 8)};
    }

    /**
     * Extracts a downloaded firmware archive into the folder that holds it.
     *
     * @return false when the archive cannot be read
     */
    public static boolean unZip(String zipPath) {
        File zipFile = new File(zipPath);
        File targetDir = zipFile.getParentFile();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                String dirPath = targetDir.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
                    throw new IOException("Entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "unZip failed: " + zipPath + " " + e);
            return false;
        }
    }
}
