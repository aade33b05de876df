package cn.selnorex.presenter.implement;

import cn.selnorex.bluetooth.interfaces.IUpdateProgressCallBack;
import cn.selnorex.presenter.interfaces.PVOtaCall;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Firmware and watch-face transfers over the watch's update channel, through the same link as
 * {@link PBluetooth}. Each file goes with its name as header; the watch's DFU name leads them.
 */
public enum POta implements PVOtaCall {
    INSTANCE;

    private boolean mIsConnectDevice;

    /**
     * Sends the firmware parts that have a path (touch panel, heart rate, pictures, extra,
     * apollo), in that order. A path that cannot be read fails the update before anything is sent.
     */
    @Override
    public void updateApollo(String dfuName, String touchPanelPath, String heartRatePath, String[] picturePathArray,
                             String extraPath, String apolloPath, IUpdateProgressCallBack callBack) {
        List<String> paths = new ArrayList<>();
        paths.add(touchPanelPath);
        paths.add(heartRatePath);
        if (picturePathArray != null) {
            for (String picture : picturePathArray) {
                paths.add(picture);
            }
        }
        paths.add(extraPath);
        paths.add(apolloPath);
        List<byte[]> headers = new ArrayList<>();
        List<byte[]> files = new ArrayList<>();
        for (String path : paths) {
            if (path != null && !path.isEmpty()) {
                headers.add((dfuName + "/" + new java.io.File(path).getName()).getBytes(StandardCharsets.UTF_8));
                files.add(PBluetooth.read(path));
            }
        }
        if (files.isEmpty() || files.contains(null)) {
            callBack.updateResult(false);
            return;
        }
        PBluetooth.INSTANCE.transfer("firmware", headers.toArray(new byte[0][]), files.toArray(new byte[0][]), callBack);
    }

    /**
     * Sends a watch-face image to the address the watch gave; header names it (CRC, number, name).
     */
    @Override
    public void updateImage(String dfuName, byte[] address, byte[] image, byte[] header, IUpdateProgressCallBack callBack) {
        byte[] where = new byte[address.length + header.length];
        System.arraycopy(address, 0, where, 0, address.length);
        System.arraycopy(header, 0, where, address.length, header.length);
        PBluetooth.INSTANCE.transfer("image", new byte[][]{where}, new byte[][]{image}, callBack);
    }

    @Override
    public void isConnectDevice(boolean isConnect) {
        mIsConnectDevice = isConnect;
    }

    /**
     * Bluetooth went off: queued transfers are dropped with the other commands.
     */
    @Override
    public void onBluetoothClose() {
        mIsConnectDevice = false;
        PBluetooth.INSTANCE.clearSendCommand();
    }
}
