/*
 * Gson fills accounts from the "accounts" key; it stays null when absent.
 */
package cn.selnorex.server.mode.Leard;

import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

/**
 * Users matching a search.
 */
public class QueryJoinNet extends BaseResponse {

    public List<JoinModel> accounts;
}
