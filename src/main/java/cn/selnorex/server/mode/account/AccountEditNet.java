package cn.selnorex.server.mode.account;

import cn.selnorex.server.mode.base.BaseResponse;

/**
 * Answer to a profile edit: the icon path of the uploaded avatar (relative to ServerVal.host),
 * empty when no avatar was sent.
 */
public class AccountEditNet extends BaseResponse {

    public String iconurl;

    public String getIconurl() {
        return iconurl;
    }
}
