package cn.selnorex.presenter.exception;

import cn.selnorex.commonmodel.exception.PresenterException;

/**
 * A server answer that reports a failure: the server's code and message.
 */
public class NetworkError extends PresenterException {

    private final int code;

    public NetworkError(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
