package cn.selnorex.iting.twitterapi;

import com.umeng.socialize.handler.UMTwitterReceiver;

/**
 *<ul>
 *<li>Description: 推特分享回调</li>
 *</ul>
 */
public class TwitterShareReceiver extends UMTwitterReceiver
{
}
