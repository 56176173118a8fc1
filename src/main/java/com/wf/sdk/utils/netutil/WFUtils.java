/*
 * Wraps URLEncoder for UTF-8 form encoding, e.g. "a b&c" becomes "a+b%26c", and maps null to "".
 */
package com.wf.sdk.utils.netutil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WFUtils {
    /**
     * URL编码（UTF-8），null为""
     */
    public static String toURLEncoded(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
