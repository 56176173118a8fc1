/*
 * Background task that posts one WFRequestBean and hands the parsed JSON response to
 * onPostExecute; the constructors only forward the dialog options to WFBaseAsyncTask.
 */
package com.wf.sdk.utils.netutil;

import android.content.Context;

import com.wf.sdk.obj.WFRequestBean;

/**
 * 提交WFRequestBean并返回服务端的JSON结果，网络异常时为null
 */
public class WFHttpAsyncTask<Result> extends WFBaseAsyncTask<WFRequestBean, Void, Result> {

    public WFHttpAsyncTask(Context context) {
        super(context);
    }

    public WFHttpAsyncTask(Context context, boolean showDialog, boolean cancelAble) {
        super(context, showDialog, cancelAble);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Result doInBackground(WFRequestBean... params) {
        // Only params[0] is sent; any further beans passed to execute are ignored.
        Result result = (Result) WFHttpPostUtil.doHttpPostReturnJsonObject(mContext, params[0]);
        // A task cancelled during the request returns null, and AsyncTask then calls onCancelled
        // instead of onPostExecute.
        return isCancelled() ? null : result;
    }
}
