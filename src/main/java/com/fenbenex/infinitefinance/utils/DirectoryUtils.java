/*
 * Gives the app's cache directory and deletes files recursively, e.g. for clearing the cache.
 */
package com.fenbenex.infinitefinance.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录
 */
public class DirectoryUtils {

    /**
     * 应用的缓存目录 (Volley、Picasso 的缓存都在这里), 设置页显示它的大小并可清除
     */
    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    /**
     * 删除文件; 目录则递归删除其中的全部内容. 传入的目录本身保留, 以便缓存继续写入
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error; then nothing inside is deleted.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Empties a child first, because File.delete removes a directory only when it
                    // is empty.
                    deleteFile(child);
                    // 子目录清空后连同目录一起删掉
                    child.delete();
                }
            }
        } else {
            file.delete();
        }
    }
}
