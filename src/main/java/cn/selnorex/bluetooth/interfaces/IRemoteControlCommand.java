package cn.selnorex.bluetooth.interfaces;

/**
 * Commands the watch starts itself, handed to the app through
 * {@link cn.selnorex.bluetooth.implement.RemoteControlSend}.
 */
public interface IRemoteControlCommand {

    void setPhoneNextSong();

    void setPhonePreSong();

    void setPhonePlay();

    void setPhonePause();

    void checkMusicStatus();

    void startTakePhoto();

    void endTakePhoto();

    void startFindPhone();

    void endFindPhone();

    void measureRealHeartRateFail();

    void endRectify();

    void rectifyHour();

    void rectifyMin();

    void requestSyncData();

    void requestSyncWeather();

    void requestAGPSData();

    void setPhoneVolumes(int percentage);

    void setPhoneVolumesIncrease();

    void setPhoneVolumesReduce();

    /**
     * @param callState 0 accepts the incoming call, any other value rejects it
     */
    void setIncomeCallResponse(int callState);

    void sendReply(int type, String replyContent, int crc, byte isWatchCustom, int deviceTime, Object deviceFaceID);

    void sendReplyContent(int type, int operateKey, String replyNumber);

    void getThreeAxesSensorData(byte[] data);

    void getSOSSignal(long time);

    void controlAVI(boolean open);

    void uploadNFCData(byte[] data);

    void deviceActiveResponse(int duration, int distance);

    /**
     * @param state 0 start, 1 pause, 2 resume, 3 stop, 4 distance, 5 prepare, 6 current location
     */
    void workoutGetGPS(int state, long duration, long distance, long altitude, long speed);

    void deviceBrightnessChange(int percentBrightness);
}
