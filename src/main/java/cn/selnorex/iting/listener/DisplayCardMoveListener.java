/*
 * Callback carrying a list of integer positions, reported through onMoved.
 */
package cn.selnorex.iting.listener;

import java.util.List;

public interface DisplayCardMoveListener {
    void onMoved(List<Integer> position);
}
