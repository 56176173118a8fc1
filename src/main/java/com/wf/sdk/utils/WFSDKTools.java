/*
 * Reads a bundled text file fully into a UTF-8 string, either from the class path under META-INF
 * or from the app's assets. Both entry points feed the shared readText, which always closes the
 * stream, even when the read fails.
 */
package com.wf.sdk.utils;

import android.content.Context;

import com.wf.sdk.utils.fileutil.WFCloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取打包在META-INF或assets下的配置文件，文件不存在时返回null
 */
public class WFSDKTools {
    public static String get_META_INF_Configs(Context context, String fileName) {
        // Resolved through the class loader, so the file must be packaged under the APK's
        // META-INF; a missing file gives null without any read.
        InputStream in = WFSDKTools.class.getClassLoader().getResourceAsStream("META-INF/" + fileName);
        return in == null ? null : readText(in);
    }

    public static String getAssetConfigs(Context context, String fileName) {
        try {
            // AssetManager.open throws IOException for a missing file, which is logged and turned
            // into null.
            return readText(context.getAssets().open(fileName));
        } catch (IOException e) {
            WFLogUtil.iT("WFSDKTools", "no asset " + fileName);
            return null;
        }
    }

    private static String readText(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int size;
            while ((size = in.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
            // Bytes are collected first and decoded once, so a multi-byte character split across
            // two 1024-byte reads is not corrupted.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            WFCloseUtils.close(in);
        }
    }
}
