/*
 * Listener, registered through PVOtherCall, that receives a brightness percentage.
 */
package cn.selnorex.presenter.interfaces;

public interface IRemoteBrightnessChangeControl {

    void deviceBrightnessChange(int percentBrightness);
}
