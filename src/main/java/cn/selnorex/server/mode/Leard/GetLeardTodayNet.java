package cn.selnorex.server.mode.Leard;

import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

/**
 * Friends board of a day, best first.
 */
public class GetLeardTodayNet extends BaseResponse {

    public List<LeardTodayModel> details;
}
