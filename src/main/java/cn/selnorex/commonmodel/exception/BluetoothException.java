/*
 * Presenter-level exception for Bluetooth failures that can carry a numeric error code.
 */
package cn.selnorex.commonmodel.exception;

public class BluetoothException extends PresenterException {
    private static final long serialVersionUID = -3468542128260312852L;
    /**
     * Set only by the int constructor; the other constructors leave it at 0, so 0 also means no
     * code was given.
     */
    private int errorCode;

    public BluetoothException() {}

    public BluetoothException(String detailMessage) {
        super(detailMessage);
    }

    public BluetoothException(int code) {
        super();
        this.errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
