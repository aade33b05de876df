/*
 * Classifies text by the characters it contains and turns the device locale into a short language
 * code, swapping in the country code for Hong Kong, Taiwan and Macau. getLanguage reads the locale
 * from the app context's resource configuration, and isChina and isEnglishCountry both build on
 * its result.
 */
package cn.selnorex.presenter.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import cn.selnorex.presenter.PresenterAppContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LanguageUtil {

    private static final Pattern PATTERN_HAS_ENGLISH = Pattern.compile("[a-zA-Z]+");
    /**
     * Matches any character outside 0x00–0xff, so Japanese, Cyrillic or symbols such as "€" also
     * count as Chinese.
     */
    private static final Pattern PATTERN_HAS_CHINESE = Pattern.compile("[^\\x00-\\xff]+");

    /**
     * 是否有英文
     */
    public static boolean hasEnglish(String str) {
        Matcher m = PATTERN_HAS_ENGLISH.matcher(str);
        // find succeeds on a match anywhere in the string, so "123abc" returns true.
        return m.find();
    }

    /**
     * 是否有汉字
     */
    public static boolean hasChinese(String str) {
        Matcher m = PATTERN_HAS_CHINESE.matcher(str);
        return m.find();
    }

    /**
     * 获取语言
     */
    public static String getLanguage() {
        Resources resources = PresenterAppContext.INSTANCE.getContext().getResources();
        Configuration cf = resources.getConfiguration();
        // 系统语言
        String language = cf.locale.getLanguage();
        String country = cf.locale.getCountry().toLowerCase();
        // For a zh_TW locale this returns "tw" rather than "zh", letting callers tell these
        // regions apart.
        if (country.equals("hk") || country.equals("tw") || country.equals("mo")) {
            language = country;
        }
        return language;
    }

    /**
     * 是否是中国
     */
    public static boolean isChina() {
        String language = getLanguage();
        if (!TextUtils.isEmpty(language)) {
            // Any "zh" locale outside those three regions, such as zh_CN, reaches here as "zh".
            return language.equals("zh") || language.equals("hk") || language.equals("tw") || language.equals("mo");
        }
        return false;
    }

    /**
     * 是否是英文
     */
    public static boolean isEnglishCountry() {
        String language = getLanguage();
        if (!TextUtils.isEmpty(language)) {
            return language.equals("en");
        } else {
            return false;
        }
    }
}
