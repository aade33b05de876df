package cn.selnorex.server.mode.Leard;

import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

/**
 * World board of a day, best first.
 */
public class QueryLeardWorldNet extends BaseResponse {

    private List<LeardWorldModel> details;

    public List<LeardWorldModel> getDetails() {
        return details;
    }
}
