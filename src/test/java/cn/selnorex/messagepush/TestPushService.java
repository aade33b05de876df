package cn.selnorex.messagepush;

import cn.selnorex.presenter.PresenterAppContext;

/**
 * The push service as the app subclasses it, on the presenter's context.
 */
public class TestPushService extends MessagePushService {

    @Override
    protected MPContext getPresenterContext() {
        return PresenterAppContext.INSTANCE.getPowerContext();
    }

    @Override
    protected void onPushServiceConnected() {
    }

    @Override
    protected void onPushServiceDisConnected() {
    }
}
