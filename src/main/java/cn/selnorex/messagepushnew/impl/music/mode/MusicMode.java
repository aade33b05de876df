/*
 * Holds an immutable title, artist and playing flag read from a media session, with a value
 * comparison and a form for logs.
 */
package cn.selnorex.messagepushnew.impl.music.mode;

import android.text.TextUtils;

/**
 * The song a player reports and whether it is playing.
 */
public class MusicMode {
    private final String mTitle;
    private final String mArtist;
    private final boolean mPlaying;

    public MusicMode(String title, String artist, boolean playing) {
        mTitle = title;
        mArtist = artist;
        mPlaying = playing;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getArtist() {
        return mArtist;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /**
     * Same song and same playing state; false against null.
     */
    public boolean isSameMode(MusicMode mode) {
        // TextUtils.equals treats two nulls as equal, so null artists match; the same song playing
        // and paused counts as different.
        return mode != null
                && TextUtils.equals(mTitle, mode.mTitle)
                && TextUtils.equals(mArtist, mode.mArtist)
                && mPlaying == mode.mPlaying;
    }

    @Override
    public String toString() {
        // Null parts print as "null": title "X", no artist, paused gives "X - null paused".
        return mTitle + " - " + mArtist + (mPlaying ? " playing" : " paused");
    }
}
