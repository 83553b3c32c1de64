/*
 * Screen for composing and publishing an idea text for one subject. initView reads the intent
 * extras, sets up the title bar, caps input at 500 characters and attaches a watcher that keeps
 * the counter and the publish button colour up to date. Tapping publish checks login, requires at
 * least 20 characters, shows a loading overlay and hands subject_id and content to PublishModel.
 * The result comes back through onSuccess or onFail. The draft is saved to preferences on pause
 * and put back on resume, and a successful publish clears isCacheInput so the draft is discarded.
 */
package com.baidu.zuowen.ui.detail;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.commonentity.Status;
import com.baidu.zuowen.push.PushManager;
import com.baidu.zuowen.ui.detail.data.publish.Data;
import com.baidu.zuowen.ui.detail.data.publish.PublishEntity;
import com.baidu.zuowen.ui.detail.model.PublishModel;
import com.baidu.zuowen.ui.guide.LoginActivity;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.HashMap;

public class WriteIdeaActivity extends SlidingBackAcitivity implements
		IBaseCallback, View.OnClickListener {
	/**
	 * Result code set when src is true, along with the published data as JSON; otherwise the
	 * result is 5 with no data.
	 */
	public static final int RESULT_REFRESH_AFTER_SEND_SOLUTION = 4;

	private ImageView imageview_back;
	private TextView textView_more;

	private LoadingView mLoadingView;

	private EditText content;
	private TextView char_count;

	private static final int MIN_LENGTH = 20;
	/**
	 * Enforced twice: by the LengthFilter and by truncation in the watcher; also used as the
	 * counter denominator.
	 */
	private static final int MAX_LENGTH = 500;
	private String subjectId;
	/**
	 * When true, onSuccess returns the published data to the caller with
	 * RESULT_REFRESH_AFTER_SEND_SOLUTION.
	 */
	private boolean src;

	private PublishModel model;

	/**
	 * onPause saves the draft only while this is true; onSuccess sets it false so the next pause
	 * wipes the cached draft.
	 */
	private boolean isCacheInput = true;

	/**
	 * Only adds an extra analytics event after a successful publish.
	 */
	private boolean isNoCoin = false;

	@Override
	protected int getLayoutById() {
		return R.layout.activity_write_idea_layout;
	}

	@Override
	protected void initView() {
		// If reading the extras throws, the activity is finished.
		try {
			subjectId = getIntent().getStringExtra("subject_id");
			src = getIntent().getBooleanExtra("src", false);
			isNoCoin = getIntent().getBooleanExtra("isNoCoin", false);
		} catch (Throwable e) {
			finish();
		}

		View titlebar = findViewById(R.id.layout_write_idea_titlebar);
		textView_more = (TextView) titlebar
				.findViewById(R.id.textview_titlebar_more);
		textView_more.setVisibility(View.VISIBLE);
		textView_more.setText("发表");
		textView_more.setOnClickListener(this);

		((TextView) titlebar.findViewById(R.id.textview_titlebar_title))
				.setText("写思路");

		imageview_back = (ImageView) titlebar
				.findViewById(R.id.imgview_titlebar_back);
		imageview_back.setOnClickListener(this);

		mLoadingView = (LoadingView) findViewById(R.id.loadingview_write_idea);

		content = (EditText) findViewById(R.id.edittext_write_idea_content);
		char_count = (TextView) findViewById(R.id.textview_write_idea_count);

		model = new PublishModel(this);

		// The LengthFilter already rejects input past 500 characters, so the truncation branch in
		// the watcher is a second guard.
		content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				MAX_LENGTH) });
		content.addTextChangedListener(watcher);

		// Starting state: empty counter and the pale button colour, which stays until the text is
		// longer than 20 characters.
		char_count.setText("0/500");
		textView_more.setTextColor(getResources().getColor(
				R.color.color_ff68baff));
	}

	/**
	 * Semi-transparent background so the overlay dims the form while the request runs.
	 */
	private void showLoadingView() {
		mLoadingView.setBgColor(getResources().getColor(R.color.color_66000000));
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.startLoading();
	}

	private void hideLoadingView() {
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgview_titlebar_back:
			finishAc();
			break;

		case R.id.textview_titlebar_more:
			// Not logged in: notify PushManager and open LoginActivity; the typed text is left as
			// is.
			if (!SapiInfoHelper.getInstance().isLogin()) {
				PushManager.getInstance().account();
				Intent intent = new Intent(WriteIdeaActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				Editable editable = content.getText();
				// Length is counted in Editable characters, so 19 shows the warning toast and
				// exactly 20 is sent.
				if (editable.length() >= 20) {
					showLoadingView();
					HashMap<String, String> paramHashMap = new HashMap<String, String>();
					paramHashMap.put("subject_id", subjectId);
					paramHashMap.put("content",
							editable.toString());
					// PublishModel ignores the type code and always builds a PublishTask; the
					// reply arrives in onSuccess or onFail.
					model.getDataFromServerByType(0,
							paramHashMap);

				} else {
					ToastInfo toast = ToastInfo
							.getInstance(WriteIdeaActivity.this);
					toast.setText(R.string.idea_mustmore_tewenty);
					toast.show(0);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume and replaces the field with the cached draft, or "" if none is
		// stored. setText fires the watcher, so the counter and colour follow.
		String inputString = AppPreferenceHelper
				.getInstance(ZuowenApplication.instance()).getString(
						"token_cache_user_input", "");
		if (content != null) {
			content.setText(inputString);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// After a successful publish isCacheInput is false, so the key is blanked and then removed
		// instead of storing the sent text.
		if (content != null && isCacheInput) {
			String inputString = content.getText().toString();
			AppPreferenceHelper
					.getInstance(ZuowenApplication.instance())
					.putString("token_cache_user_input", inputString);
		} else {
			AppPreferenceHelper.getInstance(ZuowenApplication.instance())
					.putString("token_cache_user_input", "");
			AppPreferenceHelper.getInstance(ZuowenApplication.instance())
					.removeKey("token_cache_user_input");
		}
	}

	/**
	 * Recomputes the length from the EditText itself rather than from the callback arguments.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Editable editable = content.getText();
			int len = editable.length();
			// Over the limit: keep the first 500 characters, restore the cursor clamped to the new
			// length, and warn. The nested setText re-enters this method, but with length 500 it
			// skips this branch.
			if (len > MAX_LENGTH) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				String text = editable.toString();
				// 截取新字符串
				String newStr = text.substring(0, MAX_LENGTH);
				content.setText(newStr);
				editable = content.getText();

				// 新字符串的长度
				len = editable.length();
				// 旧光标位置超过字符串长度
				if (selEndIndex > len) {
					selEndIndex = editable.length();
				}
				// 设置新光标所在的位置
				Selection.setSelection(editable, selEndIndex);

				ToastInfo toast = ToastInfo.getInstance(WriteIdeaActivity.this);
				toast.setView(getLayoutInflater(), R.drawable.prompt_warn,
						"最多只能输入500字哦");
				toast.show(0);
			}

			// For example, 37 characters shows "37/500".
			char_count.setText(len + "/" + MAX_LENGTH);

			// The button turns white only above 20 characters, so 21 is white and 20 is still
			// pale.
			if (len > 20) {
				textView_more.setTextColor(getResources().getColor(
						R.color.color_ffffffff));
			} else {
				textView_more.setTextColor(getResources().getColor(
						R.color.color_ff68baff));
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onSuccess(int statusCode, Object result) {
		// Only a PublishEntity with non-null data counts as success; anything else just hides the
		// overlay.
		if (result instanceof PublishEntity
				&& ((PublishEntity) result).getData() != null) {
			Data data = ((PublishEntity) result).getData();
			Status status = ((PublishEntity) result).getStatus();
			// Caller asked for the data: serialize it to JSON under the "data" extra.
			if (src) {
				String json = data.toJSONString();
				Intent intent = new Intent(WriteIdeaActivity.this,
						SubjectDetailActivity.class);
				intent.putExtra("data", json);
				setResult(RESULT_REFRESH_AFTER_SEND_SOLUTION, intent);
			} else {
				setResult(5);
			}

			if (status != null && !TextUtils.isEmpty(status.getMsg())) {
				ToastInfo toast = ToastInfo.getInstance(this);
				toast.setView(getLayoutInflater(), R.drawable.prompt_correct,
						status.getMsg());
				toast.show(0);
			}

			// Stops onPause from saving the text that was just published.
			isCacheInput = false;

			MTJUtil.MTJClick("title_new_idea_v1");
			if (isNoCoin) {
				MTJUtil.MTJClick("tag_new_idea_nocoin_v2");
			}

			// Finishing does not skip the hideLoadingView call below.
			finishAc();
		}
		hideLoadingView();
	}

	@Override
	public void onFail(int taskType, int statusCode, Object result) {
		// Status code 2 logs the account out; any non-null result is then shown as an error toast
		// through its toString.
		switch (statusCode) {
		case 2:
			SapiInfoHelper.getInstance().accountLogout(this);
			break;
		default:
			break;
		}

		hideLoadingView();
		if (result != null) {
			ToastInfo toast = ToastInfo.getInstance(this);
			toast.setView(getLayoutInflater(), R.drawable.prompt_error,
					result.toString());
			toast.show(0);
		}
	}

	private void finishAc() {
		finish();
	}

}
