package cn.selnorex.presenter.interfaces;

import cn.selnorex.server.mode.base.BaseResponse;

/**
 * Answer of a PVServerCall request. Each request answers once: onSuccess (with the server's
 * answer where it has a body) or onFail with the server's error code (9999 when the network is
 * down) and message.
 */
public interface PVServerCallback {

    void onSuccess(RequestType type);

    void onSuccess(BaseResponse response, RequestType type);

    void onFail(RequestType type, int errorCode, String message);

    enum RequestType {
        REGISTER,
        LOGIN,
        LOGIN_WECHAT,
        LOGIN_FACEBOOK,
        LOGIN_TWITTER,
        LOGIN_GOOGLE,
        FORGET_PASSWORD,
        MODIFY_PASSWORD,
        ACCOUNT_EDIT,
        ACCOUNT_DELETE,
        ACCOUNT_FEED_BACK,
        PAIR,
        UN_PAIR,
        GET_PAIR_DEVICE,
        PUSH_REGISTER,
        QUERY_DDID,
        QUERY_LEARD_TODAY,
        QUERY_LEARD_WORLD,
        QUERY_LEARD_BOARD_PRAISE,
        UPLOAD_PRAISE,
        CANCEL_PRAISE,
        QUERY_JOIN,
        FOLLOW_FRIEND,
        HANDLE_FRIEND,
        QUERY_TOTAL_DATA,
        QUERY_TOTAL_MEDAL,
        GET_WEATHER_BY_LOCATION,
        GET_WEATHER_BY_PLACE_ID,
        GET_CITY_LIST,
        GET_FIRMWARE_VERSION,
        DOWNLOAD_FIRMWARE,
        UPLOAD_DEVICE_VERSION,
        DOWNLOAD_AGPS_FILE,
        GET_SERVER_TIME,
        GET_WATCH_FACE_TYPES,
        GET_WATCH_FACE_LIST,
        WATCH_FACE_PRAISE,
        UPLOAD_WORKOUT_DATA
    }
}
