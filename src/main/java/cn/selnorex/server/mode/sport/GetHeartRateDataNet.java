package cn.selnorex.server.mode.sport;

import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

/**
 * The heart-rate records of a range.
 */
public class GetHeartRateDataNet extends BaseResponse {

    public List<HeartRateSER> data;
}
