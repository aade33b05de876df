/*
 * Runs a periodic background Bluetooth data sync for the bound device while started. onStart
 * subscribes to a 60-second interval observed on the main thread. Each tick passes a chain of
 * guards (auto-sync enabled, Bluetooth state, no sync command already queued, not within 2 seconds
 * of the last sync, global sync flag clear) before asking PBluetooth to sync.
 * GlobalValue.isSyncBluetoothData is the shared flag that keeps syncs from overlapping. onStop
 * disposes the subscription so that a later onStart can create a new one.
 */
package cn.selnorex.iting.service;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.bean.EventBusMsg;
import cn.selnorex.iting.data.GlobalValue;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public enum NetSyncService {
    INSTANCE;

    private Disposable disposable;

    public void onStart() {
        // The null check means repeated onStart calls keep the single existing subscription; only
        // onStop resets it.
        if (disposable == null) {
            // The first tick fires 60 seconds after subscribing, not immediately.
            disposable = Observable.interval(60L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        if (!SharedPreferenceService.isAutoSync()) {
                            return;
                        }

                        if (!BluetoothUtils.checkAllBluetoothState(x.app(), false, false)) {
                            return;
                        }

                        if (PBluetooth.INSTANCE.checkContainSyncCommand()) {
                            return;
                        }

                        // Skips when the recorded last sync is within 2000 ms of now in either
                        // direction; for example, a sync stored 1500 ms ago makes this tick
                        // return.
                        if (Math.abs(System.currentTimeMillis() - SharedPreferenceService.getLastSyncTime()) < 2000L) {
                            return;
                        }

                        if (GlobalValue.isSyncBluetoothData) {
                            return;
                        }

                        // Set before the request so that ticks arriving while it runs return at
                        // the flag check above.
                        GlobalValue.isSyncBluetoothData = true;
                        PBluetooth.INSTANCE.syncBluetoothData(new PVBluetoothCallback() {
                            @Override
                            public void onSuccess(Object[] obj, int x, int y, String deviceId, BluetoothCommandType type) {
                                // Only SYNC_SUCCESS clears the flag on this path; other types
                                // reported through onSuccess leave it set until a SYNC_SUCCESS or
                                // onFail arrives.
                                if (type == BluetoothCommandType.SYNC_SUCCESS) {
                                    GlobalValue.isSyncBluetoothData = false;
                                    //同步成功
                                    EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_TYPE_BACKGROUND_SYNC_SUCCESS"));
                                    // The stored time is what the 2-second guard above compares
                                    // against.
                                    SharedPreferenceService.setLastSyncTime(System.currentTimeMillis());
                                    EventBus.getDefault().post(new EventBusMsg(4));
                                }
                            }

                            @Override
                            public void onFail(String x, BluetoothCommandType type) {
                                GlobalValue.isSyncBluetoothData = false;
                            }
                        }, ConfigUtils.getSyncType(), SharedPreferenceService.getBindDeviceMac());
                    });
        }
    }

    public void onStop() {
        if (disposable != null) {
            try {
                disposable.dispose();
                // Nulling lets the guard in onStart create a fresh subscription on the next start.
                disposable = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
