package cn.selnorex.messagepush;

/**
 * The push service as an app subclasses it, on the test's watch.
 */
public class TestPushService extends MessagePushService {
    static FakeWatch watch;

    @Override
    protected MPContext getPresenterContext() {
        return watch;
    }

    @Override
    protected void onPushServiceConnected() {
    }

    @Override
    protected void onPushServiceDisConnected() {
    }
}
