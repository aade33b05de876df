package cn.selnorex.interfaces;

/**
 * Answers of the hand-calibration SDK ({@code DynamicTimeManager}): a code and its values.
 */
public interface ResultCallBack {

    void onResult(int code, Object[] result);
}
