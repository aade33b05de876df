package cn.selnorex.messagepushnew.listener;

/**
 * Told when a music app posts or removes a notification, so the playing state can be read again.
 */
public interface OnMusicNotificationUpdateListener {
    void onMusicNotificationUpdate();
}
