package cn.selnorex.server.mode.sport;

import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

/**
 * Sport records of an account and device in the asked range.
 */
public class GetSportDataNet extends BaseResponse {

    public List<SportSER> data;
}
