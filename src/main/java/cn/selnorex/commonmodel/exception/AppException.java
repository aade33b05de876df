package cn.selnorex.commonmodel.exception;

/**
 * A failure of the app layer, wrapping its cause.
 */
public class AppException extends Exception {

    public AppException(Throwable throwable) {
        super(throwable);
    }
}
