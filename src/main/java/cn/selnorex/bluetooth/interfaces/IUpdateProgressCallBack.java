package cn.selnorex.bluetooth.interfaces;

/**
 * Progress and result of a transfer to the watch (firmware, watch-face image, A-GPS file).
 */
public interface IUpdateProgressCallBack {

    void curUpdateProgress(int progress);

    void curUpdateMax(int max);

    void updateResult(boolean isSuccess);
}
