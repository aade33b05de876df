package cn.selnorex.server.mode.Leard;

import cn.selnorex.server.mode.base.BaseResponse;

/**
 * Medals of a member: how many of each kind, the date ("yyyy-MM-dd") of the last one of each
 * kind, and the total.
 */
public class QueryTotalMedalNet extends BaseResponse {

    public int total;
    public int diamondSum;
    public int goldSum;
    public int silverSum;
    public int bronzeSum;
    public String diamondDate;
    public String goldDate;
    public String silverDate;
    public String bronzeDate;
}
