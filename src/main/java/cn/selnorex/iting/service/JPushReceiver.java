/*
 * Handles JPush callbacks: registration stores the push id and announces it over EventBus, and a
 * custom message titled "new-friend-follow" becomes a system notification. The notification path
 * checks login and device binding and parses the JSON payload. It ignores follows addressed to
 * another account, then shows one notification per follower; tapping it sends a broadcast carrying
 * the parsed info.
 */
package cn.selnorex.iting.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.EventBusMsg;
import cn.selnorex.iting.bean.NotifyFollowInfo;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.presenter.util.LogUtil;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;

import java.util.Collection;
import java.util.HashMap;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class JPushReceiver extends JPushMessageReceiver {
    private static final String TAG = "JPushReceiver";
    /**
     * Maps a follower's account id to the notification id it was given, so a repeat follow from
     * the same account replaces its earlier notification instead of stacking; it lasts only as
     * long as this receiver instance.
     */
    private HashMap<String, Integer> mFollowFriendNotifyIds = new HashMap<>();
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        LogUtil.i(TAG, "收到自定义消息:" + customMessage);
        // Custom messages with any other title are only logged.
        if ("new-friend-follow".equals(customMessage.title)){
            LogUtil.i(TAG,"收到好友关注信息");
            notifyFollowFriend(context, customMessage);
        }
    }

    @Override
    public void onRegister(Context context, String s) {
        Log.i(TAG, "极光推送注册成功:" + s);
        // Stored before the event is posted, so a subscriber reading the preference sees the new
        // id.
        SharedPreferenceService.setPushRegisterId(s);
        EventBus.getDefault().post(new EventBusMsg(6, s));
    }


    //通知好友关注了你
    private void notifyFollowFriend(Context context, CustomMessage customMessage) {
        if (!SharedPreferenceService.isAutoLogin() || !AppUtils.hasBindDevice()) {
            LogUtil.i(TAG, "未绑定设备或未登录");
            return;
        }
        String message = customMessage.message;
        NotifyFollowInfo followInfo = new Gson().fromJson(message, NotifyFollowInfo.class);
        LogUtil.i(TAG,"好友关注信息: "+followInfo);
        String account = followInfo.getUserName();

        String userAccount = followInfo.getUserAccount();
        String accountId = followInfo.getAccountId();
        // userAccount must match the stored account id, while accountId is what keys the
        // notification id below.
        if (!userAccount.equals(SharedPreferenceService.getAccountId())){
            LogUtil.i(TAG,"被关注人与当前账号不一致");
            return;
        }
        SharedPreferenceService.setLeaderDDId(followInfo.getFriendId());

        Intent broadcastIntent = new Intent("click_follow_friend_notification");
        broadcastIntent.putExtra("notify_follow_info", followInfo);
        // The request code is the hash of the ddId text, so broadcasts for different ids get
        // separate PendingIntents, and FLAG_UPDATE_CURRENT refreshes the extras when the same code
        // is reused.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ("" + followInfo.getDdId()).hashCode(), broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Follow friend channel id")
                .setSmallIcon(R.mipmap.foreground_apk)
                .setContentTitle(context.getString(R.string.follow_notify_title))
                .setContentText(context.getString(R.string.follow_notify_content, account))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.gonosie_logo))
                .setContentIntent(pendingIntent);

        // set notification channel id, if api level is 26 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and up a notification needs an existing channel, and this id must equal
            // the one given to the builder; creating a channel that already exists does not reset
            // the user's importance choice.
            CharSequence name = "Follow friend";
            String description = "Follow friend type";
            final String NOTIFICATION_CHANNEL_ID = "Follow friend channel id";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        //每个关注者使用不同的id，防止通知相互替代
        Integer notifyId = null;
        if (mFollowFriendNotifyIds.size()>0){
            notifyId = mFollowFriendNotifyIds.get(accountId);
        }
        if (notifyId == null){
            Collection<Integer> notifyIds = mFollowFriendNotifyIds.values();
            // A new follower gets a random id from 0 to Integer.MAX_VALUE - 1, redrawn until it
            // differs from every id already in the map, so two followers never share a
            // notification slot.
            notifyId = new Random().nextInt(Integer.MAX_VALUE);
            if (notifyIds.size()>0){
                while (notifyIds.contains(notifyId)){
                    notifyId = new Random().nextInt(Integer.MAX_VALUE);
                }
            }
            mFollowFriendNotifyIds.put(accountId,notifyId);
        }
        // notificationId相同则被替换
        notificationManager.notify(notifyId, builder.build());
    }
}
