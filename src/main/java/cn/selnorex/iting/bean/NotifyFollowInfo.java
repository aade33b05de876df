/*
 * Serializable push payload. The two ids, the account fields and the user name can only be read
 * through getters. iconUrl, memberId and the friend flag have setters and can be changed after the
 * object is created.
 */
package cn.selnorex.iting.bean;

import java.io.Serializable;

/**
 * 推送的“被关注”消息：friendId 为被关注的自己，ddId 为关注者
 */
public class NotifyFollowInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable across compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private long friendId;
    private long ddId;
    private String userAccount;
    private String accountId;
    private String userName;
    private String iconUrl;
    private long memberId;
    /**
     * False until setFriend is called.
     */
    private boolean friend;

    public long getFriendId() {
        return friendId;
    }

    public long getDdId() {
        return ddId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getUserName() {
        return userName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }
}
