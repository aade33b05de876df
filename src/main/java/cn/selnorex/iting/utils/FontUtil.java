/*
 * One shared enum instance loads fonts from assets once per path and keeps them in a map for the
 * life of the process. getTypeface is synchronized, so concurrent callers share the single map. A
 * font that fails to load falls back to Typeface.DEFAULT, and that fallback is cached too, so
 * loading is not retried.
 */
package cn.selnorex.iting.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

import cn.selnorex.presenter.util.LogUtil;

/**
 * assets 中字体的加载与缓存
 */
public enum FontUtil {
    INSTANCE;

    private static final String TAG = "FontUtil";
    /**
     * Keyed by asset path; entries are never removed.
     */
    private final Map<String, Typeface> mTypefaces = new HashMap<>();

    public synchronized Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = mTypefaces.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException e) {
                LogUtil.w(TAG, "font " + assetPath + " not found, using the default");
                typeface = Typeface.DEFAULT;
            }
            mTypefaces.put(assetPath, typeface);
        }
        return typeface;
    }
}
