package cn.selnorex.server.mode.base;

/**
 * Common head of every server answer: a result code and its message. Code 0 is success; any
 * other code is the server's error code (e.g. 8002 account exists, 8003 no such account).
 */
public class BaseResponse {

    public static final int CODE_SUCCESS = 0;

    public int code;

    public String msg;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", msg='" + msg + "'}";
    }
}
