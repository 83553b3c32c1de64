/*
 * Demonstrates the HTTP helper from an Activity through four buttons: one downloads a URL to a
 * file, one cancels that download, one sends a POST with a header, query, body and file
 * parameters, and one sends a plain GET. A single HttpUtils instance is built in init and shared
 * by every click handler. The download handler is kept in a field so the cancel button can reach
 * it. Both POST and GET report through one shared callback that prints progress and results to
 * standard output.
 */
package com.baidu.commonx.sample;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.baidu.commonx.R;
import com.baidu.commonx.base.HttpUtils;
import com.baidu.commonx.base.ViewUtils;
import com.baidu.commonx.base.exception.HttpException;
import com.baidu.commonx.base.http.HttpHandler;
import com.baidu.commonx.base.http.RequestParams;
import com.baidu.commonx.base.http.ResponseInfo;
import com.baidu.commonx.base.http.callback.RequestCallBack;
import com.baidu.commonx.base.http.client.HttpRequest;
import com.baidu.commonx.base.view.annotation.ContentView;
import com.baidu.commonx.base.view.annotation.ViewInject;
import com.baidu.commonx.base.view.annotation.event.OnClick;

import java.io.File;

/**
 * 测试 Http 库的时候，参考这里
 * 
 */
@ContentView(R.layout.test_http)
public class SampleHttp extends Activity {
    /**
     * Target of the download, POST and GET requests alike.
     */
    String url = "http://www.baidu.com";
    /**
     * Evaluated when the Activity instance is constructed, giving test.zip in the root of external
     * storage.
     */
    String downloadPath = Environment.getExternalStorageDirectory().getPath() + "/test.zip";

    /**
     * Null until the first download starts; each new download replaces it, and cancelDownload
     * reads it.
     */
    HttpHandler<File> handler = null;

    @ViewInject(R.id.btn1)
    Button btnStartDownload;
    @ViewInject(R.id.btn2)
    Button btnCancelDownload;
    @ViewInject(R.id.btn3)
    Button btnPostSend;
    @ViewInject(R.id.btn4)
    Button btnGetSend;

    /**
     * Created once in init and reused by all click handlers.
     */
    HttpUtils httpUtils = null;

    /**
     * Shared by postSend and getSend, so their output cannot be told apart except by the order of
     * the log lines.
     */
    private RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            System.out.println("Demo onLoading total: " + total);
            System.out.println("Demo onLoading current; " + current);
            System.out.println("Demo onLoading isUploading: " + isUploading);
            // Multiplies before dividing to keep integer precision, e.g. total 200 and current 50
            // give 50 * 100 / 200 = 25; a total of 0 or less prints 0 instead of dividing by zero.
            System.out.println("Demo onLoading currentProcess: " + (total > 0 ? current * 100 / total : 0));
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            System.out.println("Demo onSuccess result: " + responseInfo.result);
            System.out.println("Demo onSuccess statusCode: " + responseInfo.statusCode);
            System.out.println("Demo onSuccess contentLength: " + responseInfo.contentLength);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            System.out.println("Demo onFailure msg: " + msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, because init sets text on the injected buttons, which are still
        // null until injection.
        ViewUtils.inject(this);

        init();
    }

    private void init() {
        // Keeps the existing client if init runs again.
        if(null == httpUtils) {
            httpUtils = new HttpUtils();
        }
        
        btnStartDownload.setText("    开始下载    ");
        btnCancelDownload.setText("    取消下载    ");
        btnPostSend.setText("    POST方式    ");
        btnGetSend.setText("    GET方式    ");
    }
    
    @OnClick(R.id.btn1)
    private void startToDownload(View view) {
        System.out.println("Demo startToDownload");
        // The returned handler is stored so a later press of the cancel button can stop this
        // transfer.
        handler = httpUtils.download(url, downloadPath, null, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                System.out.println("Demo download onSuccess file: " + responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.println("Demo download onFailure msg: " + msg);
            }
        });
    }

    @OnClick(R.id.btn2)
    private void cancelDownload(View view) {
        // 取消下载, 注意只能在下载中才可取消
        System.out.println("Demo getState: " + (handler != null ? handler.getState() : null));
        // Cancels only when a download has started and its state value is 2 or lower; otherwise
        // the press only logs the state.
        if (handler != null && handler.getState().value() <= 2) {
            System.out.println("Demo cancelDownload");
            handler.cancel();
        }
    }

    @OnClick(R.id.btn3)
    private void postSend(View view) {
        System.out.println("Demo postSend");
        RequestParams params = new RequestParams();
        params.addHeader("name", "value");
        params.addQueryStringParameter("name", "value");
        params.addBodyParameter("name", "value");
        // Sent as a body parameter along with the text fields of the same request.
        params.addBodyParameter("file", new File("path"));

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, requestCallBack);
    }

    @OnClick(R.id.btn4)
    private void getSend(View view) {
        System.out.println("Demo getSend");
        // Takes no RequestParams, so no headers or parameters beyond the URL are sent.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, requestCallBack);
    }
}
