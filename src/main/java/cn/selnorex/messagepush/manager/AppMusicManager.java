/*
 * Keeps the device's music display and the phone's media playback in step. MusicManager reports
 * playback changes as MusicPushTasks, and a filter drops unsupported or unchanged modes. Each task
 * that passes is sent either as playing, with title and artist, or as stopped; a playing send is
 * followed by the current volume as a percentage. A VolumeReceiver resends the volume when the
 * system broadcasts a volume change. The remote-control methods let the device change tracks,
 * play, pause and step the music stream volume. mLastPushedMode and mLastVolume hold the last
 * values the device confirmed, and the filters compare against them.
 */
package cn.selnorex.messagepush.manager;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.service.notification.NotificationListenerService;
import android.text.TextUtils;

import cn.selnorex.architecture.listener.BaseDataListener;
import cn.selnorex.messagepush.MPContext;
import cn.selnorex.messagepush.model.MPBluetoothDevice;
import cn.selnorex.messagepush.repository.MessagePushPresenter;
import cn.selnorex.messagepushnew.MessagePushManager;
import cn.selnorex.messagepushnew.core.MessagePushResultDispose;
import cn.selnorex.messagepushnew.impl.music.MusicManager;
import cn.selnorex.messagepushnew.impl.music.MusicPushTask;
import cn.selnorex.messagepushnew.impl.music.mode.MusicMode;
import cn.selnorex.messagepushnew.listener.OnMusicNotificationUpdateListener;

/**
 * Description：音乐相关的
 *
 */
public class AppMusicManager implements MPBluetoothDevice.IRemoteMusicControl {

    private MPContext mPresenterContext;
    /**
     * Last mode whose send completed; null means there is nothing to compare, so the next mode
     * passes the filter.
     */
    private MusicMode mLastPushedMode;
    /**
     * Last volume percent the device acknowledged; it starts at 0.
     */
    private int mLastVolume;
    private MusicManager mMusicManager;
    private MessagePushPresenter mPresenter;

    private MessagePushResultDispose<MusicPushTask> mDispose;

    private VolumeReceiver mVolumeReceiver;

    public AppMusicManager(MPContext presenterContext, NotificationListenerService listenerService) {
        this.mPresenterContext = presenterContext;
        mMusicManager = new MusicManager(new ComponentName(mPresenterContext.getContext(), listenerService.getClass()));
        // Registered at construction so volume changes are followed before setUp; release
        // unregisters it, and setUp registers a new one.
        registerVolumeReceiver();
    }

    public void setUp(MessagePushManager messagePushManager, MessagePushPresenter messagePushPresenter){
        mMusicManager.setUp(mPresenterContext.getContext());
        // Re-registers after a release, or after a failed registration left the field null.
        if (mVolumeReceiver == null) {
            registerVolumeReceiver();
        }
        // Filter applied by MusicManager to each mode before a task is made.
        mMusicManager.setMusicFilter(musicMode -> AppMusicManager.this.isMusicModeEnable(musicMode));
        mDispose = messagePushManager.setupMusicPush(mMusicManager,
                musicPushTask -> onMusicPushTaskExecute(musicPushTask));
        this.mPresenter = messagePushPresenter;
    }

    public void release(){
        mMusicManager.release();
        if (mVolumeReceiver != null) {
            try {
                mPresenterContext.getContext().unregisterReceiver(mVolumeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mVolumeReceiver = null;
        }
    }



    private boolean isMusicModeEnable(MusicMode musicMode) {
        // W04d devices get no music pushes, because every mode is rejected.
        if(mPresenter.getPresenterContext().getBlueToothDevice().getMessagePushType().isW04d()){
            return false;
        }

        // Otherwise a mode is dropped only when it matches the last confirmed one.
        return !musicMode.isSameMode(mLastPushedMode);
    }

    private void setLastPushedModeForFilter(MusicMode musicMode) {
        this.mLastPushedMode = musicMode;
    }


    /**
     * App端检查音乐状态,并推送至Device端
     */
    @Override
    public void checkMusicStatus() {
        if (mMusicManager != null) {
            // Clearing the last mode lets the forced update pass the filter even when playback has
            // not changed.
            setLastPushedModeForFilter(null);
            mMusicManager.onMusicNotificationUpdate();
        }
    }



    /**
     * Device通知App端,播放下首音乐
     */
    @Override
    public void setPhoneNextSong() {
        if (mMusicManager != null) {
            mMusicManager.nextSong();
        }
    }

    /**
     * Device通知App端,播放前首音乐
     */
    @Override
    public void setPhonePreSong() {
        if (mMusicManager != null) {
            mMusicManager.preSong();
        }
    }

    /**
     * Device通知App端,播放音乐
     */
    @Override
    public void setPhonePlay() {
        if (mMusicManager != null) {
            mMusicManager.playSong();
        }
    }

    /**
     * Device通知App端,暂停音乐
     */
    @Override
    public void setPhonePause() {
        if (mMusicManager != null) {
            mMusicManager.pauseSong();
        }
    }

    /**
     * Exposes the MusicManager as the receiver of music notification updates.
     */
    public OnMusicNotificationUpdateListener getMusicUpdateListener() {
        return mMusicManager;
    }

    /**
     * 设置音量
     */
    @Override
    public void setPhoneVolumes(int value) {
        Context context = mPresenterContext.getContext();
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Maps the device's 0–100 percent onto the stream's steps; e.g. value 50 with max 15 gives
        // 7.5, and with current 7 that is a raise.
        float v = (value * max) / 100;
        float current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (v == current) return;
        boolean increase = v > current;
        // Moves one step per call, with the system volume UI shown, rather than jumping to the
        // target.
        setVolume(increase);
    }

    /**
     * 增大音量
     */
    @Override
    public void setPhoneVolumesIncrease() {
        setVolume(true);
    }

    /**
     * 减小音量
     */
    @Override
    public void setPhoneVolumesReduce() {
        setVolume(false);
    }

    private void setVolume(boolean increase) {
        Context context = mPresenterContext.getContext();
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, increase ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }


    private void registerVolumeReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            VolumeReceiver receiver = new VolumeReceiver();
            mPresenterContext.getContext().registerReceiver(receiver, filter);
            mVolumeReceiver = receiver;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 推送音量到Device端
     */
    private void sendVolumesToDevice() {
        Context context = mPresenterContext.getContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        //转换成百分比
        final int value = currentVolume * 100 / maxVolume;
        // A send is skipped when the percent equals the last acknowledged one. mLastVolume changes
        // only on completion, so after a failed send the same value is tried again on the next
        // change.
        if (mLastVolume == value) return;
        if (mPresenter != null) {
            mPresenter.sendMusicVolume(value, new BaseDataListener<Object>() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    AppMusicManager.this.mLastVolume = value;
                }
            });
        }

    }



    /**
     * 设置音乐播放的状态和音量
     */
    private void setMusicPlayedStateToDevice(final MusicPushTask musicPushTask) {
        final MusicMode musicMode = musicPushTask.getMusicMode();
        // The device gets a single line, "title - artist", together with the playing flag.
        String artist = musicMode.getTitle() + " - " + musicMode.getArtist();
        mPresenter.sendMusic(artist, musicMode.isPlaying(), new BaseDataListener<Object>() {
            @Override
            public void onComplete() {
                super.onComplete();
                // Recorded only after the device confirms, so a failed send leaves the filter free
                // to pass the same mode again.
                setLastPushedModeForFilter(musicMode);
                mDispose.setResult(musicPushTask, true, null);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                boolean isBind = mPresenterContext.getBlueToothDevice().isBind();
                // On failure the task counts as successful when the device is not bound, and
                // failed only while it is bound.
                mDispose.setResult(musicPushTask, !isBind, e.getMessage());
            }
        });

        // Queued right after the music send, without waiting for its result.
        sendVolumesToDevice();
    }

    /**
     * 设置音乐停止
     */
    private void setMusicStoppedStateToDevice(final MusicPushTask musicPushTask) {
        mPresenter.stopPlayMusic(new BaseDataListener<Object>() {
            @Override
            public void onComplete() {
                super.onComplete();
                mDispose.setResult(musicPushTask, true, null);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                boolean isBind = mPresenterContext.getBlueToothDevice().isBind();
                mDispose.setResult(musicPushTask, !isBind, e.getMessage());
            }
        });

    }


    /**
     * 将音乐推送到Device端
     *
     * @param musicPushTask 音乐任务
     */
    private void onMusicPushTaskExecute(MusicPushTask musicPushTask) {
        // A stopped-playback task clears the device's music; any other task sends the playing
        // state.
        if (musicPushTask.isPlayStop()) {
            setMusicStoppedStateToDevice(musicPushTask);
        } else {
            setMusicPlayedStateToDevice(musicPushTask);
        }
    }


    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // Only the volume-changed action triggers a send; errors are printed and dropped.
                if (!TextUtils.isEmpty(action) && "android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                    sendVolumesToDevice();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
