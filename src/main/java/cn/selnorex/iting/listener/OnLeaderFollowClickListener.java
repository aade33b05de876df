/*
 * A follow-tap callback carrying the JoinModel of the chosen entry.
 */
package cn.selnorex.iting.listener;

import cn.selnorex.server.mode.Leard.JoinModel;

public interface OnLeaderFollowClickListener {
    void onFollowClick(JoinModel joinModel);
}
