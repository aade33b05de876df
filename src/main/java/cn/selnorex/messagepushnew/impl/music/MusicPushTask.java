package cn.selnorex.messagepushnew.impl.music;

import cn.selnorex.messagepushnew.core.MessagePushTask;
import cn.selnorex.messagepushnew.impl.music.mode.MusicMode;

/**
 * The player's state for the watch: a song (playing or paused), or stopped (no mode).
 */
public class MusicPushTask extends MessagePushTask {
    private final MusicMode mMusicMode;

    MusicPushTask(MusicMode musicMode) {
        mMusicMode = musicMode;
    }

    public MusicMode getMusicMode() {
        return mMusicMode;
    }

    public boolean isPlayStop() {
        return mMusicMode == null;
    }

    @Override
    public String toString() {
        return isPlayStop() ? "music stopped" : "music " + mMusicMode;
    }
}
