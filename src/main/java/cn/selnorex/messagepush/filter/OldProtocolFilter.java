/*
 * Drops repeat notifications for devices on the old protocol by keeping a bounded queue of
 * recently passed add-or-update notifications and checking each new one against it. An add or
 * update that matches a cached entry on id, title and text is rejected; otherwise it is queued.
 * Any other notification removes every matching entry, so the same content can pass again later.
 * The public entry point is synchronized, so checks and queue changes on the shared queue do not
 * interleave.
 */
package cn.selnorex.messagepush.filter;

import android.content.Context;
import android.text.TextUtils;

import cn.selnorex.messagepushnew.impl.notification.filter.BaseFilter;
import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;

import com.orhanobut.logger.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Description:
 * 老协议专用,过滤相同内容的消息
 *
 */
public class OldProtocolFilter extends BaseFilter {

    /**
     * Cap on cached notifications; once it is reached, the oldest entry is evicted before a new
     * one is added.
     */
    private static final int MOST_CACHE_SIZE = 100;
    private Queue<NotificationMode> mPushedModeList = new LinkedList<>();

    public OldProtocolFilter() {
        super("old protocol filter");
    }


    /**
     * Returns false to reject a repeat and true to let the notification through.
     */
    @Override
    public synchronized boolean filter(Context context, NotificationMode mode) {

        if (mode.isAddOrUpdate()) { //只有通知是更新或添加状态时才对比内容
            for (NotificationMode modeModel : mPushedModeList) {
                if (isSameContent(mode, modeModel)) { //如果内容相同,就过滤掉
                    Logger.d("notification_pushfilter: same content =" + mode.getContent());
                    return false;
                }
            }
        }

        // A notification that passed the check is remembered so a later identical one is rejected;
        // a notification that is not an add or update clears matching entries instead.
        if (mode.isAddOrUpdate()) {
            addToCache(mode);
        } else {
            removeToCache(mode);
        }

        return true;

    }

    /**
     * 添加到缓存中,内容缓存数量固定
     */
    private void addToCache(NotificationMode mode) {
        // With 100 entries, poll drops the head (the oldest), the recursive call then sees 99 and
        // offers the new mode at the tail, so the size stays at 100.
        if (mPushedModeList.size() >= MOST_CACHE_SIZE) {
            mPushedModeList.poll();
            addToCache(mode);
        } else {
            mPushedModeList.offer(mode);
        }
    }

    private void removeToCache(NotificationMode mode) {
        Iterator<NotificationMode> iterator = mPushedModeList.iterator();
        while (iterator.hasNext()) {
            // Every entry matching the given mode is removed, not just the first.
            boolean isRemove = isSameContent(iterator.next(), mode);
            if (isRemove) {
                iterator.remove();
            }

        }
    }

    private boolean isSameContent(NotificationMode modeOld, NotificationMode modeNew) {
        boolean isIdSame = modeOld.getId().equals(modeNew.getId());
        String oldTitle = modeOld.getTitle();
        String newTitle = modeNew.getTitle();
        // Titles match when both are null or when they are equal by equals.
        boolean isTitleSame = (oldTitle == null && newTitle == null) || (oldTitle != null && oldTitle.equals(newTitle));

        // The text compared is the content, or the detail when the content is null or empty; e.g.
        // content "" with detail "Hi" matches content "Hi" when id and title also match.
        String oldContent = TextUtils.isEmpty(modeOld.getContent()) ? modeOld.getDetail() : modeOld.getContent();
        String newContent = TextUtils.isEmpty(modeNew.getContent()) ? modeNew.getDetail() : modeNew.getContent();
        boolean isContentSame = (oldContent == null && newContent == null) || (oldContent != null && oldContent.equals(newContent));


        if (isIdSame && isTitleSame && isContentSame) {
            return true;
        }
        return false;
    }
}
