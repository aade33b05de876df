package cn.selnorex.iting.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

//微信登录、分享回调，此处没有自己进行处理
public class WXEntryActivity extends WXCallbackActivity {
}
