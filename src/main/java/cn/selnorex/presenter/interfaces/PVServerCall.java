/*
 * Declares asynchronous requests to the account server, grouped as account, device pairing,
 * leaderboards and friends, weather, firmware and A-GPS downloads, server time, watch faces and
 * workout upload. Each method returns void and answers through a PVServerCallback carrying its
 * RequestType. pair reads the bound device from SharedPreferenceService and takes only a callback.
 * unPair and uploadDeviceVersion likewise take no data arguments. The argument order varies:
 * leaderboard queries put the callback first, most other requests put it last.
 */
package cn.selnorex.presenter.interfaces;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.ota.mode.OTAPathVersion;

import java.io.File;
import java.util.List;

/**
 * Requests to the account server. Each answers its RequestType through the callback (which may be
 * null where a caller does not wait for the answer).
 */
public interface PVServerCall {

    // Account

    /**
     * REGISTER, answered with a LoginNet.
     */
    void register(String email, String password, int appCode, String userName, int sex, String birthday,
                  int height, int weight, int unitType, int language, PVServerCallback callback);

    /**
     * LOGIN, answered with a LoginNet.
     */
    void login(String accountId, String password, PVServerCallback callback);

    /**
     * Each social login passes provider tokens and an int type, with the callback last.
     */
    void wechatLogin(String uid, String name, String gender, int type, PVServerCallback callback);

    void facebookLogin(String accessToken, String appId, String appSecret, int type, PVServerCallback callback);

    void twitterLogin(String oauthToken, String consumerKey, String consumerSecret, String tokenSecret, int type,
                      PVServerCallback callback);

    void googleLogin(String clientId, String clientSecret, String oauthToken, int type, PVServerCallback callback);

    /**
     * Takes the same appCode as register.
     */
    void forgetPassword(String email, int appCode, PVServerCallback callback);

    void modifyPassword(String accountId, String oldPassword, String newPassword, PVServerCallback callback);

    /**
     * ACCOUNT_EDIT: the profile, and the avatar when avatarPath names a file; answered with an
     * AccountEditNet.
     */
    void editAccount(UserInfo userInfo, String avatarPath, PVServerCallback callback);

    void deleteAccount(String accountId, PVServerCallback callback);

    void userFeedBack(String content, String appVersion, String phoneInfo, String accountId, String email,
                      String[] picturePaths, PVServerCallback callback);

    // Device

    /**
     * PAIR: the bound device (from SharedPreferenceService) with the account.
     */
    void pair(PVServerCallback callback);

    /**
     * Takes only a callback, like pair, so the caller does not pass the device to unpair.
     */
    void unPair(PVServerCallback callback);

    void getPairDevice(String deviceType, long refUserId, PVServerCallback callback);

    void pushRegister(String accountId, String registrationId, String appName, PVServerCallback callback);

    // Leaderboards

    void queryDDID(PVServerCallback callback, String accountId);

    /**
     * Today's board pages by page and size, the world board only by size; both take date strings
     * and a timeZone string.
     */
    void queryLeardToday(PVServerCallback callback, long ddId, String startDate, String endDate, int page, int size,
                         String accountId, String timeZone);

    void queryLeardWorld(PVServerCallback callback, String accountId, String startDate, String endDate, int size,
                         String timeZone);

    void queryLeardBoardPraise(PVServerCallback callback, long ddId, String date, int page, int size, String timeZone);

    /**
     * uploadPraise and cancelPraise take the same arguments, the praised ddId first and one's own
     * second, with the callback last unlike the board queries.
     */
    void uploadPraise(long targetDdId, long myDdId, String date, String timeZone, PVServerCallback callback);

    void cancelPraise(long targetDdId, long myDdId, String date, String timeZone, PVServerCallback callback);

    void queryJoin(PVServerCallback callback, String name, String account, long myDdId, long otherDdId, int page,
                   int size);

    void followFriend(PVServerCallback callback, long myDdId, long friendDdId, String appName);

    /**
     * HANDLE_FRIEND: action 3 ends the follow relation memberId.
     */
    void handleFriend(PVServerCallback callback, long memberId, int action);

    /**
     * Times are strings here, unlike the long seconds of PVDBCall.getRealTimeSportDBList.
     */
    void queryTotalData(PVServerCallback callback, String accountId, String deviceId, String startTime, String endTime);

    void queryTotalMedal(PVServerCallback callback, long ddId);

    // Weather

    void getWeatherByLocation(double latitude, double longitude, int language, PVServerCallback callback);

    /**
     * getWeatherByPlaceId and getCityList share weatherListKey and isChinese, while
     * getWeatherByLocation takes an int language code instead.
     */
    void getWeatherByPlaceId(String weatherListKey, String placeId, boolean isChinese, PVServerCallback callback);

    void getCityList(String weatherListKey, String search, boolean isChinese, PVServerCallback callback);

    // Firmware, A-GPS, time

    void getFirmwareVersionNew(PVServerCallback callback, String deviceType, OTAPathVersion deviceVersion);

    void downloadByURL(String url, File target, PVServerCallback callback);

    /**
     * Takes only a callback, so the caller does not pass the version it uploads.
     */
    void uploadDeviceVersion(PVServerCallback callback);

    void downloadAGPSPackage(String targetPath, PVServerCallback callback);

    /**
     * GET_SERVER_TIME; the time is then read with PVSPCall.getServerTime().
     */
    void getServerTime(PVServerCallback callback);

    // Watch faces

    void getWatchFaceTypes(long userInfoId, String deviceType, PVServerCallback callback);

    /**
     * getWatchFaceTypes also takes a userInfoId, which getWatchFaceList does not.
     */
    void getWatchFaceList(String deviceType, PVServerCallback callback);

    void watchFacePraise(long refUserId, long onlineWatchFaceId, int action, PVServerCallback callback);

    // Workouts

    void uploadWkDataNew(long userId, String accountId, String deviceId, String deviceType,
                         List<RealTimeSportDB> records, PVServerCallback callback);
}
