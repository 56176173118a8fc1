package com.wf.sdk.utils.netutil;

import android.os.AsyncTask;

/**
 * 异步任务基类：doInBackground在子线程执行，onPreExecute/onPostExecute在主线程执行，
 * 因此必须在主线程创建并execute
 */
public abstract class WFMainTaskThreadAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
