/*
 * Turns byte counts into readable text and sums the bytes of a file or of every file under a
 * directory.
 */
package com.fenbenex.infinitefinance.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Description: 获取文件大小和转化单位的工具类<br>
 */
public class SizeUtils {
    // 转换文件大小
    public static String getDataSize(long size) {
        String dataSize;
        DecimalFormat formatter = new DecimalFormat("####.00");
        // Below 1024 the raw count is shown without decimals, e.g. 512 gives 512B; negative counts
        // also land here.
        if (size < 1024) {
            dataSize = size + "B";
        } else {
            // Each step divides by 1024 and keeps two decimals: 1536 gives 1.50KB, and 1048575,
            // just under 1024 KB, prints as 1024.00KB. Sizes of 1024 GB or more give size: error.
            float kbsize = size / 1024f;
            if (kbsize < 1024) {
                dataSize = formatter.format(kbsize) + "KB";
            } else {
                float mbsize = kbsize / 1024f;
                if (mbsize < 1024) {
                    dataSize = formatter.format(mbsize) + "MB";
                } else {
                    float gbsize = mbsize / 1024f;
                    if (gbsize < 1024) {
                        dataSize = formatter.format(gbsize) + "GB";
                    } else {
                        dataSize = "size: error";
                    }
                }
            }
        }
        return dataSize;
    }

    /**
     * Recurses into every child; a missing path counts 0 and a plain file its length.
     */
    public static long getDirSize(File dir) {
        long size = 0;
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                // listFiles() returns null when the directory cannot be read
                if (children != null) {
                    for (File file : children) {
                        size += getDirSize(file);
                    }
                }
            } else {
                size += dir.length();
            }
        } else {
            size = 0;
        }
        return size;
    }
}
