package cn.selnorex.messagepushnew.impl.call;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.selnorex.messagepushnew.core.MessagePushMerger;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * An incoming call not yet on the watch is dropped once the phone no longer rings, and of several
 * pending missed calls only the last is kept (the count is read from the call log when it is
 * sent).
 */
public class PhoneCallTaskMerger implements MessagePushMerger<PhoneCallPushTask> {
    private Context mContext;

    public PhoneCallTaskMerger(Context context) {
        mContext = context;
    }

    @Override
    public void mergeMessageTask(Queue<PhoneCallPushTask> taskQueue) {
        boolean ringing = isRinging();
        List<PhoneCallPushTask> localQueue = new ArrayList<>();
        PhoneCallPushTask lastMissed = null;
        for (PhoneCallPushTask task : taskQueue) {
            if (task.isIncomeCall() && !ringing) {
                continue;
            }
            if (task.isMissedCall()) {
                if (lastMissed != null) {
                    localQueue.remove(lastMissed);
                }
                lastMissed = task;
            }
            localQueue.add(task);
        }
        taskQueue.clear();
        taskQueue.addAll(localQueue);
    }

    private boolean isRinging() {
        try {
            TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getCallState() == TelephonyManager.CALL_STATE_RINGING;
        } catch (SecurityException e) {
            // Without the state the incoming calls are all kept.
            return true;
        }
    }
}
