/*
 * Connects the SMS push pipeline to the device presenter. The constructor builds an SmsManager
 * from the context's Android context. setup prepares it, stores the presenter and registers it
 * with a MessagePushManager along with a callback. For each SmsPushTask, that callback sends the
 * task's address, body and timestamp through MessagePushPresenter.sendSMS. It then reports the
 * outcome to the MessagePushResultDispose that setup returned. setup must run before any task
 * arrives, because the presenter and dispose fields are assigned only there.
 */
package cn.selnorex.messagepush.manager;

import cn.selnorex.architecture.listener.BaseDataListener;
import cn.selnorex.messagepush.MPContext;
import cn.selnorex.messagepush.repository.MessagePushPresenter;
import cn.selnorex.messagepushnew.MessagePushManager;
import cn.selnorex.messagepushnew.core.MessagePushResultDispose;
import cn.selnorex.messagepushnew.impl.sms.SmsManager;
import cn.selnorex.messagepushnew.impl.sms.SmsPushTask;

public class AppSmsManager {
    private static final String TAG_SMS_PUSH = "sms_push";
    private SmsManager mSmsManager;
    private MessagePushResultDispose<SmsPushTask> mDispose;
    private MessagePushPresenter mPresenter;
    private MPContext mPowerContext;

    public AppSmsManager(MPContext mpContext) {
        mPowerContext = mpContext;
        mSmsManager = new SmsManager(mpContext.getContext());
    }

    public void setup(MessagePushManager manager, MessagePushPresenter presenter) {
        mSmsManager.setup();
        mPresenter = presenter;
        mDispose = manager.setupSmsPush(mPowerContext.getContext(), mSmsManager,
                smsPushTask -> executeMessagePushTask(smsPushTask));
    }

    public void release() {
        mSmsManager.release();
    }

    /**
     * The task is passed to setResult as the key, so each task gets exactly one result, from
     * whichever listener callback fires.
     */
    private void executeMessagePushTask(SmsPushTask smsPushTask) {
        mPresenter.sendSMS(smsPushTask.getAddress(), smsPushTask.getBody(), smsPushTask.getSendTimeStamp(), new BaseDataListener<Object>() {
            @Override
            public void onComplete() {
                super.onComplete();
                mDispose.setResult(smsPushTask, true, null);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the reported success flag is the inverse of the device's bind state.
                // For example, an unbound device reports true together with the error message.
                final boolean isBind = mPowerContext.getBlueToothDevice().isBind();
                mDispose.setResult(smsPushTask, !isBind, e.getMessage());
            }
        });
    }
}
