package cn.selnorex.presenter.interfaces;

/**
 * Registers listeners for commands the watch starts itself.
 */
public interface PVOtherCall {

    void registerRemoteFindPhone(IRemoteFindPhotoControl control);

    void registerRemoteBrightnessChange(IRemoteBrightnessChangeControl control);

    void registerWorkoutGetGPS(IRemoteDeviceWorkoutGetGPS control);
}
