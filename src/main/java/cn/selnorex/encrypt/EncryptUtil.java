package cn.selnorex.encrypt;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.selnorex.presenter.util.LogUtil;

/**
 * Registration (licence) check of the hand-calibration SDK. An app is registered when its
 * manifest carries, as meta-data {@code SELNOREX_DYNAMIC_TIME_KEY}, the key the maker issued for
 * its package. Issued keys are known to the maker only: this build holds no record of them, so
 * every key is refused and the SDK stays unregistered.
 */
public enum EncryptUtil {

    INSTANCE;

    private static final String TAG = "EncryptUtil";
    private static final String KEY_NAME = "SELNOREX_DYNAMIC_TIME_KEY";

    private boolean isRegistered = false;

    public void checkIsRegistered(Context context) {
        isRegistered = false;
        String key = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                key = info.metaData.getString(KEY_NAME);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        if (key == null) {
            LogUtil.w(TAG, "no registration key for " + context.getPackageName());
            return;
        }
        isRegistered = isIssued(context.getPackageName(), key);
        LogUtil.i(TAG, "registered: " + isRegistered);
    }

    public boolean getIsRegistered() {
        return isRegistered;
    }

    /**
     * Whether the maker issued {@code key} for {@code packageName}; without the maker's record of
     * issued keys no key can be confirmed.
     */
    private boolean isIssued(String packageName, String key) {
        return false;
    }
}
