package cn.selnorex.server.mode.device;

import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

/**
 * Weather answer, by location or by place id: forecast days (today first), current condition
 * and place.
 */
public class GetWeatherNet extends BaseResponse {

    public List<Forecast> forecast;
    public Condition condition;
    public Location location;
}
