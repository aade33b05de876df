/*
 * Holds mutable static state for the photo time-calibration flow. Hour- and minute-hand readings
 * collect in hourList and minList, and proResult turns each list into one value by majority for
 * hourResult and minResult. This state is shared process-wide and is not cleared or synchronized
 * here. The class also empties the directory of saved pictures and wraps string and language
 * lookups.
 */
package cn.selnorex.iting.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.selnorex.presenter.util.LanguageUtil;

/**
 * 拍照校时用到的共享状态与小工具
 */
public class OtherUtils {

    /**
     * 每次识别出的时针、分针读数
     */
    public static final List<Integer> hourList = new ArrayList<>();
    public static final List<Integer> minList = new ArrayList<>();

    /**
     * 得出结果需要的读数个数
     */
    public static int checkCount = 3;

    /**
     * 最终的时针、分针读数
     */
    public static int hourResult;
    public static int minResult;

    /**
     * 校时过程中保存图片的目录
     */
    public static String reslutPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "iting" + File.separator + "calibration";

    /**
     * 删除目录中的文件（目录本身保留）
     */
    public static void clearDirectory(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are emptied first because File.delete fails on a non-empty
                // directory.
                clearDirectory(file.getAbsolutePath());
            }
            // The result of delete is ignored, so files that cannot be removed stay without
            // notice.
            file.delete();
        }
    }

    /**
     * 多次读数中出现次数过半的值；读数不一致（没有过半的值）时为 -1
     */
    public static int proResult(List<Integer> values) {
        if (values == null || values.isEmpty()) {
            return -1;
        }
        Map<Integer, Integer> counts = new HashMap<>();
        for (Integer value : values) {
            Integer count = counts.get(value);
            counts.put(value, count == null ? 1 : count + 1);
        }
        for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
            // Requires a strict majority: [5,5,7] gives 5, since 4 > 3, while [5,7] and [5,5,7,7]
            // give -1.
            if (entry.getValue() * 2 > values.size()) {
                return entry.getKey();
            }
        }
        return -1;
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * 界面语言是否为中文（与 LanguageUtil.isChina 相同）
     */
    public static boolean checkLanguageIsChinese() {
        return LanguageUtil.isChina();
    }
}
