package cn.selnorex.db.mode;

import org.litepal.crud.LitePalSupport;

/**
 * A custom watch face sent to the watch: its background image path (online and local), a preview
 * bitmap in Base64 and the CRC of the image sent, per account.
 */
public class CustomWatchFaceInfoDB extends LitePalSupport {

    private int id;

    private String accountId;

    private String deviceId;

    private String onLineBgImgPath;

    private String localBgImgPath;

    private String bitmapBase64;

    private byte[] crc;

    public int getId() {
        return id;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOnLineBgImgPath() {
        return onLineBgImgPath;
    }

    public void setOnLineBgImgPath(String onLineBgImgPath) {
        this.onLineBgImgPath = onLineBgImgPath;
    }

    public String getLocalBgImgPath() {
        return localBgImgPath;
    }

    public void setLocalBgImgPath(String localBgImgPath) {
        this.localBgImgPath = localBgImgPath;
    }

    public String getBitmapBase64() {
        return bitmapBase64;
    }

    public void setBitmapBase64(String bitmapBase64) {
        this.bitmapBase64 = bitmapBase64;
    }

    public byte[] getCrc() {
        return crc;
    }

    public void setCrc(byte[] crc) {
        this.crc = crc;
    }
}
