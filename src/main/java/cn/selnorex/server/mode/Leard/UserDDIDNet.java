package cn.selnorex.server.mode.Leard;

import cn.selnorex.server.mode.base.BaseResponse;

/**
 * The leaderboard id (dd id) of an account.
 */
public class UserDDIDNet extends BaseResponse {

    public long ddId;
}
