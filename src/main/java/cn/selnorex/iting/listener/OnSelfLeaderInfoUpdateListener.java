/*
 * Reports the user's own rank together with their LeardTodayModel record.
 */
package cn.selnorex.iting.listener;

import cn.selnorex.server.mode.Leard.LeardTodayModel;

public interface OnSelfLeaderInfoUpdateListener {
    void onSelfLeaderUpdate(int rank, LeardTodayModel leardTodayModel);
}
