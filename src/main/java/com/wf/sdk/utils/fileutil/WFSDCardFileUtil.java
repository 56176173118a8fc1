package com.wf.sdk.utils.fileutil;

import android.os.Environment;

import java.io.File;

/**
 *  sd 卡有关工具
 *
 */
public class WFSDCardFileUtil {

    /**
     * sd卡是否存在
     *
     * @return true 存在 ，false 不存在
     */
    public static boolean isSdCardExist() {
        // Only the fully mounted state counts; a read-only mount reports a different state and
        // gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 判断文件在SD卡里是否存在
     *
     * @param fileName 文件名
     * @return 存在true，不存在false
     */
    public static boolean isFileExitInSdCard(String fileName) {
        // fileName is resolved against the external storage root, e.g. "a/b.txt" becomes
        // <root>/a/b.txt. A directory with that name also counts as existing.
        return new File(Environment.getExternalStorageDirectory(), fileName).exists();
    }
}
