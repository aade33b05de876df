/*
 * File helpers for copying, renaming over an existing target, creating a directory only when
 * external storage is mounted, and hashing file contents as MD5 hex. Failures are logged or
 * printed and reported through return values such as false or null rather than thrown.
 */
package cn.selnorex.presenter.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileUtil {

    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * Copies only when oldPath exists; an existing newPath is truncated and overwritten.
     * Try-with-resources closes both streams even when a write fails.
     */
    public static void copyFile(String oldPath, String newPath) { 
        try {
            File file = new File(oldPath);
            if (file.exists()) {
                try (InputStream inputStream = new FileInputStream(oldPath);
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1024];
                    int byteRead = 0;
                    while ((byteRead = inputStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteRead);
                    }
                }
                LogUtil.i(TAG, "复制文件成功");
            } else {
                LogUtil.i(TAG, "旧文件不存在");
            }
        } catch (Exception e) { 
            System.out.println("复制单个文件操作出错"); 
            e.printStackTrace(); 
        } 

    }

    /**
     * The target is deleted first so the rename is not blocked by an existing file. Neither result
     * is checked, so a failed rename is silent.
     */
    public static void reName(File before, File newName) {
        if (newName.exists()) {
            newName.delete();
        }
        before.renameTo(newName);
    }

    /**
     * 创建文件夹目录
     * @param createDirectoryPath  文件目录
     */
    public static boolean createDirectory(String createDirectoryPath) {
        // Returns true only when external storage is mounted, the directory did not exist and
        // mkdirs succeeded. An existing directory returns false.
        boolean extDirPath = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (extDirPath) {
            File directory = new File(createDirectoryPath);
            if (!directory.exists()) {
                return directory.mkdirs();
            }
        }
        return false;
    }

    /**
     * Returns null for anything that is not a regular file and for any read or digest error.
     * Otherwise the file is hashed in 1024-byte chunks.
     */
    public static String getFileMD5(File file) {

        if (!file.isFile())

            return null;

        MessageDigest digest = null;

        FileInputStream in = null;

        byte buffer[] = new byte[1024];

        int len;

        try {

            digest = MessageDigest.getInstance("MD5");

            in = new FileInputStream(file);

            while ((len = in.read(buffer, 0, 1024)) != -1) {

                digest.update(buffer, 0, len);

            }

            in.close();

        } catch (Exception e) {

            e.printStackTrace();

            return null;

        } finally {

            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }

        }

        BigInteger bigInt = new BigInteger(1, digest.digest());

        // %032x pads leading zeros, so a digest whose first byte is 0x00 still yields 32 hex
        // characters.
        return String.format("%032x", bigInt);

    }

}
