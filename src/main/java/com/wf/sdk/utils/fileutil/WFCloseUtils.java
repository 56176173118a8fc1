/*
 * Closes any Closeable without throwing, so it can sit in finally blocks after reads that may
 * already have failed or never opened.
 */
package com.wf.sdk.utils.fileutil;

import java.io.Closeable;
import java.io.IOException;

/**
 * 关闭流，忽略null及关闭异常
 */
public class WFCloseUtils {
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
