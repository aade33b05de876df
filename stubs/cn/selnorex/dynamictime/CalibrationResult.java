package cn.selnorex.dynamictime;

/**
 * Stands in for the maker's hand-recognition library (cn.selnorex.dynamictime, not available):
 * the answer of one analysis. {@code code} says what {@code getResult} receives:
 * 0 = hands found, {hour 0..11, minute 0..59}; -1 = the hands could not be told apart.
 */
public abstract class CalibrationResult {

    public int code;

    public abstract void getResult(int[] result);
}
