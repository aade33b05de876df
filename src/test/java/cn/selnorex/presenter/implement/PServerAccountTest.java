package cn.selnorex.presenter.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.iting.utils.ServerUtils;
import cn.selnorex.presenter.exception.NetworkError;
import cn.selnorex.presenter.interfaces.PVServerCallback.RequestType;
import cn.selnorex.presenter.store.remote.RemoteStore;
import cn.selnorex.server.mode.account.LoginNet;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.workout.GetWorkoutsDataNetNew;

import io.reactivex.observers.TestObserver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Accounts and tokens through PServer against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PServerAccountTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    private final PServer pServer = PServer.INSTANCE;

    @Test
    public void registerThenLogIn() throws Exception {
        StandInServerRule.Answer registered = server.call(cb ->
                pServer.register("ann@example.com", "secret1", 111, "", 0, "1990-01-01", 0, 0, 0, 0, cb));
        assertEquals(RequestType.REGISTER, registered.type);
        assertEquals(0, registered.code);

        StandInServerRule.Answer login = server.call(cb -> pServer.login("Ann@example.com", "secret1", cb));
        assertEquals(RequestType.LOGIN, login.type);
        LoginNet net = (LoginNet) login.response;
        assertEquals(((LoginNet) registered.response).userInfoId, net.userInfoId);
        UserInfo user = new UserInfo();
        ServerUtils.updateUserInfo(net, user);
        assertEquals("ann@example.com", user.getAccountId());
        assertEquals(false, ServerUtils.isUserInfoFull(net));

        // The token saved from the login opens the calls that need one.
        ServerUtils.updateAccessToken(net);
        assertEquals(0, server.call(cb -> pServer.queryDDID(cb, "ann@example.com")).code);

        assertEquals(8002, server.call(cb ->
                pServer.register("ann@example.com", "x12345", 111, "", 0, "1990-01-01", 0, 0, 0, 0, cb)).code);
        assertEquals(8032, server.call(cb ->
                pServer.register("ann.example.com", "x12345", 111, "", 0, "1990-01-01", 0, 0, 0, 0, cb)).code);
    }

    @Test
    public void wrongPasswordAndUnknownAccountGiveTheirCodes() throws Exception {
        server.call(cb -> pServer.register("bob@example.com", "secret1", 111, "", 0, "1990-01-01", 0, 0, 0, 0, cb));

        assertEquals(2018, server.call(cb -> pServer.login("bob@example.com", "wrong", cb)).code);
        assertEquals(8003, server.call(cb -> pServer.login("nobody@example.com", "secret1", cb)).code);
        assertEquals(8003, server.call(cb -> pServer.forgetPassword("nobody@example.com", 111, cb)).code);
    }

    @Test
    public void tokenExpiryNoDataAndDownServer() throws Exception {
        StandInServerRule.Answer login = server.call(cb ->
                pServer.register("cy@example.com", "secret1", 111, "", 0, "1990-01-01", 0, 0, 0, 0, cb));
        ServerUtils.updateAccessToken(login.response);

        // "No track" (8079) reaches RemoteStore's subscribers as an answer, other failures as a
        // NetworkError with the server's code.
        TestObserver<GetWorkoutsDataNetNew> noTrack = new RemoteStore().getWorkoutsData("1", "0", 0).test();
        noTrack.awaitTerminalEvent();
        noTrack.assertValue(net -> net.code == 8079 && net.getGpsData() == null);

        server.server.ageTokens(7200_000L);
        StandInServerRule.Answer expired = server.call(cb -> pServer.queryDDID(cb, "cy@example.com"));
        BaseResponse answer = new BaseResponse();
        answer.code = expired.code;
        assertTrue(ServerUtils.checkIsTokenError(answer));
        TestObserver<GetWorkoutsDataNetNew> failed = new RemoteStore().getWorkoutsData("1", "0", 0).test();
        failed.awaitTerminalEvent();
        failed.assertError(e -> e instanceof NetworkError && ((NetworkError) e).getCode() == ServerUtils.TOKEN_ERROR);

        server.server.stop();
        assertEquals(PServer.NETWORK_ERROR, server.call(cb -> pServer.login("cy@example.com", "secret1", cb)).code);
    }
}
