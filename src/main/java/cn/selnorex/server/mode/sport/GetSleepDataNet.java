package cn.selnorex.server.mode.sport;

import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

/**
 * Sleep sessions of an account and device in the asked range.
 */
public class GetSleepDataNet extends BaseResponse {

    public List<SleepSER> data;
}
