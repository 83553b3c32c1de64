/*
 * Collects the first-run region and grade before the guide screen. On start it asks for the
 * device's gold and, when a last known network position exists, asks the server to turn it into a
 * place. Answers come back through onSuccess, which fills the gold amount or the region; a region
 * comes only if the user has not picked one. Picks made on the selection screens arrive in
 * onActivityResult. The next button needs a city and a stage, then stores five preference values
 * and starts GuideActivity.
 */
package com.baidu.zuowen.ui.guide;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.MyBaseFragmentActivity;
import com.baidu.zuowen.common.PreferenceKeys;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.commonentity.LocationEntity;
import com.baidu.zuowen.ui.guide.data.Data;
import com.baidu.zuowen.ui.guide.data.LocationTransEntity;
import com.baidu.zuowen.ui.guide.model.LocationModel;
import com.baidu.zuowen.ui.user.SelectLocationActivity;
import com.baidu.zuowen.ui.user.SelectStageActivity;
import com.baidu.zuowen.ui.user.data.idea.receivegold.ReceiveGold_Entity;
import com.baidu.zuowen.ui.user.model.UserModel;
import com.baidu.zuowen.widget.ToastInfo;

/**
 * 首次启动完善资料：地区（先按设备位置定位，可改选）和年级，完成后进入引导页，
 * 并告诉引导页本设备有没有可领的金币和数量。
 */
public class CompleteInfoActivity extends MyBaseFragmentActivity implements IBaseCallback, View.OnClickListener {

    /**
     * Request codes let onActivityResult tell which selection screen answered.
     */
    private static final int REQUEST_LOCATION = 1;
    private static final int REQUEST_GRADE = 2;

    private TextView mLocationView;
    private TextView mGradeView;
    /**
     * These ids start as "" and are filled by the place lookup or by the selection screens.
     * mCityId and mStageId decide whether next may proceed.
     */
    private String mProvinceId = "";
    private String mCityId = "";
    private String mStageId = "";
    private String mGradeId = "";
    private String mGradeName = "";
    /**
     * Set from the gold answer as mGoldAmount > 0. It stays false when that answer never arrives.
     */
    private boolean isDeviceGold = false;
    private int mGoldAmount = 0;

    @Override
    protected int getLayoutById() {
        return R.layout.activity_complete_info;
    }

    @Override
    protected void initView() {
        View titlebar = findViewById(R.id.layout_completeinfo_titlebar);
        // The back arrow is hidden, so the title bar offers no way to leave this step.
        titlebar.findViewById(R.id.imgview_titlebar_back).setVisibility(View.GONE);
        ((TextView) titlebar.findViewById(R.id.textview_titlebar_title)).setText(R.string.complete_info_title);
        findViewById(R.id.layout_completeinfo_location).setOnClickListener(this);
        findViewById(R.id.layout_completeinfo_grade).setOnClickListener(this);
        findViewById(R.id.btn_completeinfo_next).setOnClickListener(this);
        mLocationView = (TextView) findViewById(R.id.textview_completeinfo_location);
        mGradeView = (TextView) findViewById(R.id.textview_completeinfo_grade);

        // 本设备可领的新手金币
        new UserModel(this).getDataFromServerByType(UserModel.TYPE_IS_RECEIVE_GOLD, null);
        // 有设备位置时由服务器换成地区（经纬度随通用参数发出）
        Location location = getLastKnownLocation();
        // With no last known position, no place lookup starts and the region stays empty until the
        // user picks one.
        if (location != null) {
            // Written to the shared singleton before the lookup is started, so the request sees
            // these coordinates.
            LocationEntity.getInstance().latitude = location.getLatitude();
            LocationEntity.getInstance().longitude = location.getLongitude();
            new LocationModel(this).getDataFromServerByType(LocationModel.TYPE_TRANS_ADDRESS, null);
        }
    }

    /**
     * Returns the network provider's last cached fix, which may be old or null. Any
     * RuntimeException, such as a SecurityException when the location permission is missing, gives
     * null instead of a crash.
     */
    private Location getLastKnownLocation() {
        try {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_completeinfo_location:
                startActivityForResult(new Intent(this, SelectLocationActivity.class), REQUEST_LOCATION);
                break;
            case R.id.layout_completeinfo_grade:
                startActivityForResult(new Intent(this, SelectStageActivity.class), REQUEST_GRADE);
                break;
            case R.id.btn_completeinfo_next:
                // City is checked before stage. With both empty, only the missing-location message
                // shows. The province id is not checked and may stay empty.
                if (TextUtils.isEmpty(mCityId)) {
                    toShowMsg(getString(R.string.complete_info_no_location));
                } else if (TextUtils.isEmpty(mStageId)) {
                    toShowMsg(getString(R.string.complete_info_no_grade));
                } else {
                    saveAndGuide();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes the region and grade to preferences first, then opens the guide. finish() removes
     * this screen, so Back from the guide does not return here.
     */
    private void saveAndGuide() {
        AppPreferenceHelper preference = AppPreferenceHelper.getInstance(ZuowenApplication.instance());
        preference.putString(PreferenceKeys.ID_USER_PROVINCE, mProvinceId);
        preference.putString(PreferenceKeys.ID_USER_CITY, mCityId);
        preference.putString(PreferenceKeys.ID_USER_STAGE, mStageId);
        preference.putString(PreferenceKeys.ID_USER_GRADE, mGradeId);
        preference.putString(PreferenceKeys.NAME_USER_GRADE, mGradeName);
        Intent intent = new Intent(this, GuideActivity.class);
        // If next is pressed before the gold answer arrives, the guide gets false and 0.
        intent.putExtra("isDeviceGold", isDeviceGold);
        intent.putExtra("amount", mGoldAmount);
        startActivity(intent);
        finish();
    }

    private void toShowMsg(String msg) {
        ToastInfo toastInfo = ToastInfo.getInstance(this);
        toastInfo.setView(getLayoutInflater(), R.drawable.prompt_warn, msg);
        toastInfo.show(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选地区、选年级页在返回键退出时也给 RESULT_OK，所以以带回的名称为准
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        // The ids are taken only when a location name came back. A missing "location_id" extra
        // gives null, which TextUtils.isEmpty treats as empty, so next stays blocked.
        if (requestCode == REQUEST_LOCATION && !TextUtils.isEmpty(data.getStringExtra("location_name"))) {
            mProvinceId = data.getStringExtra("province_id");
            mCityId = data.getStringExtra("location_id");
            mLocationView.setText(data.getStringExtra("location_name"));
        } else if (requestCode == REQUEST_GRADE && !TextUtils.isEmpty(data.getStringExtra("stage_id"))) {
            mStageId = data.getStringExtra("stage_id");
            mGradeId = data.getStringExtra("grade_id");
            mGradeName = data.getStringExtra("grade_name");
            // Shows the grade name, or the stage name when no grade name came back. For example, a
            // stage-only pick with an empty grade_name shows stage_name.
            mGradeView.setText(TextUtils.isEmpty(mGradeName) ? data.getStringExtra("stage_name") : mGradeName);
        }
    }

    @Override
    public void onSuccess(int taskType, Object result) {
        // optInt reads "gold" and falls back to 0. A reply with gold 20 sets amount 20 and the
        // flag true; a missing key sets 0 and false.
        if (result instanceof ReceiveGold_Entity && ((ReceiveGold_Entity) result).getData() != null) {
            mGoldAmount = ((ReceiveGold_Entity) result).getData().optInt("gold");
            isDeviceGold = mGoldAmount > 0;
        } else if (result instanceof LocationTransEntity && ((LocationTransEntity) result).getData() != null
                && TextUtils.isEmpty(mCityId)) {
            // 用户已自己选过地区时不再覆盖
            Data place = ((LocationTransEntity) result).getData();
            // The place's province and city ids become the values saved on next, and its city name
            // is shown.
            mProvinceId = place.provId;
            mCityId = place.cityId;
            mLocationView.setText(place.cityName);
        }
    }

    @Override
    public void onFail(int taskType, int statusCode, Object result) {
        // 定位或金币查询失败时由用户自己选地区，引导页不显示领金币
    }
}
