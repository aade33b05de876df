/*
 * Gson fills placeList from the "placeList" key; it stays null when absent.
 */
package cn.selnorex.server.mode.device;

import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

/**
 * Cities matching a search.
 */
public class GetCityListNet extends BaseResponse {

    public List<CitySER> placeList;
}
