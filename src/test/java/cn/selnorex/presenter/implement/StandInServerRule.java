/*
 * JUnit rule that, before each test, initialises shared preferences and LitePal on the Robolectric
 * application, starts an AccountServer on port 0 with the folder stubs/server-data, and points
 * ServerVal.host at it. It stops the server after the test. call hands a fresh Answer to one
 * PServer call, then pumps the main looper until a callback arrives or ten seconds pass.
 */
package cn.selnorex.presenter.implement;

import static org.junit.Assert.assertTrue;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.server.ServerVal;
import cn.selnorex.server.mode.base.BaseResponse;

import java.io.File;

import org.junit.rules.ExternalResource;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.AccountServer;

/**
 * Starts the stand-in account server on a free loopback port, points ServerVal.host at it and
 * waits for PServer's answers on the main looper.
 */
public class StandInServerRule extends ExternalResource {

    /** One answer of a PServer call: the response, or the failure code. */
    public static class Answer implements PVServerCallback {
        public BaseResponse response;
        public RequestType type;
        /**
         * Stays -1 until a callback arrives: success sets it to 0 and onFail sets the error code.
         */
        public int code = -1;
        /**
         * Set by all three callbacks; call polls it to know the request has ended.
         */
        boolean done;

        @Override
        public void onSuccess(RequestType type) {
            // A success without a body is recorded with a null response.
            onSuccess(null, type);
        }

        @Override
        public void onSuccess(BaseResponse response, RequestType type) {
            this.response = response;
            this.type = type;
            code = 0;
            done = true;
        }

        @Override
        public void onFail(RequestType type, int errorCode, String message) {
            this.type = type;
            code = errorCode;
            done = true;
        }
    }

    public interface Call {
        void run(PVServerCallback callback);
    }

    public AccountServer server;

    @Override
    protected void before() throws Exception {
        SharedPreferenceService.init(RuntimeEnvironment.getApplication());
        LitePal.initialize(RuntimeEnvironment.getApplication());
        // Port 0 leaves the choice of port to the system.
        server = new AccountServer(0, new File("stubs/server-data"), 3600_000L);
        server.start();
        // Read after start, so the host names the port the server actually bound.
        ServerVal.host = server.getHost();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public Answer call(Call call) throws InterruptedException {
        Answer answer = new Answer();
        call.run(answer);
        // The ten-second limit is real time. Idling the main looper runs any callbacks posted to
        // it, and the short sleep gives the request time to progress between rounds.
        long end = System.currentTimeMillis() + 10_000;
        while (!answer.done && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        // Fails the test with "no answer" if no callback ran within the limit.
        assertTrue("no answer", answer.done);
        return answer;
    }
}
