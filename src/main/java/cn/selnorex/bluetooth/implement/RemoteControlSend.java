package cn.selnorex.bluetooth.implement;

import cn.selnorex.bluetooth.interfaces.IRemoteControlCommand;

/**
 * Holds the one listener for commands the watch starts itself. The Bluetooth layer reads it with
 * {@link #getRemoteControl()} when such a command arrives; a later register replaces the earlier.
 */
public enum RemoteControlSend {

    INSTANCE;

    private volatile IRemoteControlCommand mRemoteControl;

    public void registerRemoteControl(IRemoteControlCommand remoteControl) {
        mRemoteControl = remoteControl;
    }

    /**
     * @return the registered listener, or null while none is registered
     */
    public IRemoteControlCommand getRemoteControl() {
        return mRemoteControl;
    }
}
