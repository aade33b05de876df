/*
 * A like-tap callback overloaded for LeardTodayModel and LeardWorldModel entries; the argument's
 * static type decides which overload runs.
 */
package cn.selnorex.iting.listener;

import cn.selnorex.server.mode.Leard.LeardTodayModel;
import cn.selnorex.server.mode.Leard.LeardWorldModel;

public interface OnLeaderLikeClickListener {
    void onLikeClick(LeardTodayModel leardTodayModel);

    void onLikeClick(LeardWorldModel leardWorldModel);
}
