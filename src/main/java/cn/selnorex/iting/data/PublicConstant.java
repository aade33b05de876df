/*
 * Supplies fixed strings for the app: one server key for weather and city lookups, and the
 * absolute paths of three image files kept in an iting folder on external storage. All of them are
 * read through static getters on the nested Companion class.
 */
package cn.selnorex.iting.data;

import android.os.Environment;

import java.io.File;

/**
 * 公共常量（文件路径、天气服务的 key），通过 PublicConstant.Companion 访问
 */
public class PublicConstant {

    public static final class Companion {

        private Companion() {
        }

        /**
         * 应用目录下的文件路径（目录不存在时先建好）
         */
        private static String appFile(String name) {
            File dir = new File(Environment.getExternalStorageDirectory(), "iting");
            if (!dir.exists()) {
                // This runs on every path getter call, so the folder already exists when a caller
                // writes the file.
                dir.mkdirs();
            }
            return new File(dir, name).getAbsolutePath();
        }

        /**
         * 天气与城市查询时交给服务器的 key
         */
        public static String getWEATHER_LIST_KEY() {
            return "weather_list";
        }

        /**
         * 自定义表盘（320x256）转换后的图片
         */
        public static String getPATH_CUSTOM_WATCH_FACE_320() {
            return appFile("custom_watch_face_320.bmp");
        }

        /**
         * L42A 第 8 个（自定义）表盘的预览图
         */
        public static String getPATH_CUSTOM_WATCH_FACE_L42AP_7() {
            return appFile("custom_watch_face_l42ap_7.png");
        }

        /**
         * 拍照/相册得到的表盘背景大图（临时文件）
         */
        public static String getPATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP() {
            return appFile("watch_face_take_photo_big_temp.bmp");
        }
    }
}
