/*
 * Runs one account through PServer and RemoteStore against the AccountServer started by
 * StandInServerRule. Registering yields a token, and a track query answered with code 8079 arrives
 * as a value. Ageing the server's tokens then makes calls return a token error and RemoteStore
 * emit NetworkError. Stopping the server makes a login fail with PServer.NETWORK_ERROR. The steps
 * share the server's token state, so they have to run in this order.
 */
package cn.selnorex.presenter.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.selnorex.iting.utils.ServerUtils;
import cn.selnorex.presenter.exception.NetworkError;
import cn.selnorex.presenter.store.remote.RemoteStore;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.workout.GetWorkoutsDataNetNew;

import io.reactivex.observers.TestObserver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tokens and server failures through PServer and RemoteStore against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PServerAccountTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    private final PServer pServer = PServer.INSTANCE;

    @Test
    public void tokenExpiryNoDataAndDownServer() throws Exception {
        StandInServerRule.Answer login = server.call(cb ->
                pServer.register("cy@example.com", "secret1", 111, "", 0, "1990-01-01", 0, 0, 0, 0, cb));
        // Stores the token from the register answer so that the queries below are made as this
        // account.
        ServerUtils.updateAccessToken(login.response);

        // "No track" (8079) reaches RemoteStore's subscribers as an answer, other failures as a
        // NetworkError.
        TestObserver<GetWorkoutsDataNetNew> noTrack = new RemoteStore().getWorkoutsData("1", "0", 0).test();
        noTrack.awaitTerminalEvent();
        noTrack.assertValue(net -> net.code == 8079 && net.getGpsData() == null);

        // Ages the issued tokens by 7,200,000 ms, twice the 3,600,000 ms given to the
        // AccountServer constructor. After that, queryDDID fails with a code that
        // checkIsTokenError accepts.
        server.server.ageTokens(7200_000L);
        StandInServerRule.Answer expired = server.call(cb -> pServer.queryDDID(cb, "cy@example.com"));
        // checkIsTokenError takes a BaseResponse, so the failure code from the callback is wrapped
        // in one.
        BaseResponse answer = new BaseResponse();
        answer.code = expired.code;
        assertTrue(ServerUtils.checkIsTokenError(answer));
        TestObserver<GetWorkoutsDataNetNew> failed = new RemoteStore().getWorkoutsData("1", "0", 0).test();
        failed.awaitTerminalEvent();
        failed.assertError(NetworkError.class);

        // Once stopped, the server no longer answers, and PServer reports NETWORK_ERROR through
        // onFail.
        server.server.stop();
        assertEquals(PServer.NETWORK_ERROR, server.call(cb -> pServer.login("cy@example.com", "secret1", cb)).code);
    }
}
