/*
 * Runs one request as a PriorityAsyncTask. onPreExecute tells the callback the request has
 * started. doInBackground connects and copies the body in 4 KB chunks into memory or a file,
 * publishing progress as it goes. onPostExecute or onCancelled then report the outcome. On failure
 * doInBackground returns null after storing error and errorMsg, and onPostExecute reads those
 * fields later, so they carry the failure from the worker to the callback.
 */
package com.baidu.commonx.base.http;

import com.baidu.commonx.base.exception.HttpException;
import com.baidu.commonx.base.http.callback.RequestCallBack;
import com.baidu.commonx.base.http.client.HttpRequest;
import com.baidu.commonx.base.task.PriorityAsyncTask;
import com.baidu.commonx.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 一次异步请求的执行者，可查询状态和取消。target 为null时结果是响应文本，否则把响应写入该文件并以文件为结果。
 */
public class HttpHandler<T> extends PriorityAsyncTask<Object, Long, ResponseInfo<T>> {

    /**
     * 请求状态，value() 不大于 LOADING 时还可以取消
     */
    public enum State {
        /**
         * Ordered by value, so value() of 2 or less covers the states in which the request is
         * still in flight.
         */
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private final HttpRequest request;
    private final RequestParams params;
    private final String target;
    private final RequestCallBack<T> callBack;
    /**
     * volatile because it is written by both the worker and the main thread, and may be read from
     * any thread through getState.
     */
    private volatile State state = State.WAITING;
    private HttpException error;
    private String errorMsg;

    public HttpHandler(HttpRequest request, RequestParams params, String target, RequestCallBack<T> callBack) {
        this.request = request;
        this.params = params;
        this.target = target;
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    @Override
    protected void onPreExecute() {
        if (callBack != null) {
            callBack.onStart();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ResponseInfo<T> doInBackground(Object... objects) {
        // Marks the request as started once the worker begins, before any connection is made.
        state = State.STARTED;
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = request.execute(params);
            int code = conn.getResponseCode();
            // Any status of 300 or more counts as failure. For example, a 404 stores the reason
            // phrase in errorMsg and "404 " plus that phrase as the exception message. The finally
            // block still disconnects.
            if (code >= 300) {
                errorMsg = conn.getResponseMessage();
                error = new HttpException(code + " " + errorMsg);
                return null;
            }
            // This is -1 when the server sends no length, and that value is passed unchanged to
            // the progress updates and to ResponseInfo.
            long total = conn.getContentLength();
            state = State.LOADING;
            in = conn.getInputStream();
            if (target == null) {
                out = new ByteArrayOutputStream();
            } else {
                File file = new File(target);
                // A bare file name has no parent, so directories are created only when the path
                // includes them.
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                out = new FileOutputStream(file);
            }
            byte[] buffer = new byte[4096];
            long current = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Checked once per chunk, so a cancel stops the copy within one more 4 KB read.
                // Returning null ends the task, and the finally block closes the streams and the
                // connection.
                if (isCancelled()) {
                    return null;
                }
                out.write(buffer, 0, len);
                current += len;
                // Sends total and then current, which onProgressUpdate reads as values[0] and
                // values[1].
                publishProgress(total, current);
            }
            // The cast to T is unchecked: callers must use String as T when the target is null,
            // and File when a path is given.
            Object result = target == null ? ((ByteArrayOutputStream) out).toString("UTF-8") : new File(target);
            return new ResponseInfo<T>((T) result, code, total);
        } catch (Throwable e) {
            errorMsg = e.getMessage();
            error = new HttpException(e.toString());
            return null;
        } finally {
            // Cleanup runs on every path, including the early returns for an error status and for
            // cancellation.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (callBack != null) {
            // Every update passes false as the third argument.
            callBack.onLoading(values[0], values[1], false);
        }
    }

    @Override
    protected void onPostExecute(ResponseInfo<T> responseInfo) {
        // state is set before the callback runs, so a getState call inside the callback already
        // reports the outcome.
        state = responseInfo != null ? State.SUCCESS : State.FAILURE;
        if (callBack == null) {
            return;
        }
        if (responseInfo != null) {
            callBack.onSuccess(responseInfo);
        } else {
            callBack.onFailure(error, errorMsg);
        }
    }

    @Override
    protected void onCancelled() {
        // As in onPostExecute, the state changes before the callback is told.
        state = State.CANCELLED;
        if (callBack != null) {
            callBack.onCancelled();
        }
    }
}
