/*
 * Lets the user report a post by picking one of five reasons and submitting it. initView reads the
 * post id from the intent and builds the model with this activity, which implements IBaseCallback.
 * It then labels five rows, tags them with reason codes 1 to 5 and marks the first row as checked.
 * onClick sends row taps to notifySelectedChanged, which redraws the check icons and records the
 * chosen row. Submit sends that row's tag as the reason through BBSDetailModel. The reply is shown
 * as a toast in onSuccess or onFail, and a success also closes the screen.
 */
package com.baidu.zuowen.ui.detail;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.ui.circle.bbs.data.report.ReportEntity;
import com.baidu.zuowen.ui.circle.bbs.model.BBSDetailModel;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportActivity extends SlidingBackAcitivity implements
		OnClickListener, IBaseCallback {

	private static final boolean isMulti = false;
	/**
	 * Row labels for CustomerListAdapter; the array starts empty, so the adapter reports zero
	 * rows.
	 */
	private String[] mReportArrayStr = new String[] {};
	/**
	 * Sent as entity_id on submit. It is replaced by the "bbsid" extra, which getStringExtra
	 * returns as null when the extra is absent.
	 */
	private String mBBSId = "";
	/**
	 * The currently chosen row; its tag becomes the reason on submit. It starts at the first row,
	 * so submitting without a tap sends reason 1.
	 */
	private View defaultSelectedView;
	/**
	 * These tag values double as the reason codes sent to the server; for example, choosing the
	 * violence row sends reason 2.
	 */
	private final int SAORAO_INDEX = 1;
	private final int BAOLI_INDEX = 2;
	private final int GONGJI_INDEX = 3;
	private final int QIZHA_INDEX = 4;
	private final int OTHERS_INDEX = 5;
	/**
	 * Holds the five rows in tag order; notifySelectedChanged walks this list.
	 */
	private ArrayList<View> mItemList = new ArrayList<View>();
	private BBSDetailModel mBBSDetailModel;

	@Override
	protected int getLayoutById() {
		return R.layout.activity_report;
	}

	@Override
	public void initView() {

		try {
			Intent intent = getIntent();
			mBBSId = intent.getStringExtra("bbsid");
		} catch (Throwable e) {
		}
		// Requests made through this model report back through onSuccess and onFail.
		mBBSDetailModel = new BBSDetailModel(this);

		View titlebar = findViewById(R.id.linearlayout_report_titlebar);
		titlebar.findViewById(R.id.imgview_titlebar_back).setOnClickListener(
				this);
		titlebar.findViewById(R.id.textview_titlebar_more).setVisibility(
				View.GONE);
		((TextView) titlebar.findViewById(R.id.textview_titlebar_title))
				.setText("举报");

		Button btn = (Button) findViewById(R.id.btn_report_submit);
		btn.setOnClickListener(this);

		View mSaorao = findViewById(R.id.saorao_report);
		mSaorao.setOnClickListener(this);
		((TextView) mSaorao.findViewById(R.id.textview_userinfo_tag))
				.setText("广告骚扰");
		mSaorao.findViewById(R.id.textview_userinfo_value)
				.setVisibility(View.GONE);
		// The tag is read back as an Integer in onClick, notifySelectedChanged and submit, so it
		// must stay an Integer.
		mSaorao.setTag(SAORAO_INDEX);
		mItemList.add(mSaorao);
		mSaorao.setOnClickListener(this);
		((ImageView) mSaorao.findViewById(R.id.imgview_userinfo_more))
				.setImageResource(R.drawable.btn_check_off_pressed);
		// The first row is drawn with the pressed icon so the screen matches this initial
		// selection.
		defaultSelectedView = mSaorao;

		View mBaoli = findViewById(R.id.baoli_report);
		mBaoli.setOnClickListener(this);
		((TextView) mBaoli.findViewById(R.id.textview_userinfo_tag))
				.setText("色情暴力");
		mBaoli.findViewById(R.id.textview_userinfo_value)
				.setVisibility(View.GONE);
		mBaoli.setTag(BAOLI_INDEX);
		mItemList.add(mBaoli);
		mBaoli.setOnClickListener(this);
		((ImageView) mBaoli.findViewById(R.id.imgview_userinfo_more))
				.setImageResource(R.drawable.btn_check_off_normal);

		View mGongji = findViewById(R.id.gongji_report);
		mGongji.setOnClickListener(this);
		((TextView) mGongji.findViewById(R.id.textview_userinfo_tag))
				.setText("人身攻击");
		mGongji.findViewById(R.id.textview_userinfo_value)
				.setVisibility(View.GONE);

		mGongji.setTag(GONGJI_INDEX);
		mItemList.add(mGongji);
		mGongji.setOnClickListener(this);
		((ImageView) mGongji.findViewById(R.id.imgview_userinfo_more))
				.setImageResource(R.drawable.btn_check_off_normal);

		View mPianqian = findViewById(R.id.zhapian_report);
		mPianqian.setOnClickListener(this);
		((TextView) mPianqian.findViewById(R.id.textview_userinfo_tag))
				.setText("欺诈骗钱");
		mPianqian.findViewById(R.id.textview_userinfo_value)
				.setVisibility(View.GONE);

		mPianqian.setTag(QIZHA_INDEX);
		mItemList.add(mPianqian);
		mPianqian.setOnClickListener(this);
		((ImageView) mPianqian.findViewById(R.id.imgview_userinfo_more))
				.setImageResource(R.drawable.btn_check_off_normal);

		View mOthers = findViewById(R.id.others_report);
		mOthers.setOnClickListener(this);
		((TextView) mOthers.findViewById(R.id.textview_userinfo_tag))
				.setText("其他");
		mOthers.findViewById(R.id.textview_userinfo_value)
				.setVisibility(View.GONE);

		mOthers.setTag(OTHERS_INDEX);
		mItemList.add(mOthers);
		mOthers.setOnClickListener(this);
		((ImageView) mOthers.findViewById(R.id.imgview_userinfo_more))
				.setImageResource(R.drawable.btn_check_off_normal);
	}

	// 根据列表改变状态,单选
	private void notifySelectedChanged(int index) {

		// Gives single selection: the row whose tag equals index gets the pressed icon and becomes
		// defaultSelectedView, and every other row is reset. For example, index 3 checks the
		// personal-attack row and unchecks the other four.
		for (int i = 0; i < mItemList.size(); i++) {
			View view = mItemList.get(i);
			int vindex = ((Integer) view.getTag()).intValue();
			ImageView selectBtn = (ImageView) view
					.findViewById(R.id.imgview_userinfo_more);
			// A row without the icon is neither redrawn nor selectable.
			if (null == selectBtn) {
				continue;
			}
			if (vindex == index) {
				selectBtn.setImageResource(R.drawable.btn_check_off_pressed);
				defaultSelectedView = view;
				continue;
			} else {
				selectBtn.setImageResource(R.drawable.btn_check_off_normal);
			}

		}
	}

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
			// All five rows share this branch; the reason code comes only from the tag set in
			// initView.
			Integer index = (Integer) v.getTag();
			notifySelectedChanged(index.intValue());
			break;
		case R.id.btn_report_submit:
			HashMap<String, String> paramHashMap = new HashMap<String, String>();
			paramHashMap.put("type_id", "1");
			paramHashMap.put("entity_id", mBBSId);
			// The Integer tag is turned into text, such as "4" for the fraud row.
			paramHashMap.put("reason", defaultSelectedView.getTag() + "");
			mBBSDetailModel.getDataFromServerByType(BBSDetailModel.TYPE_REPORT_POST, paramHashMap);
			break;
		}

	}

	@Override
	public void onSuccess(int statusCode, Object result) {
		// Only a ReportEntity with a non-null status counts as a success. Any other result shows
		// nothing and leaves the screen open.
		if (result != null && result instanceof ReportEntity) {
			ReportEntity reportEntity = (ReportEntity) result;
			if (reportEntity.getStatus() != null) {
				ToastInfo toast = ToastInfo.getInstance(this);
				toast.setView(getLayoutInflater(),
						R.drawable.prompt_correct, reportEntity
								.getStatus().getMsg().toString());
				toast.show(Toast.LENGTH_SHORT);
				// The screen closes after the toast is shown, so the toast must be started first.
				exit();
			}
		}
	}

	public void exit() {
		finish();
	}

	@Override
	public void onFail(int requestTypeId, int statusCode, Object result) {
		// The result's toString is shown as the error text. A null result fails silently and the
		// screen stays open for another try.
		if (result != null) {
			ToastInfo toast = ToastInfo.getInstance(this);
			toast.setView(getLayoutInflater(),
					R.drawable.prompt_error, result.toString());
			toast.show(Toast.LENGTH_SHORT);
		}
	}

	class CustomerListAdapter extends BaseAdapter {

		/**
		 * Maps a row position to whether it is chosen; the ViewHolder click keeps at most one
		 * entry.
		 */
		HashMap<Integer, Boolean> states = new HashMap<Integer, Boolean>();

		/**
		 * Returns the first chosen position plus one, turning a 0-based position into a 1-based
		 * code like the row tags. For example, position 2 gives 3, and 0 means nothing is chosen.
		 */
		public int getReportType() {
			for (Integer integer : states.keySet()) {
				if (states.get(integer)) {
					return integer + 1;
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

		@Override
		public View getView(int position, View mView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row and its holder only when there is no view to recycle; a recycled view
			// brings its holder along in the tag.
			if (mView == null) {
				mView = getLayoutInflater().inflate(
						R.layout.listitem_report, null);
				holder = new ViewHolder();
				holder.tv = (TextView) mView
						.findViewById(R.id.textview_listitem_report_type);
				holder.btn = (ImageView) mView
						.findViewById(R.id.imgview_listitem_report_choose);
				mView.setTag(holder);
			} else {
				holder = (ViewHolder) mView.getTag();
			}
			holder.tv.setText(mReportArrayStr[position]);
			// The position is rewritten on every bind because a recycled holder may still carry
			// the position of another row.
			holder.position = position;
			holder.btn.setOnClickListener(holder);
			mView.setOnClickListener(holder);
			boolean ischecked = false;
			// A position missing from states is drawn as unchecked.
			if (states.containsKey(position)) {
				if (states.get(position)) {
					ischecked = true;
				}
			}
			holder.btn
					.setImageResource(ischecked ? R.drawable.btn_radio_on_selected
							: R.drawable.btn_radio_off_selected);
			return mView;
		}

		class ViewHolder implements OnClickListener {
			int position;
			TextView tv;
			ImageView btn;

			@Override
			public void onClick(View v) {
				// Clearing the map before putting the new position keeps one choice at a time.
				// notifyDataSetChanged then rebinds every row so the radio icons follow states.
				states.clear();
				if (states.size() > position) {
					states.remove(position);
				}
				states.put(position, true);
				notifyDataSetChanged();
			}
		}

	}

}
