/*
 * Downloads the full-mark composition list page by page and saves each page into a local database,
 * showing progress on a loading view. onCreate builds a CreateDataModel with the activity as its
 * callback and asks for the first page. Each FullMarkEntity result updates mHasMore and pageIndex,
 * then saveEntity2DB stores its list and calls getEntityData, so requests repeat until the server
 * reports no more pages. A failure stops the loop, shows the error layout and toasts the result
 * text, logging the account out first on the no-login code.
 */
package com.baidu.zuowen.createdata;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonx.base.DbUtils;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.BaseNetRequestHandler;
import com.baidu.zuowen.common.CommonSettings;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.createdata.data.FullMarkCompositionEntity;
import com.baidu.zuowen.createdata.data.FullMarkEntity;
import com.baidu.zuowen.createdata.model.CreateDataModel;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.HashMap;
import java.util.List;

public class CreateDataActivity extends Activity implements IBaseCallback,
        View.OnClickListener {

    private CreateDataModel mCreateDataModel;
    private LoadingView mLoadingView = null;
    private FullMarkEntity mFullMarkEntity;
    private RelativeLayout mError;
    /**
     * Last page number the server returned; 0 means nothing has loaded yet, so the first request
     * asks for page 1.
     */
    private int pageIndex = 0;
    private int count = 0;
    /**
     * Starts true so the first getEntityData call sends a request; after that it is copied from
     * each response.
     */
    private boolean mHasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_createdata);

        View titlebar = findViewById(R.id.layout_createdata_titlebar);
        titlebar.findViewById(R.id.imgview_titlebar_back).setOnClickListener(
                this);
        titlebar.findViewById(R.id.textview_titlebar_more).setVisibility(View.INVISIBLE);
        ((TextView) titlebar.findViewById(R.id.textview_titlebar_title))
                .setText("生成范文");

        mCreateDataModel = new CreateDataModel(this);
        mLoadingView = (LoadingView) findViewById(R.id.loadingview_createdata);
        mError = (RelativeLayout) findViewById(R.id.relativelayout_createdata);
        mError.setVisibility(View.GONE);
        getEntityData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imgview_titlebar_back:
            finish();
            break;
        default:
            break;
        }
    }

    private void hideLoadingShowError() {
        mError.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
    }

    private void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
    }

    private void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.startLoading();
        mError.setVisibility(View.GONE);
    }

    public void getEntityData() {

        if (mHasMore) {
            showLoadingView();
            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            // Asks for the page after the last one returned: once page 3 arrives, the next request
            // sends page=4.
            paramHashMap.put("page", "" + (pageIndex + 1));
            mCreateDataModel.getDataFromServerByType(
                    CreateDataModel.TYPE_GET_ALLIST, paramHashMap);
        } else {
            // The paging loop ends here with the loading view hidden.
            hideLoadingView();
        }
    }

    public void saveEntity2DB() {
        try {
            mLoadingView.setLoadingTextVisable(View.VISIBLE);
            // The text is set before count grows, so it shows the earlier pages only: with a total
            // of 50 and a first page of 20 it reads 0 downloaded, then count becomes 20.
            mLoadingView.setLoadingText("范文共： " + mFullMarkEntity.getData().getTotal() + "篇, "
                    + "已经下载:" + count + "篇");
            List<FullMarkCompositionEntity> list = mFullMarkEntity.getData()
                    .getList();
            count += list.size();
            // 采集
            DbUtils dbUtils = DbUtils.create(ZuowenApplication.instance(),
                    CommonSettings.FOLDER_COLLECT_COMPOSITION_CACHE, "zw.db", 1,
                    new DbUtils.DbUpgradeListener() {

                        @Override
                        public void onUpgrade(DbUtils db, int oldVersion,
                                int newVersion) {
                        }
                    });
            // Writes the whole page list in one call to zw.db, version 1, in the
            // collect-composition cache folder, whose upgrade listener does nothing.
            dbUtils.saveBindingIdAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This also runs after a caught exception, so a failed save skips that page and the
        // download goes on.
        getEntityData();

    }

    @Override
    public void onSuccess(int statusCode, Object result) {
        // A null result or one of another type is ignored, which leaves the loading view running
        // and sends no further request.
        if (result != null && result instanceof FullMarkEntity) {
            mFullMarkEntity = (FullMarkEntity) result;
            mHasMore = mFullMarkEntity.getData().getHasMore();
            // Takes the page number the server reports instead of counting pages locally.
            pageIndex = mFullMarkEntity.getData().getPage();
            saveEntity2DB();
        }
    }

    @Override
    public void onFail(int taskType, int statusCode, Object result) {
        switch (statusCode) {
        case BaseNetRequestHandler.CODE_FAIL_NO_LOGIN:
            SapiInfoHelper.getInstance().accountLogout(this);
            break;
        default:
            break;
        }
        if (result != null) {
            ToastInfo toast = ToastInfo.getInstance(this);
            toast.setView(getLayoutInflater(), R.drawable.prompt_error,
                    result.toString());
            toast.show(0);
        }
        // No further page is requested after a failure.
        hideLoadingShowError();
    }
}
