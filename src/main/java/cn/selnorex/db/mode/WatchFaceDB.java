package cn.selnorex.db.mode;

import org.litepal.crud.LitePalSupport;

/**
 * An online watch face from the server's list: its id there, its type (see WatchFaceTypeDB) and
 * the local path of its downloaded image.
 */
public class WatchFaceDB extends LitePalSupport {

    private int id;

    private long watchFaceId;

    private int type;

    private String localPath;

    public WatchFaceDB() {
    }

    public WatchFaceDB(long watchFaceId, int type, String localPath) {
        this.watchFaceId = watchFaceId;
        this.type = type;
        this.localPath = localPath;
    }

    public long getWatchFaceId() {
        return watchFaceId;
    }

    public int getType() {
        return type;
    }

    public String getLocalPath() {
        return localPath;
    }
}
