package com.velnetra.app.ui.utils;

import android.content.Context;
import android.os.Environment;

import com.velnetra.app.ui.AppContext;

import java.io.File;

/**
 * File and storage helpers.
 */
public class FileUtils {

    /**
     * SD卡是否可用
     */
    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 存储根目录：SD卡可用时为SD卡根目录，否则为应用的文件目录
     */
    public static File getRootPath() {
        if (isSdcardExist()) {
            return Environment.getExternalStorageDirectory();
        }
        return AppContext.getInstance().getFilesDir();
    }

    /**
     * 缓存目录：SD卡上的应用缓存目录，不可用时为内部缓存目录
     */
    public static String getCachePath(Context context) {
        File dir = null;
        if (isSdcardExist()) {
            dir = context.getExternalCacheDir();
        }
        // getExternalCacheDir() can return null even when storage reports mounted, so the internal
        // cache directory is the fallback.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 创建目录（含上级目录）
     */
    public static void initDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 删除目录下的所有文件和子目录，保留该目录
     */
    public static void delAllFile(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        // listFiles() gives null when the path is missing, is not a directory or cannot be read;
        // there is then nothing to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A subdirectory is emptied first because File.delete() removes only empty
            // directories.
            if (file.isDirectory()) {
                delAllFile(file.getAbsolutePath());
            }
            file.delete();
        }
    }
}
