/*
 * Declares firmware and watch-face transfers that report through IUpdateProgressCallBack;
 * isConnectDevice and onBluetoothClose pass connection changes into the same object.
 */
package cn.selnorex.presenter.interfaces;

import cn.selnorex.bluetooth.interfaces.IUpdateProgressCallBack;

/**
 * Firmware and watch-face transfers over the watch's update channel.
 */
public interface PVOtaCall {

    void updateApollo(String dfuName, String touchPanelPath, String heartRatePath, String[] picturePathArray,
                      String extraPath, String apolloPath, IUpdateProgressCallBack callBack);

    void updateImage(String dfuName, byte[] address, byte[] image, byte[] header, IUpdateProgressCallBack callBack);

    void isConnectDevice(boolean isConnect);

    void onBluetoothClose();
}
