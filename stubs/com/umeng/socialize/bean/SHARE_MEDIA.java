package com.umeng.socialize.bean;

/**
 * Stands in for Umeng social SDK's platform list (com.umeng.socialize, not served). Each platform
 * names the Android account type under which the phone keeps its signed-in user.
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm.account"),
    TWITTER("com.twitter.android.auth.login"),
    GOOGLEPLUS("com.google"),
    FACEBOOK("com.facebook.auth.login");

    private final String accountType;

    SHARE_MEDIA(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountType() {
        return accountType;
    }
}
