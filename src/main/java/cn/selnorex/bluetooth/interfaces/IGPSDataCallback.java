package cn.selnorex.bluetooth.interfaces;

/**
 * Progress of reading the workout GPS tracks from the watch.
 */
public interface IGPSDataCallback {

    void onProgress(int totalCount, int current);

    void onComplete();

    void onError(int errorCode);
}
