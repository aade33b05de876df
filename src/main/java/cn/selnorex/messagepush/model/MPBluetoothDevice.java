package cn.selnorex.messagepush.model;

import cn.selnorex.architecture.model.IBluetoothDevice;
import cn.selnorex.messagepush.MessagePushType;

/**
 * Device view used by the push presenter: getMessagePushType picks which protocol branch each send
 * takes.
 */
public interface MPBluetoothDevice extends IBluetoothDevice {
    MessagePushType getMessagePushType();

    /**
     * AppSmsManager reads this after a failed SMS send to decide whether the failure is reported
     * as one.
     */
    boolean isBind();

    /**
     * Receives answer and reject commands coming from the device.
     */
    void registerPhoneListener(IRemotePhoneControl remotePhone);

    /**
     * Receives play, pause, volume and track commands coming from the device.
     */
    void registerMusicControlListener(IRemoteMusicControl remoteMusic);

    /**
     * Callback for phone operations, answer or hang up phone
     */
    interface IRemotePhoneControl {
        /**
         * 来电部分：拒接电话的回调
         */
        void rejectCall();

        /**
         * 来电部分：接电话的回调
         */
        void acceptCall();
    }

    /**
     * 回调：手机音乐的相关操作
     */
    interface IRemoteMusicControl {

        /**
         * Device command: pause
         */
        void setPhonePause();

        /**
         * Device command: continue playing
         */
        void setPhonePlay();

        /**
         * Device command: turn up the mobile phone volume
         */
        void setPhoneVolumesIncrease();

        /**
         * Device command: turn down the volume of the phone
         */
        void setPhoneVolumesReduce();

        /**
         * 小弟命令：设置手机音量
         */
        void setPhoneVolumes(int currentVolumes);

        /**
         * Device command: play the last song
         */
        void setPhonePreSong();

        /**
         * Device command: play the next song
         */
        void setPhoneNextSong();

        /**
         * Device command: query the music status
         */
        void checkMusicStatus();
    }

    void addConnectListener(OnDeviceConnectedListener listener);

    void removeConnectListener(OnDeviceConnectedListener listener);
}
