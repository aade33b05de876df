package cn.selnorex.server.mode.account;

import cn.selnorex.server.mode.base.BaseResponse;

/**
 * Answer to every kind of login and to register: the account as the server keeps it, and the
 * access token the app sends with later calls.
 */
public class LoginNet extends BaseResponse {

    public long userInfoId;
    public long refUserId;
    public String accountId;
    public String userName;
    public String email;
    public int sex;
    public String birthday;
    public float height;
    public float weight;
    public int unitType;
    public String iconUrl;
    public String accessToken;
}
