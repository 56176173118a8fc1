/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package com.wf.sdk.itfaces;

public interface WFRealNameAuthCallBack {
}
