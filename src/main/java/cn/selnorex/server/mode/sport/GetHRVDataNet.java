package cn.selnorex.server.mode.sport;

import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

/**
 * HRV records of an account and device in the asked range.
 */
public class GetHRVDataNet extends BaseResponse {

    public List<HRVServerData> data;
}
