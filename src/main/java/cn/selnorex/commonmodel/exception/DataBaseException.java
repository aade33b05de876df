/*
 * Presenter-level exception for database failures; each constructor passes its message, its cause
 * or both on to PresenterException.
 */
package cn.selnorex.commonmodel.exception;

public class DataBaseException extends PresenterException {

    public DataBaseException() {}

    public DataBaseException (String detailMessage) {
        super (detailMessage);
    }

    public DataBaseException (Throwable throwable) {
        super (throwable);
    }

    public DataBaseException (String detailMessage, Throwable throwable) {
        super (detailMessage, throwable);
    }

}
