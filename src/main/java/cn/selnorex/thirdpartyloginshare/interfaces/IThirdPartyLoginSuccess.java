package cn.selnorex.thirdpartyloginshare.interfaces;

/**
 * Answer of a Twitter or Google sign-in: the login type (ThirdPartLoginShareManager's numbering),
 * the token the account server checks, the account, and an extra value (Twitter: the token
 * secret; Google: the user id).
 */
public interface IThirdPartyLoginSuccess {

    void onLoginSuccess(int loginType, String oauthToken, String account, String extra);

    void onLoginFail();
}
