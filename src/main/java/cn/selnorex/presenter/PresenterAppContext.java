/*
 * Process-wide holder of the PowerContext built by init, plus a Context that is stored only
 * through setContext; starting and stopping push go to the RemoteControlManager singleton.
 */
package cn.selnorex.presenter;

import android.content.Context;

import cn.selnorex.presenter.remotecontrol.RemoteControlManager;

public enum PresenterAppContext {
    INSTANCE;

    private final String TAG = PresenterAppContext.class.getSimpleName();
    private PowerContext mPowerContext;
    private Context context;

    /**
     * getPowerContext returns null until this runs; each call builds a fresh PowerContext.
     */
    public void init(Context context) {
        mPowerContext = new PowerContext(context);
    }
    public void initMessagePush() {
        RemoteControlManager.INSTANCE.init();
    }
    public PowerContext getPowerContext() {
        return mPowerContext;
    }

    public void onExitPush() {
        RemoteControlManager.INSTANCE.unregister();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
