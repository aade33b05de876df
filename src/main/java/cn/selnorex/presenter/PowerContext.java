/*
 * Holds the app's data-access layer, all created in the constructor: the PDB, PServer, PBluetooth
 * and PSP singletons, the remote and local stores, the Bluetooth store and device, a device
 * database store and a workout location manager. It implements BaseContext, MPContext and
 * WorkOutContext, so those modules reach the same instances through getters. BasePresenter uses
 * getString to build its error messages. Building one also registers the device's Bluetooth state
 * receiver and EventBus subscriber, because the constructor calls setup on the device.
 */
package cn.selnorex.presenter;

import android.content.Context;

import cn.selnorex.architecture.presenter.BaseContext;
import cn.selnorex.commonmodel.exception.PresenterException;
import cn.selnorex.messagepush.MPContext;
import cn.selnorex.presenter.device.BlueToothDevice;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVDBCall;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.interfaces.PVServerCall;
import cn.selnorex.presenter.store.LocalStore;
import cn.selnorex.presenter.store.bluetooth.BluetoothContext;
import cn.selnorex.presenter.store.bluetooth.BluetoothStore;
import cn.selnorex.presenter.store.db.BluetoothDeviceDBStore;
import cn.selnorex.presenter.store.remote.RemoteStore;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.workout.WorkOutContext;
import cn.selnorex.workout.model.WorkoutDBStore;
import cn.selnorex.workout.platform.WorkoutLocationManager;

public class PowerContext implements BaseContext, MPContext,WorkOutContext {
    private Context context;

    private PVDBCall pvdbCall;
    private PVServerCall serverCall;
    private PVBluetoothCall bluetoothCall;
    private PVSPCall pvspCall;
    private RemoteStore remoteStore;
    private LocalStore localStore;
    private BluetoothStore mBluetoothStore;
    private BlueToothDevice mBluetoothDevice;
    private BluetoothDeviceDBStore workoutDBStore;
    private WorkoutLocationManager workoutLocationManager;

    public PowerContext(Context context) {
        this.context = context;
        pvdbCall = PDB.INSTANCE;
        serverCall = PServer.INSTANCE;
        bluetoothCall = PBluetooth.INSTANCE;
        pvspCall = PSP.INSTANCE;
        remoteStore = new RemoteStore();

        // A LocalStore failure is only logged, so localStore stays null and getLocalStore then
        // returns null.
        try {
            localStore = new LocalStore(context);
        } catch (PresenterException e) {
            LogUtil.e("POWER",e.getMessage());
        }

        // BluetoothStore gets PBluetooth.INSTANCE, the same object held in bluetoothCall, and it
        // must exist before BlueToothDevice, which takes it as an argument.
        mBluetoothStore = new BluetoothStore(new BluetoothContext(context), PBluetooth.INSTANCE);
        mBluetoothDevice = new BlueToothDevice(context, mBluetoothStore);
        mBluetoothDevice.setup(context);
        workoutDBStore = new BluetoothDeviceDBStore(pvdbCall);
        // Receives this while the constructor is still running; every field above is already
        // assigned by then, with localStore possibly null.
        workoutLocationManager = WorkoutLocationManager.getSystemLocationInstance(this);
    }

    @Override
    public RemoteStore getRemoteStore() {
        return remoteStore;
    }

    public WorkoutLocationManager getWorkoutLocationManager() {
        return workoutLocationManager;
    }
    /**
     * Replaces the store that getRemoteStore returns from then on.
     */
    public void setRemoteStore(RemoteStore remoteStore) {
        this.remoteStore = remoteStore;
    }

    @Override
    public Context getContext() {
        return context;
    }
    public PVBluetoothCall getPVBluetoothCall() {
        return bluetoothCall;
    }

    public PVDBCall getPVDBCall() {
        return pvdbCall;
    }

    public PVServerCall getPVServerCall() {
        return serverCall;
    }
    public PVSPCall getPVSPCall() {
        return pvspCall;
    }
    /**
     * Resolves resource ids against the Context given at construction.
     */
    public String getString(int resId) {
        return context.getString(resId);
    }

    @Override
    public LocalStore getLocalStore() {
        return localStore;
    }

    @Override
    public BlueToothDevice getBlueToothDevice() {
        return mBluetoothDevice;
    }


    @Override
    public BluetoothStore getBlueToothStore() {
        return mBluetoothStore;
    }

    /**
     * Exposes the BluetoothDeviceDBStore built over pvdbCall through the WorkoutDBStore type.
     */
    @Override
    public WorkoutDBStore getDataBaseStore() {
        return workoutDBStore;
    }
}
