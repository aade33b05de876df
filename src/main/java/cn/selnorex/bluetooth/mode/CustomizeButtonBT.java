package cn.selnorex.bluetooth.mode;

/**
 * What one crown or side button of the watch does.
 */
public class CustomizeButtonBT {

    /**
     * 1 up, 2 down, 3 single button, 4 single button long press
     */
    public int buttonID;

    /**
     * The command code the button runs (e.g. 9 second time zone).
     */
    public int function;

    /**
     * True when a function is assigned to the button.
     */
    public boolean isChecked;
}
