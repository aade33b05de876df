/*
 * Checks whether the A-GPS data on a Bluetooth device is out of date and downloads a new package
 * when it is. checkAndDownloadAGpsPackage asks the server for its time; that reply triggers a
 * Bluetooth request for the device's A-GPS update timestamp; that reply either starts a download
 * or reports latestDataUpdate. A finished download gives the listener an AGPSInfo holding the
 * recorded server time and file path, and for non-active checks also posts an EventBus event.
 * Every Bluetooth or server failure reports commonFail. The listener, mode, path and currentStamp
 * fields carry state between these callbacks, and each new check overwrites them.
 */
package cn.selnorex.presenter.logic;

import cn.selnorex.presenter.PowerContext;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.mode.AGPSInfo;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.server.mode.base.BaseResponse;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class AGPSOtaManager implements PVBluetoothCallback, PVServerCallback {
    private String TAG = AGPSOtaManager.class.getSimpleName();
    private PowerContext mPowerContext;
    private OnAGPSCheckDownloadListener downloadListener;
    private static final String AGPS_PACKAGE_NAME = "A_GPS_FILE";
    private String path;
    /**
     * Server time in seconds, recorded only when the package is found stale and later put into
     * AGPSInfo.
     */
    private long currentStamp;
    /**
     * True shortens the validity window from seven days to one and stops the EventBus event.
     */
    private boolean activeUpdate = false;

    public AGPSOtaManager(PowerContext powerContext) {
        this.mPowerContext = powerContext;
    }

    public void checkAndDownloadAGpsPackage(boolean activeUpdate, OnAGPSCheckDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        this.activeUpdate = activeUpdate;
        mPowerContext.getPVServerCall().getServerTime(this);
    }

    public interface OnAGPSCheckDownloadListener {
        void success(AGPSInfo agpsInfo);

        void latestDataUpdate();

        void commonFail();
    }

    @Override
    public void onSuccess(Object[] data, int type, int subType, String address, PVBluetoothCallback.BluetoothCommandType commandType) {
        if (PVBluetoothCallback.BluetoothCommandType.GET_AGPS_UPDATE_TIMESTAMP == commandType) {
            // data[0] must be a Long holding the device's last update time in seconds, matching
            // the seconds used in checkAGpsExpired.
            if (checkAGpsExpired((Long) data[0])) {
                downLoadAGPSPackage();
            } else {
                if (downloadListener != null)
                    downloadListener.latestDataUpdate();
            }
        }
    }

    @Override
    public void onFail(String address, PVBluetoothCallback.BluetoothCommandType commandType) {
        if (downloadListener != null)
            downloadListener.commonFail();
    }

    @Override
    public void onSuccess(PVServerCallback.RequestType requestType) {
        // Delegates with a null response; only the request type is read there.
        onSuccess(null, requestType);
    }

    @Override
    public void onSuccess(BaseResponse response, PVServerCallback.RequestType requestType) {
        if (PVServerCallback.RequestType.GET_SERVER_TIME == requestType) {
            mPowerContext.getPVBluetoothCall().getAGPSUpdateTimeStamp(this);
        } else if (PVServerCallback.RequestType.DOWNLOAD_AGPS_FILE == requestType) {
            AGPSInfo agpsInfo = new AGPSInfo(currentStamp, path);
            if (downloadListener != null)
                downloadListener.success(agpsInfo);
            // Only non-active checks post the new-version event for the UI.
            if (!activeUpdate)
                EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_TYPE_NEW_A_GPS_VERSION", agpsInfo));
        }
    }

    @Override
    public void onFail(PVServerCallback.RequestType requestType, int code, String message) {
        if (downloadListener != null)
            downloadListener.commonFail();
    }


    private void downLoadAGPSPackage() {
        // Fixed file name in the app's files directory, so each download targets the same path.
        path = mPowerContext.getContext().getFilesDir() + File.separator
                + AGPS_PACKAGE_NAME;
        mPowerContext.getPVServerCall().downloadAGPSPackage(path, this);
    }

    private boolean checkAGpsExpired(long updateTimestamp) {
        // Adds the validity window in seconds: 86,400 for active checks, 604,800 otherwise. E.g. a
        // passive update at 1,000,000 s expires at 1,604,800 s.
        long updateDay = updateTimestamp + (activeUpdate ? 1 : 7) * 24 * 60 * 60;
        // Server time in milliseconds converted to seconds, e.g. 1,700,000,000 ms gives 1,700,000
        // s, which exceeds 1,604,800 and marks the package stale.
        long currentDay = mPowerContext.getPVSPCall().getServerTime() / 1000;
        // Strict comparison: a package whose window ends exactly at the current second still
        // counts as current.
        if (updateDay < currentDay) {
            currentStamp = currentDay;
            return true;
        }
        return false;
    }
}
