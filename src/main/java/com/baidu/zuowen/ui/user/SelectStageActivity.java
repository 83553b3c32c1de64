/*
 * Shows a screen where the user picks a school stage and then, inside it, a grade, from an
 * expandable list built from shared base data. The choice is saved in preferences and handed back
 * to the calling activity as a result. When the base data is not cached yet, a loading view is
 * shown and CommonBaseDataManager is asked to load it, with this activity as callback; onSuccess
 * then fills the adapter, or onFail shows the error panel. The list listeners write the chosen
 * names and ids into shared fields, and logic_exit packs those fields into the result Intent and
 * finishes.
 */
package com.baidu.zuowen.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.basedata.CommonBaseDataManager;
import com.baidu.zuowen.common.basedata.data.CommonBaseDataEntity;
import com.baidu.zuowen.common.basedata.data.Data;
import com.baidu.zuowen.common.basedata.data.Grade;
import com.baidu.zuowen.common.basedata.data.Stage;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.ui.user.data.userinfo.updateinfo.SaveMyInfoEntity;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.Vector;

public class SelectStageActivity extends SlidingBackAcitivity implements View.OnClickListener, IBaseCallback {

    private ExpandableListView mListview;
    private CommonBaseDataEntity mCommonBaseDataEntity;
    private RelativeLayout mError;
    private LoadingView mLoadingView;
    private StageAdapter mAdapter;

    /**
     * These start as empty strings, so a result sent before any selection carries empty extras
     * rather than nulls; stageName can still become null if a stage has no name.
     */
    private String fromType = "";
    private String stageName = "";
    private String gradeName = "";
    private String mStageId = "";
    private String mGradeId = "";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }

    @Override
    protected void initView() {
        super.initView();

        View titlebar = findViewById(R.id.layout_selectstage_titlebar);
        titlebar.findViewById(R.id.imgview_titlebar_back).setOnClickListener(this);
        titlebar.findViewById(R.id.textview_titlebar_more).setVisibility(View.INVISIBLE);
        ((TextView) titlebar.findViewById(R.id.textview_titlebar_title)).setText("选择年级");

        // The cached entity may be null or have no data when nothing has loaded yet; that case
        // falls into the loading branch below.
        mCommonBaseDataEntity = CommonBaseDataManager.instance().getCommonData();
        mListview = (ExpandableListView) findViewById(R.id.expandablelistview_selectstage);
        mLoadingView = (LoadingView) findViewById(R.id.loadingview_selectstage_listview);
        mError = (RelativeLayout) findViewById(R.id.relativelayout_selectstage_error);

        // The error panel offers two ways out: the refresh button re-requests the base data, and
        // the settings link opens the system Settings screen.
        if (mError != null) {
            mError.setOnClickListener(this);
            final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
            final Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);
            mEmptyRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mEmptyTextView.setText(CommonUtils.getErrorTipStr());
                    showLoadingView();
                    // Passing this activity as the callback routes the response to onSuccess or
                    // onFail, which update the loading view and the error panel.
                    CommonBaseDataManager.instance().init(SelectStageActivity.this);
                }
            });

            final TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
            mEmptySet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
        }

        mAdapter = new StageAdapter();

        // Data on hand is shown at once; otherwise the adapter starts empty and gets filled later
        // by onSuccess.
        if (mCommonBaseDataEntity != null && mCommonBaseDataEntity.getData() != null) {
            mAdapter.setData(mCommonBaseDataEntity.getData());
        } else {
            showLoadingView();
            CommonBaseDataManager.instance().init(this);
        }
        mListview.setAdapter(mAdapter);
        mListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Indexes the entity's own stage list, which is the same Data the adapter
                // displays, so list positions line up with entity positions.
                Stage stage = mCommonBaseDataEntity.getData().getStage().get(groupPosition);
                Grade grade = stage.getGrade().get(childPosition);
                if (grade == null) {
                    return false;
                }
                stageName = stage.getName();
                // Concatenating with "" turns a numeric id into text; a null id becomes "" so the
                // result extras stay non-null.
                mStageId = stage.getId() != null ? "" + stage.getId() : "";
                gradeName = grade.getName() != null ? grade.getName() : "";
                mGradeId = grade.getId() != null ? "" + grade.getId() : "";
                // When not logged in, logic_exit sets the result and calls finish, but execution
                // continues, so the preferences below are still written and setSelecResult still
                // runs.
                if (!SapiInfoHelper.getInstance().isLogin()) {
                    logic_exit();
                }
                // Ids are stored by string concatenation, so a null id is written as the text
                // "null", while mStageId and mGradeId hold "" in that case.
                AppPreferenceHelper.getInstance(ZuowenApplication.instance()).putString("USER_STAGE",
                        stage.getId() + "");
                AppPreferenceHelper.getInstance(ZuowenApplication.instance()).putString("USER_GRADE",
                        grade.getId() + "");
                AppPreferenceHelper.getInstance(ZuowenApplication.instance()).putString("USER_GRADE_NAME",
                        gradeName);
                setSelecResult(stage.getId() + "", grade.getId() + "");
                return false;
            }
        });

        mListview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // indicatorFlag lists the positions of expanded groups. Integer.valueOf makes this
                // remove(Object), which drops the value rather than the element at that index.
                // Example: flags [0, 2], expand group 2: removing value 2 gives [0], adding gives
                // [0, 2], so each group appears at most once.
                mAdapter.indicatorFlag.remove(Integer.valueOf(groupPosition));
                mAdapter.indicatorFlag.add(groupPosition);
                mAdapter.notifyDataSetChanged();

                // 展开学段时先将年级置为空字符串
                Stage stage = mCommonBaseDataEntity.getData().getStage().get(groupPosition);
                // Expanding a stage saves it at once and blanks the saved grade, so a stage chosen
                // without a grade is never paired with an older grade in preferences.
                AppPreferenceHelper.getInstance(ZuowenApplication.instance()).putString("USER_STAGE",
                        stage.getId() + "");
                AppPreferenceHelper.getInstance(ZuowenApplication.instance()).putString("USER_GRADE", "");
                AppPreferenceHelper.getInstance(ZuowenApplication.instance()).putString("USER_GRADE_NAME", "");

                stageName = stage.getName();
                mStageId = stage.getId() != null ? "" + stage.getId() : "";

                // A stage with no grades has no child to click, so expanding it completes the
                // selection. When logged in, the user sees the success toast first. gradeName and
                // mGradeId are not reset here, so they carry their earlier values, empty at first.
                if (stage.getGrade() == null || stage.getGrade().size() == 0) {
                    if (!SapiInfoHelper.getInstance().isLogin()) {
                        logic_exit();
                    } else {
                        setSelecResult(stage.getId() + "", "");
                    }
                }

            }
        });

        mListview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                // Collapsing drops the group's position from the expanded set and redraws the
                // rows.
                mAdapter.indicatorFlag.remove(Integer.valueOf(groupPosition));
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Shows the success toast and then returns the selection through logic_exit; the result extras
     * come from the fields the listeners set, not from these arguments.
     */
    public void setSelecResult(String stageId, String gradeId) {
        ToastInfo toast = ToastInfo.getInstance(this);
        toast.setView(getLayoutInflater(), R.drawable.prompt_correct, ZuowenApplication.instance().getResources()
                .getString(R.string.userdetail_saveOk));
        toast.show(0);
        logic_exit();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_select_stage;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imgview_titlebar_back:
            // Going back only calls finish without calling setResult, so the caller receives the
            // default canceled result and no extras.
            exit();
            break;
        }
    }

    public void exit() {
        finish();
    }

    @Override
    public void onSuccess(int statusCode, Object result) {
        // The first bracket lets through any result that is not a SaveMyInfoEntity with a status.
        // The rest requires a CommonBaseDataEntity with a non-null status. The data is then read
        // back from the manager rather than from result.
        if ((result == null || !(result instanceof SaveMyInfoEntity) || ((SaveMyInfoEntity) result).getStatus() == null)
                && result != null && result instanceof CommonBaseDataEntity
                && ((CommonBaseDataEntity) result).getStatus() != null) {
            mCommonBaseDataEntity = CommonBaseDataManager.instance().getCommonData();
            // A successful load that still has no data shows the error panel instead of an empty
            // list.
            if (mCommonBaseDataEntity != null && mCommonBaseDataEntity.getData() != null) {
                mAdapter.setData(mCommonBaseDataEntity.getData());
                hideLoadingView();
            } else {
                hideLoadingShowError();
            }
        }
    }

    /**
     * Error and loading states swap here: showLoadingView starts the spinner and hides the panel,
     * and this method reverses both.
     */
    private void hideLoadingShowError() {
        mLoadingView.stopLoading();
        mError.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        mLoadingView.stopLoading();
    }

    private void showLoadingView() {
        mLoadingView.startLoading();
        mError.setVisibility(View.GONE);
    }

    /**
     * Maps each Stage of one Data object to a group row and each of its Grades to a child row;
     * with no data it reports zero groups.
     */
    class StageAdapter extends BaseExpandableListAdapter {
        public Vector<Integer> indicatorFlag = new Vector<Integer>();
        private Data data = null;

        /**
         * A null argument is ignored, so the previously shown data stays in place.
         */
        public void setData(Data data) {
            if (data != null) {
                this.data = data;
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getGroupCount() {
            if (this.data != null) {
                if (data.getStage() != null) {
                    return data.getStage().size();
                }
            }
            return 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (this.data != null) {
                // A null stage or null grade list counts as zero children, which also keeps
                // getChildView from being asked for rows of that stage.
                if (data.getStage() != null && data.getStage().get(groupPosition) != null
                        && data.getStage().get(groupPosition).getGrade() != null) {
                    return data.getStage().get(groupPosition).getGrade().size();
                }
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            if (this.data != null) {
                return data.getStage().get(groupPosition);
            }
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if (this.data != null) {
                if (data.getStage().get(groupPosition) != null) {
                    return data.getStage().get(groupPosition).getGrade().get(childPosition);
                }
            }
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions, which is why hasStableIds returns false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Group and child rows share one layout. The child setup below (hide the group
                // text, show the child text, gray background) happens only when a view is
                // inflated, so recycled child views keep it.
                convertView = getLayoutInflater().inflate(R.layout.listitem_location_stage, null);
                holder = new ViewHolder();
                holder.mTextView = (TextView) convertView.findViewById(R.id.textview_location_stage_text);
                holder.mImagView = (ImageView) convertView.findViewById(R.id.imgview_location_stage_flag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads data without a null check; the list only asks for views when getGroupCount is
            // above zero, which needs data.
            Stage stage = data.getStage().get(groupPosition);
            holder.mTextView.setText(stage.getName() != null ? stage.getName() : "");
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listitem_location_stage, null);
                holder = new ViewHolder();
                convertView.findViewById(R.id.textview_location_stage_text).setVisibility(View.GONE);
                holder.mTextView = (TextView) convertView.findViewById(R.id.textview_location_stage_child_text);
                holder.mTextView.setVisibility(View.VISIBLE);
                convertView.setBackgroundResource(R.drawable.layout_tablecell_bg_gray);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Grade grade = data.getStage().get(groupPosition).getGrade().get(childPosition);
            holder.mTextView.setText(grade != null && grade.getName() != null ? grade.getName() : "");
            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ViewHolder {
            TextView mTextView;
            ImageView mImagView;
        }

    }

    /**
     * Returns RESULT_OK with stage_name, grade_name, stage_id and grade_id taken from the fields,
     * then finishes. It may run more than once in one click, each call setting the same result.
     */
    private void logic_exit() {

        Intent intent = new Intent();
        intent.putExtra("stage_name", stageName);
        intent.putExtra("grade_name", gradeName);
        intent.putExtra("stage_id", mStageId + "");
        intent.putExtra("grade_id", mGradeId + "");
        setResult(RESULT_OK, intent);
        exit();
    }

    @Override
    public void onFail(int taskType, int statusCode, Object result) {
        // For taskType 0 the spinner gives way to the error panel and the screen stays open. Any
        // other task logs the account out on status code 2, shows the text of result as an error
        // toast when result is present, and then returns the current selection and finishes.
        if (taskType == 0) {
            hideLoadingShowError();
        } else {
            switch (statusCode) {
            case 2:
                SapiInfoHelper.getInstance().accountLogout(this);
                break;

            }
            if (result != null) {
                ToastInfo toast = ToastInfo.getInstance(this);
                toast.setView(getLayoutInflater(), R.drawable.prompt_error, result.toString());
                toast.show(0);
            }
            logic_exit();
        }
    }

}
