/*
 * Retrofit builds the calls from these annotations, and each Observable comes from ServerManager's
 * RxJava2 call adapter; no request is sent until it is subscribed. Every endpoint except download
 * is a POST whose JSON body Gson writes from either a free-form map or a typed request class. Gson
 * parses each answer into the declared class, and answers typed JsonObject are left unparsed.
 * Paths have no leading slash, so they resolve under the path of ServerVal.host instead of
 * replacing it.
 */
package cn.selnorex.server;

import cn.selnorex.server.mode.Leard.FollowFriendNet;
import cn.selnorex.server.mode.Leard.GetLeardTodayNet;
import cn.selnorex.server.mode.Leard.QueryJoinNet;
import cn.selnorex.server.mode.Leard.QueryLeaderBoardPraiseNet;
import cn.selnorex.server.mode.Leard.QueryLeardWorldNet;
import cn.selnorex.server.mode.Leard.QueryTotalDataNet;
import cn.selnorex.server.mode.Leard.QueryTotalMedalNet;
import cn.selnorex.server.mode.Leard.UserDDIDNet;
import cn.selnorex.server.mode.account.AccountEditNet;
import cn.selnorex.server.mode.account.LoginNet;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.device.GetCityListNet;
import cn.selnorex.server.mode.device.GetFirmwareVersionNewNet;
import cn.selnorex.server.mode.device.GetPairDeviceNet;
import cn.selnorex.server.mode.device.GetWeatherNet;
import cn.selnorex.server.mode.sport.GetHRVData;
import cn.selnorex.server.mode.sport.GetHRVDataNet;
import cn.selnorex.server.mode.sport.GetHeartRateData;
import cn.selnorex.server.mode.sport.GetHeartRateDataNet;
import cn.selnorex.server.mode.sport.GetSleepData;
import cn.selnorex.server.mode.sport.GetSleepDataNet;
import cn.selnorex.server.mode.sport.GetSportData;
import cn.selnorex.server.mode.sport.GetSportDataNet;
import cn.selnorex.server.mode.sport.UploadHRVData;
import cn.selnorex.server.mode.sport.UploadHeartRateData;
import cn.selnorex.server.mode.sport.UploadSleepData;
import cn.selnorex.server.mode.sport.UploadSportData;
import cn.selnorex.server.mode.workout.GetWorkoutsData;
import cn.selnorex.server.mode.workout.GetWorkoutsDataNet;
import cn.selnorex.server.mode.workout.GetWorkoutsDataNetNew;
import cn.selnorex.server.mode.workout.GetWorkoutsDataNew;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The account server's calls (JSON in, JSON out), relative to ServerVal.host. Each answer carries
 * the server's code (0 success).
 */
public interface UrlService {

    // Account

    @POST("user/register")
    Observable<LoginNet> register(@Body Map<String, Object> body);

    /**
     * login and thirdLogin answer with the same LoginNet type as register, so callers read one
     * account shape whichever way the user signed in.
     */
    @POST("user/login")
    Observable<LoginNet> login(@Body Map<String, Object> body);

    @POST("user/thirdLogin")
    Observable<LoginNet> thirdLogin(@Body Map<String, Object> body);

    /**
     * Calls answered with BaseResponse carry only code and msg; success is code 0, checked through
     * isSuccess().
     */
    @POST("user/forgetPassword")
    Observable<BaseResponse> forgetPassword(@Body Map<String, Object> body);

    @POST("user/modifyPassword")
    Observable<BaseResponse> modifyPassword(@Body Map<String, Object> body);

    /**
     * Unlike the other account calls, the edit answer carries a field beyond code and msg.
     */
    @POST("user/edit")
    Observable<AccountEditNet> editAccount(@Body Map<String, Object> body);

    @POST("user/delete")
    Observable<BaseResponse> deleteAccount(@Body Map<String, Object> body);

    @POST("user/feedback")
    Observable<BaseResponse> feedback(@Body Map<String, Object> body);

    // Device and push

    @POST("device/pair")
    Observable<BaseResponse> pair(@Body Map<String, Object> body);

    @POST("device/unPair")
    Observable<BaseResponse> unPair(@Body Map<String, Object> body);

    @POST("device/getPairDevice")
    Observable<GetPairDeviceNet> getPairDevice(@Body Map<String, Object> body);

    @POST("device/uploadVersion")
    Observable<BaseResponse> uploadDeviceVersion(@Body Map<String, Object> body);

    @POST("push/register")
    Observable<BaseResponse> pushRegister(@Body Map<String, Object> body);

    // Leaderboards

    @POST("leard/ddid")
    Observable<UserDDIDNet> queryDDID(@Body Map<String, Object> body);

    @POST("leard/today")
    Observable<GetLeardTodayNet> queryLeardToday(@Body Map<String, Object> body);

    /**
     * The today board's answer has public fields and the world board's has private ones with
     * getters; Gson fills both by reflection, so the JSON keys must match the field names.
     */
    @POST("leard/world")
    Observable<QueryLeardWorldNet> queryLeardWorld(@Body Map<String, Object> body);

    @POST("leard/praiseList")
    Observable<QueryLeaderBoardPraiseNet> queryLeardBoardPraise(@Body Map<String, Object> body);

    @POST("leard/praise")
    Observable<BaseResponse> uploadPraise(@Body Map<String, Object> body);

    /**
     * Giving and taking back a like are two separate paths, each answered with only a code and
     * message.
     */
    @POST("leard/cancelPraise")
    Observable<BaseResponse> cancelPraise(@Body Map<String, Object> body);

    @POST("leard/join")
    Observable<QueryJoinNet> queryJoin(@Body Map<String, Object> body);

    @POST("leard/follow")
    Observable<FollowFriendNet> followFriend(@Body Map<String, Object> body);

    @POST("leard/handleFriend")
    Observable<BaseResponse> handleFriend(@Body Map<String, Object> body);

    @POST("leard/totalData")
    Observable<QueryTotalDataNet> queryTotalData(@Body Map<String, Object> body);

    @POST("leard/totalMedal")
    Observable<QueryTotalMedalNet> queryTotalMedal(@Body Map<String, Object> body);

    // Health data

    @POST("sport/upload")
    Observable<BaseResponse> uploadSportData(@Body UploadSportData body);

    /**
     * The upload calls take typed bodies, so the JSON keys are the field names of those classes.
     */
    @POST("heartRate/upload")
    Observable<BaseResponse> uploadHeartRateData(@Body UploadHeartRateData body);

    @POST("sleep/upload")
    Observable<BaseResponse> uploadSleepData(@Body UploadSleepData body);

    @POST("hrv/upload")
    Observable<BaseResponse> uploadHrvData(@Body UploadHRVData body);

    /**
     * The get calls send their request object's fields (accountId, deviceId, source, startTime,
     * endTime) as the JSON keys.
     */
    @POST("sport/get")
    Observable<GetSportDataNet> getSportData(@Body GetSportData body);

    @POST("heartRate/get")
    Observable<GetHeartRateDataNet> getHeartRateData(@Body GetHeartRateData body);

    @POST("sleep/get")
    Observable<GetSleepDataNet> getSleepData(@Body GetSleepData body);

    @POST("hrv/get")
    Observable<GetHRVDataNet> getHrvData(@Body GetHRVData body);

    @POST("workout/get")
    Observable<GetWorkoutsDataNet> getWorkoutsData(@Body GetWorkoutsData body);

    /**
     * This upload takes a map body, unlike the other health uploads, which take typed classes.
     */
    @POST("workout/upload")
    Observable<BaseResponse> uploadWkDataNew(@Body Map<String, Object> body);

    /**
     * Uses its own request and answer types, separate from getWorkoutsData's.
     */
    @POST("workout/track")
    Observable<GetWorkoutsDataNetNew> getWorkoutsDataNew(@Body GetWorkoutsDataNew body);

    // Weather

    @POST("weather/location")
    Observable<GetWeatherNet> getWeatherByLocation(@Body Map<String, Object> body);

    /**
     * Both weather calls answer with GetWeatherNet; the place id comes from a CitySER in
     * getCityList's answer.
     */
    @POST("weather/place")
    Observable<GetWeatherNet> getWeatherByPlaceId(@Body Map<String, Object> body);

    @POST("weather/cities")
    Observable<GetCityListNet> getCityList(@Body Map<String, Object> body);

    // Firmware, A-GPS, time, watch faces

    @POST("firmware/versions")
    Observable<GetFirmwareVersionNewNet> getFirmwareVersionNew(@Body Map<String, Object> body);

    /**
     * JsonObject answers skip typed parsing, so the caller reads the fields itself, code included.
     */
    @POST("time")
    Observable<JsonObject> getServerTime(@Body Map<String, Object> body);

    @POST("face/types")
    Observable<JsonObject> getWatchFaceTypes(@Body Map<String, Object> body);

    @POST("face/list")
    Observable<JsonObject> getWatchFaceList(@Body Map<String, Object> body);

    @POST("face/praise")
    Observable<BaseResponse> watchFacePraise(@Body Map<String, Object> body);

    @Streaming
    @GET
    Observable<Response<ResponseBody>> download(@Url String url);
}
