/*
 * Lets the user report a post for one of five reasons and sends the report to the server. initView
 * reads the post id and creates the detail model, passing in this activity, which implements
 * IBaseCallback. It then sets up five reason rows, each tagged with its reason number 1 to 5 and
 * kept in mItemList, with the first row preselected. Row clicks move the selection through
 * notifySelectedChanged, and submit sends the selected row's tag as the reason. The reply arrives
 * in onSuccess, which toasts the server message and closes, or in onFail, which toasts the error.
 * A list adapter with its own single-choice state is also declared over mReportArrayStr.
 */
package com.baidu.zuowen.ui.circle.bbs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.ui.circle.bbs.data.report.ReportEntity;
import com.baidu.zuowen.ui.circle.bbs.model.BBSDetailModel;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ReportActivity extends SlidingBackAcitivity implements View.OnClickListener, IBaseCallback {

    private static final boolean isMulti = false;// 支持多选

    // 圈子的当前数据
    private BBSDetailModel mBBSDetailModel;

    /**
     * Labels for CustomerListAdapter. The array is empty, so that adapter reports zero rows.
     */
    private String[] mReportArrayStr = new String[0];
    // 当前 bbs id
    private String mBBSId = "";

    /**
     * Reason numbers stored as each row's tag and sent as the reason parameter. Rows are added to
     * mItemList in this order.
     */
    private final int SAORAO_INDEX = 1;
    private final int BAOLI_INDEX = 2;
    private final int GONGJI_INDEX = 3;
    private final int QIZHA_INDEX = 4;
    private final int OTHERS_INDEX = 5;

    private ArrayList<View> mItemList = new ArrayList<View>();
    /**
     * Row whose tag is submitted as the reason. It starts as the first row and only
     * notifySelectedChanged replaces it, so submit always has a row to read.
     */
    private View defaultSelectedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_report;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @SuppressLint("UseValueOf")
    @Override
    public void initView() {

        try {
            mBBSId = getIntent().getStringExtra("bbsid");
        } catch (Throwable e) {
        }
        mBBSDetailModel = new BBSDetailModel(this);

        View titlebar = findViewById(R.id.linearlayout_report_titlebar);
        titlebar.findViewById(R.id.imgview_titlebar_back).setOnClickListener(this);
        titlebar.findViewById(R.id.textview_titlebar_more).setVisibility(View.GONE);
        ((TextView) titlebar.findViewById(R.id.textview_titlebar_title)).setText("举报");

        Button btn = (Button) findViewById(R.id.btn_report_submit);
        btn.setOnClickListener(this);
        View mSaorao = findViewById(R.id.saorao_report);// 1
        mSaorao.setOnClickListener(this);
        ((TextView) mSaorao.findViewById(R.id.textview_userinfo_tag)).setText("广告骚扰");
        mSaorao.findViewById(R.id.textview_userinfo_value).setVisibility(View.GONE);

        // The int is autoboxed to an Integer tag. notifySelectedChanged and onClick cast it back
        // to Integer, so the tag must stay an Integer.
        mSaorao.setTag(SAORAO_INDEX);
        mItemList.add(mSaorao);

        mSaorao.setOnClickListener(this);
        ((ImageView) mSaorao.findViewById(R.id.imgview_userinfo_more))
                .setImageResource(R.drawable.btn_check_off_pressed);
        defaultSelectedView = mSaorao;

        View mBaoli = findViewById(R.id.baoli_report);// 2
        mBaoli.setOnClickListener(this);
        ((TextView) mBaoli.findViewById(R.id.textview_userinfo_tag)).setText("色情暴力");
        mBaoli.findViewById(R.id.textview_userinfo_value).setVisibility(View.GONE);

        mBaoli.setTag(BAOLI_INDEX);
        mItemList.add(mBaoli);

        mBaoli.setOnClickListener(this);
        ((ImageView) mBaoli.findViewById(R.id.imgview_userinfo_more))
                .setImageResource(R.drawable.btn_check_off_normal);

        View mGongji = findViewById(R.id.gongji_report);// 3
        mGongji.setOnClickListener(this);
        ((TextView) mGongji.findViewById(R.id.textview_userinfo_tag)).setText("人身攻击");
        mGongji.findViewById(R.id.textview_userinfo_value).setVisibility(View.GONE);

        mGongji.setTag(GONGJI_INDEX);
        mItemList.add(mGongji);

        mGongji.setOnClickListener(this);
        ((ImageView) mGongji.findViewById(R.id.imgview_userinfo_more))
                .setImageResource(R.drawable.btn_check_off_normal);

        View mPianqian = findViewById(R.id.zhapian_report);// 4
        mPianqian.setOnClickListener(this);
        ((TextView) mPianqian.findViewById(R.id.textview_userinfo_tag)).setText("欺诈骗钱");
        mPianqian.findViewById(R.id.textview_userinfo_value).setVisibility(View.GONE);

        mPianqian.setTag(QIZHA_INDEX);
        mItemList.add(mPianqian);

        mPianqian.setOnClickListener(this);
        ((ImageView) mPianqian.findViewById(R.id.imgview_userinfo_more))
                .setImageResource(R.drawable.btn_check_off_normal);

        View mOthers = findViewById(R.id.others_report);// 5
        mOthers.setOnClickListener(this);
        ((TextView) mOthers.findViewById(R.id.textview_userinfo_tag)).setText("其他");
        mOthers.findViewById(R.id.textview_userinfo_value).setVisibility(View.GONE);

        mOthers.setTag(OTHERS_INDEX);
        mItemList.add(mOthers);

        mOthers.setOnClickListener(this);
        ((ImageView) mOthers.findViewById(R.id.imgview_userinfo_more))
                .setImageResource(R.drawable.btn_check_off_normal);

    }

    /**
     * Keeps a single choice. The row whose tag equals index gets the pressed icon and becomes
     * defaultSelectedView, and every other row gets the normal icon. For example, index 3 selects
     * mGongji and clears mSaorao.
     */
    private void notifySelectedChanged(int index) {
        for (int i = 0; i < mItemList.size(); i++) {
            View view = mItemList.get(i);
            int vindex = ((Integer) view.getTag()).intValue();
            ImageView selectBtn = (ImageView) view.findViewById(R.id.imgview_userinfo_more);
            // A row without the icon view is neither redrawn nor selected, even if its tag
            // matches.
            if (selectBtn != null) {
                if (vindex == index) {
                    selectBtn.setImageResource(R.drawable.btn_check_off_pressed);
                    defaultSelectedView = view;
                } else {
                    selectBtn.setImageResource(R.drawable.btn_check_off_normal);
                }
            }
        }
    }

    /**
     * 产生了点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imgview_titlebar_back:
            exit();
            break;

        case R.id.saorao_report:
        case R.id.baoli_report:
        case R.id.gongji_report:
        case R.id.zhapian_report:
        case R.id.others_report:
            // All five rows share this branch. The tag, not the view id, identifies the reason.
            notifySelectedChanged(((Integer) v.getTag()).intValue());
            break;
        case R.id.btn_report_submit:
            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            // Sends type_id "1", the post id and the selected row's tag as text. For example,
            // picking mOthers sends reason "5".
            paramHashMap.put("type_id", "1");
            paramHashMap.put("entity_id", this.mBBSId);
            paramHashMap.put("reason", defaultSelectedView.getTag() + "");
            mBBSDetailModel.getDataFromServerByType(BBSDetailModel.TYPE_REPORT_POST, paramHashMap);
            break;
        default:
            break;
        }
    }

    class CustomerListAdapter extends BaseAdapter {

        /**
         * Maps a row position to its checked flag. The click handler keeps at most one true entry.
         */
        HashMap<Integer, Boolean> states = new HashMap<Integer, Boolean>();

        // 表示当前选中的位置
        public int getReportType() {
            Set<Integer> keys = states.keySet();
            for (Iterator<Integer> it = keys.iterator(); it.hasNext();) {
                Integer key = it.next();
                if (states.get(key)) {
                    return key + 1;
                }
            }
            return 0;
        }

        @Override
        public int getCount() {
            return mReportArrayStr.length;
        }

        @Override
        public Object getItem(int position) {
            return mReportArrayStr[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listitem_report, null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.textview_listitem_report_type);
                holder.btn = (ImageView) convertView.findViewById(R.id.imgview_listitem_report_choose);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled row reuses its holder, so the position is rewritten on every bind and a
            // click acts on the row currently shown.
            holder.tv.setText(mReportArrayStr[position]);
            holder.position = position;
            // The radio image and the whole row both use the holder as their listener, so clicking
            // either one selects the row.
            holder.btn.setOnClickListener(holder);
            convertView.setOnClickListener(holder);
            // 状态开关
            boolean ischecked = false;
            if (states.containsKey(position)) {
                ischecked = states.get(position);
            }
            holder.btn.setImageResource(ischecked ? R.drawable.btn_radio_on_selected
                    : R.drawable.btn_radio_off_selected);

            return convertView;
        }

        class ViewHolder implements View.OnClickListener {
            TextView tv;
            ImageView btn;
            int position;

            @Override
            public void onClick(View v) {
                // 当前是单选
                states.clear();// 清空数据，
                if (states.size() > this.position) {
                    states.remove(Integer.valueOf(this.position));
                }
                states.put(this.position, true);// 重新记录
                notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onSuccess(int statusCode, Object result) {

        // Only a ReportEntity with a status counts as done: its message is toasted and the screen
        // closes. Any other result leaves the screen open with no toast.
        if (result != null && result instanceof ReportEntity) {
            if (((ReportEntity) result).getStatus() != null) {
                ToastInfo toast = ToastInfo.getInstance(this);
                toast.setView(getLayoutInflater(), R.drawable.prompt_correct,
                        ((ReportEntity) result).getStatus().getMsg().toString());
                toast.show(0);
                exit();
            }
        }
    }

    public void exit() {
        finish();
    }

    @Override
    public void onFail(int requestTypeId, int statusCode, Object result) {
        // A null result shows nothing. Otherwise the result's text is shown as an error toast, and
        // the screen stays open so the user can submit again.
        if (result != null) {
            ToastInfo toast = ToastInfo.getInstance(this);
            toast.setView(getLayoutInflater(), R.drawable.prompt_error, result.toString());
            toast.show(0);
        }
    }

}
