package com.umeng.socialize;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for Umeng social SDK's entry point (com.umeng.socialize, not served): a sign-in
 * service over the phone's own accounts. {@code getPlatformInfo} answers the platform user kept by
 * the AccountManager under the platform's account type (name = account name; user data "uid",
 * "gender"; auth token "access_token"), or an error when the phone has no such account;
 * {@code deleteOauth} forgets the stand-in's own authorisation, which it never keeps (each
 * {@code getPlatformInfo} reads the phone's account anew): the phone's account and token stay.
 */
public class UMShareAPI {

    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;

    private static final String TOKEN_TYPE = "access_token";

    private static UMShareAPI sInstance;

    private final AccountManager accountManager;

    private UMShareAPI(Context context) {
        accountManager = AccountManager.get(context.getApplicationContext());
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI(context);
        }
        return sInstance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Account account = findAccount(platform);
        if (account == null) {
            listener.onError(platform, ACTION_GET_PROFILE,
                    new IllegalStateException("no " + platform + " account on this phone"));
            return;
        }
        Map<String, String> data = new HashMap<>();
        String uid = accountManager.getUserData(account, "uid");
        data.put("uid", uid != null ? uid : account.name);
        data.put("name", account.name);
        data.put("gender", accountManager.getUserData(account, "gender"));
        data.put("accessToken", accountManager.peekAuthToken(account, TOKEN_TYPE));
        listener.onComplete(platform, ACTION_GET_PROFILE, data);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
        }
    }

    /**
     * The platform apps answer in {@code getPlatformInfo} already; no activity of theirs is
     * started, so there is no result to take here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        synchronized (UMShareAPI.class) {
            sInstance = null;
        }
    }

    private Account findAccount(SHARE_MEDIA platform) {
        Account[] accounts = accountManager.getAccountsByType(platform.getAccountType());
        return accounts.length == 0 ? null : accounts[0];
    }
}
