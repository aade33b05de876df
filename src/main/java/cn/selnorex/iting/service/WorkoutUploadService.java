/*
 * Uploads the locally stored real-time sport records that are not yet uploaded for the current
 * account and bound device. upload reads the stored user and bound device and returns silently if
 * either is missing. Otherwise it passes their ids to PServer together with the list fetched from
 * PDB.
 */
package cn.selnorex.iting.service;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;

public enum  WorkoutUploadService {
    INSTANCE;
    private String TAG = WorkoutUploadService.class.getSimpleName();

    public void upload(){
        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        BindDeviceInfo bindDeviceInfo = SharedPreferenceService.getBindDeviceInfo();
        if (userInfo == null || bindDeviceInfo == null){
            return;
        }

        uploadWorkoutGpsDataNew(userInfo.getUserInfoId(),userInfo.getAccountId(),bindDeviceInfo.getDeviceId(),bindDeviceInfo.getDeviceType());
    }

    private void uploadWorkoutGpsDataNew(long userId,String accountId,String deviceId,String deviceType){
        // The pending list is read from PDB at call time. Both outcomes are only logged; nothing
        // here retries a failed upload or changes the stored records.
        PServer.INSTANCE.uploadWkDataNew(userId, accountId, deviceId, deviceType, PDB.INSTANCE.getNoUploadRealTimeSportList(accountId, deviceId), new PVServerCallback() {
            @Override
            public void onSuccess(RequestType requestType) {
                LogUtil.i(TAG,"上传Workout数据成功");
            }

            @Override
            public void onSuccess(BaseResponse baseResponse,RequestType requestType) {
                LogUtil.i(TAG,"上传Workout数据成功");
            }

            @Override
            public void onFail(RequestType requestType, int errorCode, String msg) {
                LogUtil.i(TAG,"上传Workout数据失败");
            }
        });
    }
}
