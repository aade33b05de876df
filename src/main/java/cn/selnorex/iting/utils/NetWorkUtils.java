/*
 * Checks connectivity through CommonUtil.checkNetWork and optionally shows a short toast when
 * there is none. showNetWorkTip is the variant with the standard no-network message. Each returns
 * the availability, so callers can stop early.
 */
package cn.selnorex.iting.utils;

import android.content.Context;
import android.widget.Toast;

import cn.selnorex.iting.R;
import cn.selnorex.presenter.util.CommonUtil;

/**
 * 网络状态
 */
public class NetWorkUtils {

    /**
     * 网络是否可用（与 CommonUtil.checkNetWork 相同）
     */
    public static boolean checkNetWork(Context context) {
        return CommonUtil.checkNetWork(context);
    }

    /**
     * 网络是否可用，不可用时提示 tipRes
     */
    public static boolean checkNetWork(Context context, int tipRes) {
        boolean connected = checkNetWork(context);
        if (!connected) {
            // tipRes is a string resource id, shown only when there is no connection.
            Toast.makeText(context, tipRes, Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

    /**
     * 网络是否可用，不可用时提示没有网络
     */
    public static boolean showNetWorkTip(Context context) {
        return checkNetWork(context, R.string.s_net_unconnect);
    }
}
