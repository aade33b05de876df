package cn.selnorex.messagepush;

import cn.selnorex.architecture.presenter.BaseContext;
import cn.selnorex.messagepush.model.MPBluetoothDevice;
import cn.selnorex.messagepush.model.MPBluetoothStore;

/**
 * Context of the message push module: the architecture context with the device and store narrowed
 * to the message push views.
 */
public interface MPContext extends BaseContext {

    @Override
    MPBluetoothDevice getBlueToothDevice();

    @Override
    MPBluetoothStore getBlueToothStore();
}
