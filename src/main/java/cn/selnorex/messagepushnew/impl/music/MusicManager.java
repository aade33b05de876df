/*
 * Keeps one MediaController from the phone's active sessions and turns its changes into
 * MusicPushTask objects handed to notifyMessagePushTaskAdd. setUp stores the context and session
 * manager, registers a sessions listener and picks a first controller. The sessions listener, the
 * controller callback and onMusicNotificationUpdate all go through selectController and
 * pushMusicState. mStopPushed is the state that holds back repeated stop tasks. The four control
 * methods drive the followed session, or send media key events through AudioManager when no
 * session is held. release drops both listeners.
 */
package cn.selnorex.messagepushnew.impl.music;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.selnorex.messagepushnew.Logger;
import cn.selnorex.messagepushnew.core.MessagePushTaskCreator;
import cn.selnorex.messagepushnew.impl.music.mode.MusicMode;
import cn.selnorex.messagepushnew.listener.OnMusicNotificationUpdateListener;

import java.util.List;

/**
 * Follows the phone's active media session (readable with notification access, through the
 * listener service's component) and makes a task when the song or playing state changes; plays,
 * pauses and skips on the watch's request.
 */
public class MusicManager extends MessagePushTaskCreator<MusicPushTask> implements OnMusicNotificationUpdateListener {
    private static final String TAG = "music_push";

    private final ComponentName mListenerComponent;
    /**
     * Callbacks from the session manager and from the followed controller are delivered on the
     * main thread through this handler.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private MediaSessionManager mSessionManager;
    /**
     * The one session being followed, or null when none is active or access is missing; only this
     * controller carries mControllerCallback.
     */
    private MediaController mController;
    private MusicFilter mMusicFilter;
    /**
     * True from a stop task until the next song task, so unforced stop reports are not sent again
     * and again.
     */
    private boolean mStopPushed;

    /**
     * Kept in a field so release can remove the same listener instance; a new method reference
     * would be a different object and would not match.
     */
    private final MediaSessionManager.OnActiveSessionsChangedListener mSessionsListener = this::onActiveSessionsChanged;

    private final MediaController.Callback mControllerCallback = new MediaController.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            pushMusicState(false);
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            pushMusicState(false);
        }

        @Override
        public void onSessionDestroyed() {
            // Reselects from the current sessions so the destroyed controller is dropped, then
            // forces a push: another session's song if one is active, else a stop.
            onMusicNotificationUpdate();
        }
    };

    public MusicManager(ComponentName listenerComponent) {
        mListenerComponent = listenerComponent;
    }

    /**
     * Decides whether a song state is pushed; true lets it through.
     */
    public interface MusicFilter {
        boolean isEnable(MusicMode musicMode);
    }

    public void setMusicFilter(MusicFilter musicFilter) {
        mMusicFilter = musicFilter;
    }

    /**
     * Must run first: it stores the context that dispatchMediaKey needs and the session manager.
     * Without notification access the SecurityException is logged and mController stays null, so
     * the controls fall back to media keys.
     */
    public void setUp(Context context) {
        mContext = context;
        mSessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        try {
            mSessionManager.addOnActiveSessionsChangedListener(mSessionsListener, mListenerComponent, mMainHandler);
            // Only picks the session; nothing is pushed until a change arrives or
            // onMusicNotificationUpdate runs.
            selectController(mSessionManager.getActiveSessions(mListenerComponent));
        } catch (SecurityException e) {
            Logger.d(TAG, "setUp", "no notification access: " + e.getMessage());
        }
    }

    /**
     * Selecting from null unregisters the controller callback and clears mController; mStopPushed
     * keeps its value.
     */
    public void release() {
        if (mSessionManager != null) {
            mSessionManager.removeOnActiveSessionsChangedListener(mSessionsListener);
        }
        selectController(null);
    }

    /**
     * A music app's notification changed, or the watch asks for the state: read the sessions again
     * and push what plays (or that nothing does).
     */
    @Override
    public void onMusicNotificationUpdate() {
        // Before setUp the manager is null and only the push runs, which then sends a stop because
        // mController is null.
        if (mSessionManager != null) {
            try {
                selectController(mSessionManager.getActiveSessions(mListenerComponent));
            } catch (SecurityException e) {
                Logger.d(TAG, "onMusicNotificationUpdate", "no notification access: " + e.getMessage());
            }
        }
        // Forced, so the watch gets an answer even when a stop was already sent.
        pushMusicState(true);
    }

    private void onActiveSessionsChanged(List<MediaController> controllers) {
        selectController(controllers);
        pushMusicState(false);
    }

    /**
     * Follows the session that plays, else the first (most recent) one.
     */
    private void selectController(List<MediaController> controllers) {
        // Example: sessions [A paused, B playing] select B; [A paused, C stopped] select A; a null
        // or empty list selects none.
        MediaController selected = null;
        if (controllers != null) {
            for (MediaController controller : controllers) {
                PlaybackState state = controller.getPlaybackState();
                if (state != null && state.getState() == PlaybackState.STATE_PLAYING) {
                    selected = controller;
                    break;
                }
            }
            if (selected == null && !controllers.isEmpty()) {
                selected = controllers.get(0);
            }
        }
        // Session tokens are compared rather than controller objects, because the list can hold a
        // different MediaController instance for the same session; an unchanged session keeps its
        // registration.
        if (mController != null && (selected == null || !mController.getSessionToken().equals(selected.getSessionToken()))) {
            mController.unregisterCallback(mControllerCallback);
            mController = null;
        }
        // Registration happens only after the old controller was dropped or when none was held, so
        // at most one controller carries the callback.
        if (selected != null && mController == null) {
            mController = selected;
            mController.registerCallback(mControllerCallback, mMainHandler);
        }
    }

    /**
     * Null when there is no controller, no metadata or an empty title. An empty artist falls back
     * to the album artist: title "X", no artist, album artist "Y" gives X - Y. The artist may
     * still end up null.
     */
    private MusicMode readMusicMode() {
        if (mController == null || mController.getMetadata() == null) {
            return null;
        }
        MediaMetadata metadata = mController.getMetadata();
        String title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        String artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
        if (TextUtils.isEmpty(artist)) {
            artist = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
        }
        PlaybackState state = mController.getPlaybackState();
        // Any state other than STATE_PLAYING, such as buffering or paused, and a missing state
        // both count as paused.
        boolean playing = state != null && state.getState() == PlaybackState.STATE_PLAYING;
        return new MusicMode(title, artist, playing);
    }

    /**
     * A stop is pushed once until a song is pushed again, unless forced.
     */
    private void pushMusicState(boolean forceStop) {
        MusicMode mode = readMusicMode();
        if (mode == null) {
            // An unforced call sends a stop only on the first empty read after a song, while a
            // forced call sends one each time. Example: metadata cleared twice gives one stop, and
            // a watch request afterwards gives another.
            if (forceStop || !mStopPushed) {
                mStopPushed = true;
                notifyMessagePushTaskAdd(new MusicPushTask(null));
            }
            return;
        }
        // A mode the filter refuses sends nothing and leaves mStopPushed as it was; with no filter
        // every mode goes through.
        if (mMusicFilter != null && !mMusicFilter.isEnable(mode)) {
            return;
        }
        // Cleared so that the next time the song disappears a stop is sent again.
        mStopPushed = false;
        notifyMessagePushTaskAdd(new MusicPushTask(mode));
    }

    /**
     * Each control method uses the followed session's transport controls when there is one, else
     * sends the matching media key; the three below follow the same pattern.
     */
    public void nextSong() {
        if (mController != null) {
            mController.getTransportControls().skipToNext();
        } else {
            dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        }
    }

    public void preSong() {
        if (mController != null) {
            mController.getTransportControls().skipToPrevious();
        } else {
            dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        }
    }

    public void playSong() {
        if (mController != null) {
            mController.getTransportControls().play();
        } else {
            dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        }
    }

    public void pauseSong() {
        if (mController != null) {
            mController.getTransportControls().pause();
        } else {
            dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        }
    }

    /**
     * Without a readable session the key goes to whichever player takes media buttons.
     */
    private void dispatchMediaKey(int keyCode) {
        // Before setUp there is no context, so the key is dropped.
        if (mContext == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // A down and an up event with the same time make one press; a down event alone would read
        // as a key held down.
        long now = SystemClock.uptimeMillis();
        audioManager.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
    }
}
