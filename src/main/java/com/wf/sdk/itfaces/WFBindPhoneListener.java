/*
 * Single callback reporting, as a boolean, whether phone binding succeeded.
 */
package com.wf.sdk.itfaces;

public interface WFBindPhoneListener {
    void onBindResult(boolean result);
}
