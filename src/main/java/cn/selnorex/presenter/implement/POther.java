/*
 * Forwards each of its three listener registrations straight to RemoteControlManager.INSTANCE and
 * keeps no state of its own. What happens to an earlier listener or to a null one is decided
 * there.
 */
package cn.selnorex.presenter.implement;

import cn.selnorex.presenter.interfaces.IRemoteBrightnessChangeControl;
import cn.selnorex.presenter.interfaces.IRemoteDeviceWorkoutGetGPS;
import cn.selnorex.presenter.interfaces.IRemoteFindPhotoControl;
import cn.selnorex.presenter.interfaces.PVOtherCall;
import cn.selnorex.presenter.remotecontrol.RemoteControlManager;

/**
 * Hands the listeners for watch-started commands to RemoteControlManager, which receives those
 * commands from the Bluetooth layer.
 */
public enum POther implements PVOtherCall {

    INSTANCE;

    @Override
    public void registerRemoteFindPhone(IRemoteFindPhotoControl control) {
        RemoteControlManager.INSTANCE.registerRemoteFindPhone(control);
    }

    @Override
    public void registerRemoteBrightnessChange(IRemoteBrightnessChangeControl control) {
        RemoteControlManager.INSTANCE.registerRemoteBrightnessChange(control);
    }

    @Override
    public void registerWorkoutGetGPS(IRemoteDeviceWorkoutGetGPS control) {
        // The manager's method is spelled registerWorkoutGetGps, unlike this interface method's
        // GPS.
        RemoteControlManager.INSTANCE.registerWorkoutGetGps(control);
    }
}
