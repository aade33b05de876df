/*
 * Runs the start screen. When its activity is the task root it may refresh the bound-device record
 * from the server; otherwise it finishes the activity. Every resume posts a step for 2 seconds
 * later: either open the notification-listener settings once, or start the two services, route to
 * the next screen and finish. The handler carries these steps as messages 4 and 5, and onPause
 * removes both, so leaving the screen early cancels the pending step.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.messagepush.NotificationPushService;
import cn.selnorex.iting.service.GlobalNewService;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.ConnectWatchTypeActivity;
import cn.selnorex.iting.ui.activity.GuideActivity;
import cn.selnorex.iting.ui.activity.LoginActivity;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.iting.utils.ServerUtils;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.server.mode.base.BaseResponse;

public class StartFragment extends AppBaseFragment
{
    private Handler mHandler;
    /**
     * Cleared once settings are opened. On the next resume, routing goes ahead whether or not
     * permission was then granted.
     */
    private boolean mNeedOpenNotificationListener = true;

    @Override
    public int getLayoutRes()
    {
        return R.layout.fragment_start;
    }

    @Override
    public void initData()
    {
        // The handler runs on the main looper because both steps touch activities.
        mHandler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                // A message that arrives after checkIsActivite turns false is dropped.
                if (!checkIsActivite())
                {
                    return;
                }
                if (msg.what == 4)
                {
                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    Activity activity = getActivity();
                    if (activity == null)
                    {
                        return;
                    }
                    // Settings are opened only when some activity resolves the intent. The flag is
                    // cleared first, so the user is sent there at most once per fragment instance.
                    // Without such an activity the start moves on at once.
                    if (activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0)
                    {
                        mNeedOpenNotificationListener = false;
                        ActivityUtils.startActivity(activity, intent);
                    }
                    else
                    {
                        // Sent with no delay, so routing happens at once.
                        sendEmptyMessage(5);
                    }
                }
                else if (msg.what == 5)
                {
                    gotoNextActivity();
                    finishActivity();
                }
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        // Defaults to true when there is no activity, so the device query still runs.
        boolean isTaskRoot  = true;
        if (activity != null)
        {
            isTaskRoot = activity.isTaskRoot();
        }
        if (isTaskRoot)
        {
            queryBindDevice();
        }
        else
        {
            // Another screen is already under this one, so the activity closes without querying
            // the server.
            finishActivity();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (!AppUtils.checkNotificationPermission(getActivity(), NotificationPushService.class) && mNeedOpenNotificationListener)
        {
            // Returning from the settings screen resumes this fragment again. With the flag now
            // false, message 5 is posted instead.
            mHandler.sendEmptyMessageDelayed(4, 2000);
        }
        else
        {
            mHandler.sendEmptyMessageDelayed(5, 2000);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mHandler != null)
        {
            mHandler.removeMessages(4);
            mHandler.removeMessages(5);
        }
    }

    private void queryBindDevice()
    {
        // The server is queried only with a network, an already bound device, a stored user and
        // auto-login on. The reply is stored in onServerSuccess.
        if (NetWorkUtils.checkNetWork(getActivity()) && AppUtils.hasBindDevice())
        {
            UserInfo userInfo = SharedPreferenceService.getUserInfo();
            if (userInfo != null && SharedPreferenceService.isAutoLogin())
            {
                mServerCall.getPairDevice("", userInfo.getRefUserId(), this);
            }
        }
    }

    private void gotoNextActivity()
    {
        Activity activity = getActivity();
        if (activity != null)
        {
            activity.startService(new Intent(activity, GlobalNewService.class));
            activity.startService(new Intent(activity, NotificationPushService.class));
        }

        // Order of checks: first use goes to the guide. Then a logged-in user goes to the main
        // screen if the bound device type is supported, otherwise to watch connection. Everyone
        // else goes to login.
        if (SharedPreferenceService.isFirstUseApp())
        {
            ActivityUtils.startActivity(this, GuideActivity.class);
        }
        else
        {
            if (SharedPreferenceService.isAutoLogin() && SharedPreferenceService.getUserInfo() != null)
            {
                if (AppUtils.hasBindDevice() && WatchDeviceFactory.isSupportDevice(SharedPreferenceService.getBindDeviceType()))
                {
                    ActivityUtils.startActivity(this, MainActivity.class);
                }
                else
                {
                    ActivityUtils.startActivity(this, ConnectWatchTypeActivity.class);
                }
            }
            else
            {
                ActivityUtils.startActivity(this, LoginActivity.class);
            }
        }
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse response)
    {
        super.onServerSuccess(requestType, response);
        // A reply that arrives after checkIsActivite turns false is not saved.
        if (!checkIsActivite())
        {
            return;
        }
        if (requestType == PVServerCallback.RequestType.GET_PAIR_DEVICE)
        {
            SharedPreferenceService.saveBindDeviceInfo(ServerUtils.getBindDeviceInfo(response));
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int resultCode, String errorMsg, int httpError)
    {
        super.onServerFail(requestType, resultCode, errorMsg, httpError);
    }

    @Override
    public void clickView(View v)
    {

    }
}
