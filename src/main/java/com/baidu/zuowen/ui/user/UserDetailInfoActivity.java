/*
 * Shows and edits the signed-in user's profile on one screen. initView binds the avatar, nickname,
 * region, grade, phone and email rows, then calls getMyInfo, which asks UserModel for the profile
 * keyed by the current uid. Replies arrive through the IBaseCallback methods: onSuccess passes the
 * entity to initValues to fill the rows, and onFail shows the error panel. Tapping a row opens an
 * editor activity for a result, and onActivityResult writes the returned value back into that row.
 * mPortraitUrl is shared by initValues, the image-picker callback and onResume, each of which
 * reloads the avatar through getPortrait.
 */
package com.baidu.zuowen.ui.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.commonx.base.BitmapUtils;
import com.baidu.commonx.base.bitmap.BitmapDisplayConfig;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadCallBack;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadFrom;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.sapi.v6.activity.ImagePickerActivity;
import com.baidu.zuowen.push.PushManager;
import com.baidu.zuowen.ui.guide.LoginActivity;
import com.baidu.zuowen.ui.user.data.userinfo.getinfo.MyUserInfoEntity;
import com.baidu.zuowen.ui.user.model.UserModel;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.ToastInfo;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class UserDetailInfoActivity extends SlidingBackAcitivity implements OnClickListener, IBaseCallback {
	/**
	 * Upper bound in bytes on the JPEG output of compressBitmap; it is the loop's stop condition.
	 */
	private static final int UPLOAD_IMAGE_MAX_SIZE = 104857;// 上传图像大小
	/**
	 * Target size for scaleBitmap, applied to width and height alike, so the aspect ratio is not
	 * kept.
	 */
	public static final int UPLOAD_IMAGE_WIDTH = 160;// 头像宽
	public static final int UPLOAD_IMAGE_HEIGHT = 160;// 头像高

	private ProgressDialog progressDialog;

	private UserModel mUserModel;
	/**
	 * 从系统相册选图片
	 * */
	public static final int REQUEST_PICK_IMAGE = 1001;

	/**
	 * The four request codes pick the branch in onActivityResult, so each must stay distinct.
	 */
	public static final int REQUEST_NICKNAME = 1002;

	public static final int REQUEST_LOCATION = 1003;

	public static final int REQUEST_GRADE = 1004;//阶段

	private LoadingView mLoadingView;
	
	private RelativeLayout mError;

	private TextView mTv_name;

	private TextView mTv_location;
	
	private ImageView mImgview_photo;
	
	private TextView mTv_stage;
	
	private TextView mTv_email;
	
	private TextView mTv_phone;
	
	/**
	 * An empty value makes getPortrait do nothing. It is replaced by the server's avatar URL in
	 * initValues and by the picker callback's URL.
	 */
	private String mPortraitUrl = "";
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	public void initView() {
		super.initView();
		// getMyInfo uses this model, so it must be created before the call at the end of initView.
		mUserModel = new UserModel(this);

		/* -------------------------------------------------标题部分---------------------------------- */
		View titlebar = findViewById(R.id.layout_userdetail_titlebar);
		titlebar.findViewById(R.id.imgview_titlebar_back).setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the slot's space, so the title's position stays the
		// same.
		titlebar.findViewById(R.id.textview_titlebar_more).setVisibility(View.INVISIBLE);

		((TextView) titlebar.findViewById(R.id.textview_titlebar_title)).setText("我的资料");

		mLoadingView = (LoadingView) findViewById(R.id.loadingview_userdetail);

		mError = (RelativeLayout) findViewById(R.id.relativelayout_userdetail);
        // Refresh and network-settings handlers are attached only when the error layout exists in
        // the inflated view.
        if (mError != null) {
            final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
            Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);
            mEmptyRefresh.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry first resets the tip text, then re-runs the request; getMyInfo
                    // shows the loading view and hides this panel again.
                    mEmptyTextView.setText(CommonUtils.getErrorTipStr());
                    getMyInfo();
                }
            });
            TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
            mEmptySet.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转系统设置activity
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
        }
		
		/* -------------------------------------------------头像部分---------------------------------- */
           //  得到头像
		View mView_photo = findViewById(R.id.layout_userdetail_headphoto);
		((TextView) mView_photo.findViewById(R.id.textview_userinfo_tag)).setText("头像");
		// The avatar row reuses the shared row layout but shows the image and removes the text
		// value.
		mView_photo.findViewById(R.id.imgview_userinfo_photo).setVisibility(View.VISIBLE);
		mView_photo.findViewById(R.id.textview_userinfo_value).setVisibility(View.GONE);
		mView_photo.setOnClickListener(this);
		mImgview_photo = (ImageView) mView_photo.findViewById(R.id.imgview_userinfo_photo);

		/* -------------------------------------------------昵称部分---------------------------------- */
		View mView_name = findViewById(R.id.layout_userdetail_name);
		((TextView) mView_name.findViewById(R.id.textview_userinfo_tag)).setText("昵称");
		mView_name.setOnClickListener(this);
		mTv_name = (TextView) mView_name.findViewById(R.id.textview_userinfo_value);

		/* -------------------------------------------------地区部分---------------------------------- */
		View mView_location = findViewById(R.id.layout_userdetail_location);
		((TextView) mView_location.findViewById(R.id.textview_userinfo_tag)).setText("地区");
		mView_location.setOnClickListener(this);
		mTv_location = (TextView) mView_location.findViewById(R.id.textview_userinfo_value);

		/* -------------------------------------------------年级阶段部分---------------------------------- */
		View mView_stage = findViewById(R.id.layout_userdetail_stage);
		((TextView) mView_stage.findViewById(R.id.textview_userinfo_tag)).setText("年级");
		mView_stage.setOnClickListener(this);
		mTv_stage = (TextView) mView_stage.findViewById(R.id.textview_userinfo_value);

		/* -------------------------------------------------手机号部分---------------------------------- */
		View mView_phone = findViewById(R.id.layout_userdetail_phone);
		((TextView) mView_phone.findViewById(R.id.textview_userinfo_tag)).setText("手机号");
		mView_phone.setOnClickListener(this);
		mTv_phone = (TextView) mView_phone.findViewById(R.id.textview_userinfo_value);
		// Placeholder until initValues runs; after that an empty server value leaves the row
		// blank, not "暂无".
		mTv_phone.setText("暂无");
		// 隐藏右面箭头
		mView_phone.findViewById(R.id.imgview_userinfo_more).setVisibility(View.INVISIBLE);

		/* -------------------------------------------------邮箱部分---------------------------------- */
		View mView_email = findViewById(R.id.layout_userdetail_email);
		((TextView) mView_email.findViewById(R.id.textview_userinfo_tag)).setText("邮箱");
		mTv_email = (TextView) mView_email.findViewById(R.id.textview_userinfo_value);
		mTv_email.setText("暂无");
		mView_email.setOnClickListener(this);
		// 隐藏右面箭头
		mView_email.findViewById(R.id.imgview_userinfo_more).setVisibility(View.INVISIBLE);

		// Called last so that every row view is bound before a reply can be written into it.
		getMyInfo();
	}

	/**
	 * Each call starts the loading view and sends a fresh profile request. It is used both at
	 * start-up and by the retry button.
	 */
	private void getMyInfo() {
		showLoadingView();
		HashMap<String, String> paramHashMap = new HashMap<String, String>();
		paramHashMap.put("user_id", SapiInfoHelper.getInstance().getUid());
		mUserModel.getDataFromServerByType(UserModel.TYPE_GET_USERINFO, paramHashMap);
	}

	/**
	 * Used only from onFail; it swaps the spinner for the error panel.
	 */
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

	/**
	 * A null entity or null data changes nothing. Otherwise each empty server field becomes "".
	 * Phone and email may then be overwritten by the account service's reply. If getUserInfo
	 * returns false, the code shows a toast, calls PushManager.account() and opens LoginActivity,
	 * but this activity stays open.
	 */
	private void initValues(MyUserInfoEntity entity) {
		if (entity != null && entity.getData() != null) {
			mPortraitUrl = entity.getData().getAvatarImageUrl();
			getPortrait();
			mTv_name.setText(TextUtils.isEmpty(entity.getData().getNickname()) ? "" : entity.getData().getNickname());
			mTv_location.setText(TextUtils.isEmpty(entity.getData().getLocationLabel()) ? "" : entity.getData().getLocationLabel());
			mTv_stage.setText(TextUtils.isEmpty(entity.getData().getGradeLabel()) ? "" : entity.getData().getGradeLabel());
			mTv_email.setText(TextUtils.isEmpty(entity.getData().getEmail()) ? "" : entity.getData().getEmail());
			mTv_phone.setText(TextUtils.isEmpty(entity.getData().getMobile()) ? "" : entity.getData().getMobile());
			boolean resultFlag = SapiInfoHelper.getInstance().getUserInfo(new GetUserInfoCallback() {
				
				@Override
				public void onSuccess(GetUserInfoResult result) {
					// These values replace the server's mobile and email written just above; a
					// null field clears the row.
					mTv_phone.setText(result.secureMobile != null ? result.secureMobile : "");
					mTv_email.setText(result.secureEmail != null ? result.secureEmail : "");
				}
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onFinish() {
					
				}
				
				@Override
				public void onFailure(GetUserInfoResult result) {
					
				}
				
				@Override
				public void onBdussExpired(GetUserInfoResult result) {
					
				}
			});
			
			if (!resultFlag) {
				//登录状态失效，进入登录界面重新登录
				ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
				toast.setView(LayoutInflater.from(ZuowenApplication.instance()),R.drawable.prompt_error,"当前登录状态失效，请重新登录哦");
				toast.show(Toast.LENGTH_SHORT);
				PushManager.getInstance().account();
				Intent intent = new Intent(UserDetailInfoActivity.this,LoginActivity.class);
				startActivity(intent);
			}
		}
	}

	private void dismissDialog() {
		// Dismissal is skipped while the activity is finishing.
		if (progressDialog != null && !this.isFinishing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void exit() {
		finish();
	}

	@Override
	public int getLayoutById() {
		return R.layout.activity_userdetail;
	}

	@Override
	public void onClick(View v) {
		// The phone and email rows are registered as click targets but fall to default, so tapping
		// them does nothing.
		switch (v.getId()) {
		case R.id.imgview_titlebar_back:
			exit();
			break;
		case R.id.layout_userdetail_headphoto:
			// 个人中心点击头像
			MTJUtil.MTJClick("my_center_avatar_v1");
			// The picker's outcome is handled in the REQUEST_PICK_IMAGE branch of
			// onActivityResult.
			startActivityForResult(new Intent(this, ImagePickerActivity.class), REQUEST_PICK_IMAGE);
			break;
		case R.id.layout_userdetail_name:
			// 个人中心点击昵称
			MTJUtil.MTJClick("my_center_nickname_v1");
			// The row's current text is passed as the "username" extra so the editor can start
			// from it.
			Intent intent = new Intent(this, EditUserNameActivity.class);
			String username = mTv_name.getText().toString();
			intent.putExtra("username", username);
			startActivityForResult(intent, REQUEST_NICKNAME);
			break;
		case R.id.layout_userdetail_location:
			// 个人中心点击地区
			MTJUtil.MTJClick("my_center_region_v1");
			intent = new Intent(this, SelectLocationActivity.class);
			startActivityForResult(intent, REQUEST_LOCATION);
			break;
		case R.id.layout_userdetail_stage:
			// 个人中心点击年级
			MTJUtil.MTJClick("my_center_grade_v1");
			intent = new Intent(this, SelectStageActivity.class);
			startActivityForResult(intent, REQUEST_GRADE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(int statusCode, Object result) {
		/* 得到我的信息 */
		if (result != null) {
			if (result instanceof MyUserInfoEntity) {
				if (((MyUserInfoEntity) result).getData() != null) {
					initValues((MyUserInfoEntity) result);
					hideLoadingView();
				}
			}
		}
	}

	@Override
	public void onFail(int taskType, int statusCode, Object result) {
		// Status code 2 also logs the account out. Every failure then shows the error panel.
		switch (statusCode) {
		case 2:
			SapiInfoHelper.getInstance().accountLogout(this);
			break;

		default:
			break;
		}
		hideLoadingShowError();
		// A non-null result is shown to the user through its toString text.
		if (result != null) {
			ToastInfo toast = ToastInfo.getInstance(this);
			toast.setView(getLayoutInflater(),R.drawable.prompt_error, result.toString());
			toast.show(Toast.LENGTH_SHORT);
			
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker branch does not read the returned Intent. Instead it asks SapiInfoHelper for
		// the current portrait URL and reloads the avatar. onFailed leaves the old image in place.
		super.onActivityResult(requestCode, resultCode, data);
		// 选择图片回调
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
			SapiInfoHelper.getInstance().getPortraitUrl(new SapiInfoHelper.GetUserIconCallBack() {
				@Override
				public void onSuccess(String iconUrl) {
					mPortraitUrl = iconUrl;
					getPortrait();
				}

				@Override
				public void onFailed() {

				}
			});
		} else if (requestCode == REQUEST_NICKNAME && data != null && resultCode == RESULT_OK) {
			// 昵称回调
			try {
				String nickName = data.getStringExtra("nickname");
				// A null or empty nickname is ignored, so the row keeps its previous name.
				if (nickName != null && nickName.length() > 0) {
					mTv_name.setText(nickName);
				}
			} catch (Throwable e) {
			}
		} else if (requestCode == REQUEST_LOCATION && data != null && resultCode == RESULT_OK) {
			// 地区回调
			if (data != null) {
				try {
					// Unlike the nickname branch, the region is written even when the extra is
					// null or empty.
					String location = data.getStringExtra("location_name");
					mTv_location.setText(location);
				} catch (Throwable e) {
				}
			}
		} else if (requestCode == REQUEST_GRADE && data != null && resultCode == RESULT_OK) {
			// 年级回调
			if (data != null) {
				try {
					String stage_grade = data.getStringExtra("grade_name");
					// grade_name takes precedence, with stage_name as the fallback. For example, a
					// grade_name of "" shows stage_name instead.
					if (!TextUtils.isEmpty(stage_grade)) {
						mTv_stage.setText(stage_grade);
					} else {
						String stageName = data.getStringExtra("stage_name");
						mTv_stage.setText(stageName);
					}
				} catch (Throwable e) {
				}
			}
		} 
	}

	/**
	 * Both caches for the URL are cleared before display, so an image changed on the server under
	 * the same URL is fetched again rather than served stale. A failed load shows the default
	 * avatar.
	 */
	private void getPortrait() {
		// 显示头像
		if (!TextUtils.isEmpty(mPortraitUrl)) {
			BitmapUtils.instance(ZuowenApplication.instance()).clearMemoryCache(mPortraitUrl);
			BitmapUtils.instance(ZuowenApplication.instance()).clearDiskCache(mPortraitUrl);
			BitmapUtils.instance(ZuowenApplication.instance()).display(mImgview_photo, mPortraitUrl, new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {
				}

				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					mImgview_photo.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
					// 加载错误
					mImgview_photo.setImageResource(R.drawable.avatar_default);
				}

			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume. Before the first profile reply mPortraitUrl is still "", so the
		// first resume draws nothing.
		getPortrait();
	}

	/**
	 * When createScaledBitmap returns a new instance, the source is recycled, so callers must not
	 * use the argument afterwards. If the source is already 160 by 160, the same object is
	 * returned and is kept.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap) {
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, UPLOAD_IMAGE_WIDTH,
				UPLOAD_IMAGE_HEIGHT, true);
		if (scaled != bitmap)
			recycleBitmap(bitmap);
		return scaled;
	}

	/**
	 * Compression starts at quality 100 and halves it while the output exceeds the limit: 100, 50,
	 * 25, 12, 6, 3, 1, 0. At 0 the loop stops even if the output is still too large. The input
	 * bitmap is recycled before returning, so only the byte array remains usable.
	 */
	private byte[] compressBitmap(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
		while (stream.toByteArray().length > UPLOAD_IMAGE_MAX_SIZE
				&& quality > 0) {
			quality /= 2;
			stream.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
		}
		recycleBitmap(bitmap);
		return stream.toByteArray();
	}

	private void recycleBitmap(Bitmap bitmap) {
		// Null and already-recycled bitmaps are skipped, so calling this twice on the same bitmap
		// is harmless.
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}
}
