package cn.selnorex.presenter.exception;

import cn.selnorex.commonmodel.exception.PresenterException;

/**
 * A server answer that reports a failure: the server's message (nothing reads its code).
 */
public class NetworkError extends PresenterException {

    public NetworkError(int code, String msg) {
        super(msg);
    }
}
