package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stands in for Umeng social SDK's WeChat callback activity (com.umeng.socialize, not served).
 * WeChat opens it with its answer; the stand-in's sign-in needs no answer from the WeChat app
 * (see UMShareAPI), so it logs the call and closes.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("WXCallbackActivity", "wechat callback: " + getIntent());
        finish();
    }
}
