package cn.selnorex.server.mode.Leard;

import cn.selnorex.server.mode.base.BaseResponse;

/**
 * Answer to a follow: the id of the new follow relation.
 */
public class FollowFriendNet extends BaseResponse {

    public long memberId;
}
