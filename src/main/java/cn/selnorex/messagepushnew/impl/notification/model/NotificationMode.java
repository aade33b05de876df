/*
 * Mutable, serializable record of one parsed notification. It holds the composite id, post time,
 * package, title, content and detail texts, group key and summary flag, style template name,
 * progress flag, and whether it stands for an add/update or a removal. The parser fills it through
 * setters, and the task merger reads its group fields to reconcile pending tasks.
 */
package cn.selnorex.messagepushnew.impl.notification.model;

import java.io.Serializable;

public class NotificationMode implements Serializable {

    private static final long serialVersionUID = 1678171655008242975L;

    private String id;
    private long postTime;
    private String packageName;
    private String title;
    private String content;
    private String detail;
    private String groupKey;
    private boolean isGroupSummary;
    /**
     * Name of the notification's style template. The parser matches it by substring against style
     * names such as "BigTextStyle".
     */
    private String template;

    // true 表示当前条通知有进度，一般为更新中的 下载通知 有进度
    private boolean hasProgress;
    private boolean isAddOrUpdate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupSummary(boolean groupSummary) {
        isGroupSummary = groupSummary;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getTemplate() {
        return template;
    }

    public boolean isGroupSummary() {
        return isGroupSummary;
    }

    /**
     * Null and empty keys both count as having no group, which exempts the notification from group
     * merging.
     */
    public boolean hasGroupKey() {
        return groupKey != null && groupKey.length() > 0;
    }

    public void setHasProgress(boolean hasProgress) {
        this.hasProgress = hasProgress;
    }

    public boolean isHasProgress() {
        return hasProgress;
    }

    /**
     * Copies the displayed texts, time, package and group fields. It leaves id, template,
     * hasProgress and isAddOrUpdate unchanged, so the receiver keeps its identity and its
     * add/remove flag.
     */
    public void update(NotificationMode mode) {
        this.postTime = mode.getPostTime();
        this.packageName = mode.getPackageName();
        this.title = mode.getTitle();
        this.content = mode.getContent();
        this.detail = mode.getDetail();
        this.groupKey = mode.getGroupKey();
        this.isGroupSummary = mode.isGroupSummary();
    }

    /**
     * True when at least one of the three texts is non-null and non-empty; for example, title ""
     * with content "Hi" gives true.
     */
    public boolean hasContent() {
        return isNotEmpty(getTitle())
                || isNotEmpty(getContent())
                || isNotEmpty(getDetail());
    }

    /**
     * true: 表示通知新增或更新
     * false: 表示通知被移除
     */
    public void setAddOrUpdate(boolean addOrUpdate) {
        isAddOrUpdate = addOrUpdate;
    }

    public boolean isAddOrUpdate() {
        return isAddOrUpdate;
    }

    private boolean isNotEmpty(CharSequence cs) {
        return !(cs == null || cs.length() <= 0);
    }
}
