package cn.selnorex.server.mode.Leard;

import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

/**
 * Likes a member received on a day.
 */
public class QueryLeaderBoardPraiseNet extends BaseResponse {

    private List<QueryLeardPraiseModel> praiseList;

    public List<QueryLeardPraiseModel> getPraiseList() {
        return praiseList;
    }
}
