/*
 * Handles three broadcast actions by name. The global-service action launches the app's launcher
 * intent, the close action posts a close message on the default EventBus, and the follow action
 * opens LeaderUserDetailActivity in notify mode, copying the follow info from the incoming intent.
 * A missing or unknown action does nothing.
 */
package cn.selnorex.iting.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import cn.selnorex.iting.data.ConstData;
import cn.selnorex.iting.ui.activity.LeaderUserDetailActivity;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;

/**
 * Taps on the app's own notifications: the running-app notice opens the app, its stop button
 * closes the app, and a follow notice opens the follower's page.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Returns early on a null or empty action, because a switch on a null String would throw.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case ConstData.BroadCastAction.CLICK_GLOBAL_SERVICE_NOTIFICATION:
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launch != null) {
                    // NEW_TASK is needed to start an activity from a receiver's context.
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(launch);
                }
                break;
            case ConstData.BroadCastAction.CLOSE_FORGROUND_SERVICE:
                // The receiver closes nothing itself; the work is left to whatever subscribes to
                // this message.
                EventBus.getDefault().post(new UIModuleCallBackInfo(UIModuleCallBackInfo.MSG_TYPE_CLOSE_FOREGROUND_SERVER));
                break;
            case ConstData.BroadCastAction.CLICK_FOLLOW_FRIEND_NOTIFICATION:
                Intent detail = new Intent(context, LeaderUserDetailActivity.class);
                detail.putExtra(ConstData.IntentKey.LEADER_DETAIL_TYPE, ConstData.LeaderUserDetailType.NOTIFY);
                // The serializable extra is passed on as it is and may be null.
                detail.putExtra(ConstData.IntentKey.NOTIFY_FOLLOW_INFO,
                        intent.getSerializableExtra(ConstData.IntentKey.NOTIFY_FOLLOW_INFO));
                // SINGLE_TOP reuses the detail page when it is already on top instead of stacking
                // another copy.
                detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(detail);
                break;
            default:
                break;
        }
    }
}
