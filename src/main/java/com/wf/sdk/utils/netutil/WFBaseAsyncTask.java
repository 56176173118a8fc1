/*
 * Base class that adds an optional progress dialog around a task run by WFMainTaskThreadAsyncTask.
 * If showDialog was set, onPreExecute shows the dialog and links cancelling it to cancel(true) on
 * the task. onPostExecute dismisses the dialog. Subclasses override doInBackground and must call
 * super.onPostExecute so the dialog is closed.
 */
package com.wf.sdk.utils.netutil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 封装后的异步加载基类，可选显示加载对话框，
 * 对话框可设置是否允许用户取消，取消时会取消当前异步任务。
 *
 */
public class WFBaseAsyncTask<Params, Progress, Result> extends WFMainTaskThreadAsyncTask<Params, Progress, Result> {
    private static final String TAG = WFBaseAsyncTask.class.getSimpleName();
    protected Context mContext;
    // 加载对话框是否能被用户取消
    private boolean mCancelAble = false;
    // 异步等待对话框
    protected ProgressDialog mProgressDialog;
    // 是否显示加载对话框
    private boolean showDialog = false;

    /**
     * 构造方法1，不显示加载对话框
     *
     * @param context 上下文
     */
    public WFBaseAsyncTask(Context context) {
        mContext = context;
    }

    /**
     * 构造方法2
     *
     * @param context    上下文
     * @param showDialog 异步加载时，是否需要显示加载对话框
     * @param cancelAble 加载对话框是否能被用户取消
     */
    public WFBaseAsyncTask(Context context, boolean showDialog, boolean cancelAble) {
        mContext = context;
        this.showDialog = showDialog;
        this.mCancelAble = cancelAble;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showDialog) {
            // The dialog is shown with mContext, so that context must be able to host a dialog
            // window.
            mProgressDialog = ProgressDialog.show(mContext, null, "加载中...");
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // 对话框被取消时取消异步任务
                    WFBaseAsyncTask.this.cancel(true);
                }
            });
            // The cancel listener fires only when the dialog is cancelable; with cancelAble false,
            // the user cannot cancel the task from the dialog.
            mProgressDialog.setCancelable(mCancelAble);
        }
    }

    @Override
    protected Result doInBackground(Params... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // mProgressDialog stays null when showDialog is false, so the dialog is dismissed only if
        // it was created and is still showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * 设置加载对话框是否能被用户取消
     */
    public void setCancelAble(boolean cancelable) {
        // Affects only dialogs created afterwards, because setCancelable is applied in
        // onPreExecute.
        this.mCancelAble = cancelable;
    }
    
}
