/*
 * Abstract task base that only adds a Context field, for subclasses to use in their callbacks such
 * as showing a dialog from onPostExecute.
 */
package com.wf.sdk.utils.netutil;

import android.content.Context;

/**
 * 在子线程请求网络的异步任务，结果回到主线程（可在onPostExecute中弹框）
 */
public abstract class WFChildThreadAsyncTask<Params, Progress, Result> extends WFMainTaskThreadAsyncTask<Params, Progress, Result> {
    protected Context context;

    public WFChildThreadAsyncTask(Context context) {
        this.context = context;
    }
}
