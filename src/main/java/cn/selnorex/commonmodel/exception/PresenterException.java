package cn.selnorex.commonmodel.exception;

/**
 * A failure of the presenter layer (Bluetooth, database, quick reply, ride data). It is checked, so
 * the store interfaces declare it. BasePresenter shows its message to the user.
 */
public class PresenterException extends Exception {

    public PresenterException() {
    }

    public PresenterException(String detailMessage) {
        super(detailMessage);
    }

    public PresenterException(Throwable throwable) {
        super(throwable);
    }

    public PresenterException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
