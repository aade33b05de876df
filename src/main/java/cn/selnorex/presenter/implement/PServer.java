/*
 * Builds each server call as a map of named fields, passes it to the UrlService held by
 * ServerManager, and feeds the resulting Observable to request, which turns the outcome into
 * callback calls. Some calls do local work on the IO thread before the callback runs: storing the
 * server time offset in PSP, replacing the LitePal tables of watch-face types and faces, marking
 * uploaded workouts, and writing downloaded files to disk. Downloads go through fetch, which turns
 * an HTTP body into a saved file and a BaseResponse whose message is that file's path. The
 * watch-face list request downloads each face image in turn before it answers.
 */
package cn.selnorex.presenter.implement;

import android.content.ContentValues;
import android.util.Base64;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.LocationDB;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.db.mode.WatchFaceDB;
import cn.selnorex.db.mode.WatchFaceTypeDB;
import cn.selnorex.ota.mode.OTAPathVersion;
import cn.selnorex.presenter.interfaces.PVServerCall;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.interfaces.PVServerCallback.RequestType;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.ServerManager;
import cn.selnorex.server.UrlService;
import cn.selnorex.server.mode.base.BaseResponse;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.litepal.LitePal;
import org.xutils.x;

/**
 * The account server's calls (ServerManager's service). Requests run on the IO scheduler and answer
 * on the main thread: onSuccess(response, type) when the server's code is 0, else
 * onFail(type, code, message) with the server's code, or NETWORK_ERROR when the server cannot be
 * reached. A null callback is allowed where the caller does not wait for the answer.
 */
public enum PServer implements PVServerCall {
    INSTANCE;

    /**
     * Also passed to onFail for any error thrown inside the request chain, such as a failed local
     * save or bad JSON, and when an avatar or feedback picture cannot be read.
     */
    public static final int NETWORK_ERROR = 9999;

    private static final String TAG = "PServer";

    /**
     * The service is looked up on every call, so each request uses whatever UrlService
     * ServerManager holds at that moment.
     */
    private UrlService service() {
        return ServerManager.INSTANCE.getUrlService();
    }

    /**
     * Arguments are key/value pairs with String keys at even positions. For example, body("a", 1,
     * "b", 2) gives {a=1, b=2}. An odd count throws ArrayIndexOutOfBoundsException on the last
     * key, and a repeated key keeps its last value. Null values are kept.
     */
    private static Map<String, Object> body(Object... keyValues) {
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        return body;
    }

    private <T extends BaseResponse> void request(Observable<T> observable, final RequestType type,
                                                  final PVServerCallback callback) {
        // No local step is needed, so onOk is null.
        request(observable, type, callback, null);
    }

    /**
     * Subscribes to the request; onOk runs on the IO thread before the answer (for what must be kept
     * locally first).
     */
    private <T extends BaseResponse> void request(Observable<T> observable, final RequestType type,
                                                  final PVServerCallback callback, final Consumer<T> onOk) {
        // The map runs upstream of subscribeOn, so onOk runs on an IO thread before the answer
        // reaches the main thread. That order lets callers read freshly stored rows in onSuccess.
        // An exception from onOk turns into the error path and arrives as NETWORK_ERROR, even
        // though the server had accepted the request.
        observable
                .map(response -> {
                    if (response.isSuccess() && onOk != null) {
                        onOk.accept(response);
                    }
                    return response;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // With no callback the answer is dropped, but onOk has already run in the map
                    // above.
                    if (callback == null) {
                        return;
                    }
                    if (response.isSuccess()) {
                        callback.onSuccess(response, type);
                    } else {
                        callback.onFail(type, response.code, response.getMsg());
                    }
                }, throwable -> {
                    LogUtil.e(TAG, type + " failed: " + throwable);
                    if (callback != null) {
                        // String.valueOf turns a null exception message into the text "null"
                        // rather than passing null.
                        callback.onFail(type, NETWORK_ERROR, String.valueOf(throwable.getMessage()));
                    }
                });
    }

    /**
     * Builds an answer locally for downloads and for JSON answers. On a successful download, msg
     * carries the saved file's path.
     */
    private static BaseResponse answer(int code, String msg) {
        BaseResponse response = new BaseResponse();
        response.code = code;
        response.msg = msg;
        return response;
    }

    /** A body-less answer (JsonObject) as a BaseResponse of its code and message. */
    private static BaseResponse toResponse(JsonObject json) {
        // A missing code reads as -1 and a missing msg as "". A non-numeric code makes getAsInt
        // throw, which ends in onFail with NETWORK_ERROR.
        return answer(json.has("code") ? json.get("code").getAsInt() : -1,
                json.has("msg") ? json.get("msg").getAsString() : "");
    }

    // Account

    @Override
    public void register(String email, String password, int appCode, String userName, int sex, String birthday,
                         int height, int weight, int unitType, int language, PVServerCallback callback) {
        request(service().register(body("email", email, "password", password, "appCode", appCode,
                "userName", userName, "sex", sex, "birthday", birthday, "height", height, "weight", weight,
                "unitType", unitType, "language", language)), RequestType.REGISTER, callback);
    }

    @Override
    public void login(String accountId, String password, PVServerCallback callback) {
        request(service().login(body("accountId", accountId, "password", password)), RequestType.LOGIN, callback);
    }

    /**
     * WeChat names its user (thirdId, userName); Facebook, Twitter and Google hand a token (an
     * access token, an OAuth token, a one-time server code) whose user the server learns from the
     * platform.
     */
    private void thirdLogin(String platform, String thirdId, String token, String userName, String gender, int type,
                            RequestType requestType, PVServerCallback callback) {
        request(service().thirdLogin(body("platform", platform, "thirdId", thirdId, "token", token,
                "userName", userName, "gender", gender, "type", type)), requestType, callback);
    }

    @Override
    public void wechatLogin(String uid, String name, String gender, int type, PVServerCallback callback) {
        // WeChat sends its uid as thirdId with an empty token.
        thirdLogin("wechat", uid, "", name, gender, type, RequestType.LOGIN_WECHAT, callback);
    }

    @Override
    public void facebookLogin(String accessToken, String appId, String appSecret, int type, PVServerCallback callback) {
        // Only the access token and type are sent. thirdId, userName and gender go as empty
        // strings.
        thirdLogin("facebook", "", accessToken, "", "", type, RequestType.LOGIN_FACEBOOK, callback);
    }

    @Override
    public void twitterLogin(String oauthToken, String consumerKey, String consumerSecret, String tokenSecret, int type,
                             PVServerCallback callback) {
        thirdLogin("twitter", "", oauthToken, "", "", type, RequestType.LOGIN_TWITTER, callback);
    }

    @Override
    public void googleLogin(String clientId, String clientSecret, String oauthToken, int type, PVServerCallback callback) {
        thirdLogin("google", "", oauthToken, "", "", type, RequestType.LOGIN_GOOGLE, callback);
    }

    @Override
    public void forgetPassword(String email, int appCode, PVServerCallback callback) {
        request(service().forgetPassword(body("email", email, "appCode", appCode)), RequestType.FORGET_PASSWORD, callback);
    }

    @Override
    public void modifyPassword(String accountId, String oldPassword, String newPassword, PVServerCallback callback) {
        request(service().modifyPassword(body("accountId", accountId, "oldPassword", oldPassword,
                "newPassword", newPassword)), RequestType.MODIFY_PASSWORD, callback);
    }

    @Override
    public void editAccount(UserInfo userInfo, String avatarPath, PVServerCallback callback) {
        // The avatar is added only when avatarPath names an existing regular file. Otherwise the
        // edit is sent without an avatar field.
        Map<String, Object> body = body("accountId", userInfo.getAccountId(), "userName", userInfo.getUserName(),
                "sex", userInfo.getSex(), "birthday", userInfo.getBirthday(), "height", userInfo.getHeight(),
                "weight", userInfo.getWeight(), "unitType", userInfo.getUnitType());
        try {
            if (avatarPath != null && new File(avatarPath).isFile()) {
                body.put("avatar", encodeFile(avatarPath));
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "avatar not read: " + e);
            // This failure is reported synchronously on the caller's thread, not on the main
            // thread through request, and nothing is sent. e.getMessage() may be null.
            if (callback != null) callback.onFail(RequestType.ACCOUNT_EDIT, NETWORK_ERROR, e.getMessage());
            return;
        }
        request(service().editAccount(body), RequestType.ACCOUNT_EDIT, callback);
    }

    @Override
    public void deleteAccount(String accountId, PVServerCallback callback) {
        request(service().deleteAccount(body("accountId", accountId)), RequestType.ACCOUNT_DELETE, callback);
    }

    @Override
    public void userFeedBack(String content, String appVersion, String phoneInfo, String accountId, String email,
                             String[] picturePaths, PVServerCallback callback) {
        List<String> pictures = new ArrayList<>();
        try {
            // A null array means no pictures. If any one picture cannot be read, the whole
            // feedback is abandoned and nothing is sent.
            for (String path : picturePaths == null ? new String[0] : picturePaths) {
                pictures.add(encodeFile(path));
            }
        } catch (IOException e) {
            if (callback != null) callback.onFail(RequestType.ACCOUNT_FEED_BACK, NETWORK_ERROR, e.getMessage());
            return;
        }
        request(service().feedback(body("content", content, "appVersion", appVersion, "phoneInfo", phoneInfo,
                "accountId", accountId, "email", email, "pictures", pictures)), RequestType.ACCOUNT_FEED_BACK, callback);
    }

    private static String encodeFile(String path) throws IOException {
        // The whole file is read into memory and encoded as one Base64 line (NO_WRAP), which is
        // 4/3 of its size. A 3,000-byte picture becomes 4,000 characters.
        return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
    }

    // Device

    @Override
    public void pair(PVServerCallback callback) {
        // With no bound device stored, an empty BindDeviceInfo is used, so the request still goes
        // out with that object's default fields.
        BindDeviceInfo device = SharedPreferenceService.getBindDeviceInfo();
        if (device == null) {
            device = new BindDeviceInfo();
        }
        request(service().pair(body("deviceId", device.getDeviceId(), "deviceMac", device.getDeviceMac(),
                "deviceName", device.getDeviceName(), "deviceType", device.getDeviceType(),
                "deviceVersion", device.getDeviceVersion())), RequestType.PAIR, callback);
    }

    @Override
    public void unPair(PVServerCallback callback) {
        // The account id comes from SharedPreferenceService, not from a parameter.
        request(service().unPair(body("accountId", SharedPreferenceService.getAccountId())), RequestType.UN_PAIR, callback);
    }

    @Override
    public void getPairDevice(String deviceType, long refUserId, PVServerCallback callback) {
        request(service().getPairDevice(body("deviceType", deviceType, "refUserId", refUserId)),
                RequestType.GET_PAIR_DEVICE, callback);
    }

    @Override
    public void pushRegister(String accountId, String registrationId, String appName, PVServerCallback callback) {
        request(service().pushRegister(body("accountId", accountId, "registrationId", registrationId,
                "appName", appName)), RequestType.PUSH_REGISTER, callback);
    }

    // Leaderboards

    @Override
    public void queryDDID(PVServerCallback callback, String accountId) {
        request(service().queryDDID(body("accountId", accountId)), RequestType.QUERY_DDID, callback);
    }

    @Override
    public void queryLeardToday(PVServerCallback callback, long ddId, String startDate, String endDate, int page,
                                int size, String accountId, String timeZone) {
        request(service().queryLeardToday(body("ddId", ddId, "startDate", startDate, "endDate", endDate,
                "page", page, "size", size, "accountId", accountId, "timeZone", timeZone)),
                RequestType.QUERY_LEARD_TODAY, callback);
    }

    @Override
    public void queryLeardWorld(PVServerCallback callback, String accountId, String startDate, String endDate, int size,
                                String timeZone) {
        request(service().queryLeardWorld(body("accountId", accountId, "startDate", startDate, "endDate", endDate,
                "size", size, "timeZone", timeZone)), RequestType.QUERY_LEARD_WORLD, callback);
    }

    @Override
    public void queryLeardBoardPraise(PVServerCallback callback, long ddId, String date, int page, int size,
                                      String timeZone) {
        request(service().queryLeardBoardPraise(body("ddId", ddId, "date", date, "page", page, "size", size,
                "timeZone", timeZone)), RequestType.QUERY_LEARD_BOARD_PRAISE, callback);
    }

    @Override
    public void uploadPraise(long targetDdId, long myDdId, String date, String timeZone, PVServerCallback callback) {
        request(service().uploadPraise(body("targetDdId", targetDdId, "myDdId", myDdId, "date", date,
                "timeZone", timeZone)), RequestType.UPLOAD_PRAISE, callback);
    }

    @Override
    public void cancelPraise(long targetDdId, long myDdId, String date, String timeZone, PVServerCallback callback) {
        request(service().cancelPraise(body("targetDdId", targetDdId, "myDdId", myDdId, "date", date,
                "timeZone", timeZone)), RequestType.CANCEL_PRAISE, callback);
    }

    @Override
    public void queryJoin(PVServerCallback callback, String name, String account, long myDdId, long otherDdId,
                          int page, int size) {
        request(service().queryJoin(body("name", name, "account", account, "myDdId", myDdId,
                "otherDdId", otherDdId, "page", page, "size", size)), RequestType.QUERY_JOIN, callback);
    }

    @Override
    public void followFriend(PVServerCallback callback, long myDdId, long friendDdId, String appName) {
        request(service().followFriend(body("myDdId", myDdId, "friendDdId", friendDdId, "appName", appName)),
                RequestType.FOLLOW_FRIEND, callback);
    }

    @Override
    public void handleFriend(PVServerCallback callback, long memberId, int action) {
        request(service().handleFriend(body("memberId", memberId, "action", action)), RequestType.HANDLE_FRIEND, callback);
    }

    @Override
    public void queryTotalData(PVServerCallback callback, String accountId, String deviceId, String startTime,
                               String endTime) {
        request(service().queryTotalData(body("accountId", accountId, "deviceId", deviceId, "startTime", startTime,
                "endTime", endTime)), RequestType.QUERY_TOTAL_DATA, callback);
    }

    @Override
    public void queryTotalMedal(PVServerCallback callback, long ddId) {
        request(service().queryTotalMedal(body("ddId", ddId)), RequestType.QUERY_TOTAL_MEDAL, callback);
    }

    // Weather

    @Override
    public void getWeatherByLocation(double latitude, double longitude, int language, PVServerCallback callback) {
        request(service().getWeatherByLocation(body("latitude", latitude, "longitude", longitude,
                "language", language)), RequestType.GET_WEATHER_BY_LOCATION, callback);
    }

    @Override
    public void getWeatherByPlaceId(String weatherListKey, String placeId, boolean isChinese, PVServerCallback callback) {
        request(service().getWeatherByPlaceId(body("key", weatherListKey, "placeId", placeId,
                "isChinese", isChinese)), RequestType.GET_WEATHER_BY_PLACE_ID, callback);
    }

    @Override
    public void getCityList(String weatherListKey, String search, boolean isChinese, PVServerCallback callback) {
        request(service().getCityList(body("key", weatherListKey, "search", search, "isChinese", isChinese)),
                RequestType.GET_CITY_LIST, callback);
    }

    // Firmware, A-GPS, time

    /**
     * The watch's versions per firmware kind (T touch panel, R picture, A apollo, N nordic, H heart
     * rate, K freescale, TE) go with the request; the server answers the newer files of each kind.
     */
    @Override
    public void getFirmwareVersionNew(PVServerCallback callback, String deviceType, OTAPathVersion deviceVersion) {
        // A null or empty deviceType falls back to the bound device's type. deviceVersion itself
        // must not be null.
        String type = deviceType == null || deviceType.isEmpty() ? SharedPreferenceService.getBindDeviceType() : deviceType;
        float beta = deviceVersion.betaVersion;
        // The multiplier depends on how long the float's text is. 1.5 prints as "1.5" (3
        // characters), so 1.5 × 10 gives 15. 1.25 prints as "1.25" (4 characters), so 1.25 × 100
        // gives 125. 12.5 also has 4 characters and gives 1250. Math.round on a float returns an
        // int.
        int build = Math.round(beta * (String.valueOf(beta).length() > 3 ? 100 : 10));
        request(service().getFirmwareVersionNew(body("deviceType", type, "T", deviceVersion.touchPanelVersion,
                "R", deviceVersion.pictureVersion, "A", deviceVersion.apolloVersion, "N", deviceVersion.nordicVersion,
                "H", deviceVersion.heartRateVersion, "K", deviceVersion.freeScaleVersion, "TE", deviceVersion.teVersion,
                "build", build)), RequestType.GET_FIRMWARE_VERSION, callback);
    }

    @Override
    public void downloadByURL(String url, File target, PVServerCallback callback) {
        // Every URL passed here is reported under DOWNLOAD_FIRMWARE.
        download(url, target, RequestType.DOWNLOAD_FIRMWARE, callback);
    }

    @Override
    public void uploadDeviceVersion(PVServerCallback callback) {
        // The device type comes from the bound device and the version from PSP's stored device
        // version.
        request(service().uploadDeviceVersion(body("deviceType", SharedPreferenceService.getBindDeviceType(),
                "deviceVersion", PSP.INSTANCE.getDeviceVersion())), RequestType.UPLOAD_DEVICE_VERSION, callback);
    }

    @Override
    public void downloadAGPSPackage(String targetPath, PVServerCallback callback) {
        // The path is relative, so it is resolved against the server's base URL.
        download("agps/package", new File(targetPath), RequestType.DOWNLOAD_AGPS_FILE, callback);
    }

    private void download(String url, File target, RequestType type, PVServerCallback callback) {
        request(fetch(url, target), type, callback);
    }

    /** Writes the file at url (absolute, or relative to the server) to target. */
    private Observable<BaseResponse> fetch(String url, final File target) {
        return service().download(url).map(response -> {
            // An HTTP failure becomes the response's code and message, so the callback sees the
            // HTTP status, such as 404, rather than NETWORK_ERROR.
            if (!response.isSuccessful() || response.body() == null) {
                return answer(response.code(), response.message());
            }
            // An IOException from save becomes an error in the chain and reaches onFail as
            // NETWORK_ERROR.
            save(response.body(), target);
            return answer(BaseResponse.CODE_SUCCESS, target.getAbsolutePath());
        });
    }

    private static void save(ResponseBody body, File target) throws IOException {
        File parent = target.getParentFile();
        // The result of mkdirs is not checked. If the folder is still missing, FileOutputStream
        // throws and the download fails.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // try-with-resources closes both streams on success and on error. FileOutputStream
        // overwrites any existing target.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, and with a non-empty buffer it never returns 0, so
            // the loop ends only at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Keeps the server's time (PSP.getServerTime() reads it back). */
    @Override
    public void getServerTime(PVServerCallback callback) {
        // Sends an empty body and reads the raw JSON answer. "time" is read only on success; if it
        // is missing, an exception follows and the call ends as NETWORK_ERROR.
        request(service().getServerTime(body()).map(json -> {
            BaseResponse response = toResponse(json);
            if (response.isSuccess()) {
                PSP.INSTANCE.setServerTime(json.get("time").getAsLong());
            }
            return response;
        }), RequestType.GET_SERVER_TIME, callback);
    }

    // Watch faces

    /** Replaces the stored face types (WatchFaceTypeDB) with the server's for this watch type. */
    @Override
    public void getWatchFaceTypes(long userInfoId, String deviceType, PVServerCallback callback) {
        request(service().getWatchFaceTypes(body("userInfoId", userInfoId, "deviceType", deviceType)).map(json -> {
            BaseResponse response = toResponse(json);
            if (response.isSuccess()) {
                List<WatchFaceTypeDB> types = new ArrayList<>();
                // Every entry is parsed before the old rows are deleted, so a malformed entry
                // throws here and the stored types stay as they were.
                for (JsonElement element : json.getAsJsonArray("types")) {
                    JsonObject type = element.getAsJsonObject();
                    types.add(new WatchFaceTypeDB(type.get("typeId").getAsInt(), type.get("typeNameCh").getAsString(),
                            type.get("typeNameEn").getAsString()));
                }
                // The table is replaced whole, not merged, so any type missing from this answer is
                // removed.
                LitePal.deleteAll(WatchFaceTypeDB.class);
                LitePal.saveAll(types);
            }
            return response;
        }), RequestType.GET_WATCH_FACE_TYPES, callback);
    }

    /**
     * Downloads each online face's image into the files folder and replaces the stored faces
     * (WatchFaceDB) with them.
     */
    @Override
    public void getWatchFaceList(String deviceType, PVServerCallback callback) {
        request(service().getWatchFaceList(body("deviceType", deviceType)).map(json -> {
            BaseResponse response = toResponse(json);
            if (response.isSuccess()) {
                // The images go under the app's files folder. Each is named by face id, so
                // downloading the same face again overwrites its earlier image.
                File folder = new File(x.app().getFilesDir(), "watchface");
                List<WatchFaceDB> faces = new ArrayList<>();
                for (JsonElement element : json.getAsJsonArray("faces")) {
                    JsonObject face = element.getAsJsonObject();
                    long id = face.get("watchFaceId").getAsLong();
                    File image = new File(folder, id + ".png");
                    // blockingFirst waits for each download before the next starts, so the
                    // callback runs only after every image has been fetched.
                    BaseResponse file = fetch(face.get("imageUrl").getAsString(), image).blockingFirst();
                    if (!file.isSuccess()) {
                        // The first failed image ends the request with that image's code under
                        // GET_WATCH_FACE_LIST. The stored faces stay untouched, and images already
                        // downloaded stay on disk.
                        return file;
                    }
                    faces.add(new WatchFaceDB(id, face.get("type").getAsInt(), image.getAbsolutePath()));
                }
                LitePal.deleteAll(WatchFaceDB.class);
                LitePal.saveAll(faces);
            }
            return response;
        }), RequestType.GET_WATCH_FACE_LIST, callback);
    }

    @Override
    public void watchFacePraise(long refUserId, long onlineWatchFaceId, int action, PVServerCallback callback) {
        // The online face id is sent under the key "watchFaceId".
        request(service().watchFacePraise(body("refUserId", refUserId, "watchFaceId", onlineWatchFaceId,
                "action", action)), RequestType.WATCH_FACE_PRAISE, callback);
    }

    // Workouts

    /**
     * Sends the workouts with the GPS points stored in their time span; once the server has them
     * they are marked uploaded (isUpdateIng 1).
     */
    @Override
    public void uploadWkDataNew(long userId, String accountId, String deviceId, String deviceType,
                                final List<RealTimeSportDB> records, PVServerCallback callback) {
        // One entry is built per workout, each with its own location query. An empty list sends
        // empty data.
        List<Map<String, Object>> data = new ArrayList<>();
        for (RealTimeSportDB record : records) {
            List<Map<String, Object>> locations = new ArrayList<>();
            // The workout bounds are multiplied by 1000 to compare with location timestamps, so a
            // start of 100 matches points from 100000. Both ends are inclusive, and points come in
            // ascending time order.
            for (LocationDB point : LitePal.where("timeStamp >= ? and timeStamp <= ?",
                    String.valueOf(record.startTimeStamp * 1000), String.valueOf(record.endTimeStamp * 1000))
                    .order("timeStamp").find(LocationDB.class)) {
                // Each point is sent with altitude 0 and status 1, and its speed under the key
                // speedPerHour.
                locations.add(body("timeStamp", point.getTimeStamp(), "latitude", point.getLatitude(),
                        "longitude", point.getLongitude(), "speedPerHour", point.getSpeed(),
                        "horizontalAccuracy", point.getAccuracy(), "altitude", 0, "status", 1));
            }
            data.add(body("startTimeStamp", record.startTimeStamp, "endTimeStamp", record.endTimeStamp,
                    "step", record.step, "calories", record.calories, "distance", record.distance,
                    "sportTime", record.sportTime, "heartRateAvg", record.heartRateAvg, "type", record.type,
                    "pace", record.pace, "speedShift", record.speedShift, "oneLapTimes", record.oneLapTimes,
                    "isInput", record.isInput, "locations", locations));
        }
        request(service().uploadWkDataNew(body("userId", userId, "accountId", accountId, "deviceId", deviceId,
                "deviceType", deviceType, "data", data)), RequestType.UPLOAD_WORKOUT_DATA, callback, response -> {
            for (RealTimeSportDB record : records) {
                ContentValues values = new ContentValues();
                values.put("isUpdateIng", 1);
                // Every stored row with the same startTimeStamp is marked, not only the one record
                // object.
                LitePal.updateAll(RealTimeSportDB.class, values, "startTimeStamp = ?",
                        String.valueOf(record.startTimeStamp));
            }
        });
    }
}
