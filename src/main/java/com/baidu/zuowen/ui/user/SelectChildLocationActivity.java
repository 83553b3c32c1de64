/*
 * Lists the cities of one province from the common base data and returns the chosen province and
 * city names and ids to the caller as an activity result. The province is chosen by a list
 * position that SelectLocationActivity passes in the intent. When a row is tapped and the user is
 * not logged in, the result goes back at once. When the user is logged in, the ids are written to
 * app preferences and sent to the server through UserModel, and the callbacks then finish the
 * activity. The adapter and the click handler both read the city list of the same province entry.
 */
package com.baidu.zuowen.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.CommunicationException;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.basedata.CommonBaseDataManager;
import com.baidu.zuowen.common.basedata.data.CityList;
import com.baidu.zuowen.common.basedata.data.CommonBaseDataEntity;
import com.baidu.zuowen.common.basedata.data.Location;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.ui.user.data.userinfo.updateinfo.SaveMyInfoEntity;
import com.baidu.zuowen.ui.user.model.UserModel;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.HashMap;

/**
 * 描述： 市级地区
 *
 */
public class SelectChildLocationActivity extends SlidingBackAcitivity implements View.OnClickListener, IBaseCallback {

    private CommonBaseDataEntity mCommonBaseDataEntity;

    private ListView mListview;
    private LocationAdapter mAdapter;
    /**
     * Index into the base data's location list. It comes from the intent and is 0, the first
     * province, when the extra is missing.
     */
    private int province_position;

    private String province_name = "";

    private String location_name = "";

    /**
     * Both ids stay 0 when the base data has no id for the chosen entry; they are sent to the
     * caller as strings.
     */
    private int province_id;

    private int location_id;

    private UserModel mUserModel;

    private String fromType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_select_location;
    }

    @Override
    protected void initView() {
        mUserModel = new UserModel(this);
        View titlebar = findViewById(R.id.layout_selectlocation_titlebar);
        titlebar.findViewById(R.id.imgview_titlebar_back).setOnClickListener(this);
        titlebar.findViewById(R.id.textview_titlebar_more).setVisibility(View.INVISIBLE);
        TextView title = (TextView) titlebar.findViewById(R.id.textview_titlebar_title);
        title.setText("选择地区");

        try {
            // If this throws, the field is still null when the catch runs, so the activity
            // finishes before any list is built.
            mCommonBaseDataEntity = CommonBaseDataManager.instance().getCommonData();
        } catch (CommunicationException e) {
            if (mCommonBaseDataEntity == null || mCommonBaseDataEntity.getData() == null) {
                finish();
                return;
            }
        }

        try {
            Intent intent = this.getIntent();
            fromType = intent.getStringExtra(SelectLocationActivity.KEY_FROM_TYPE);
            // getIntExtra falls back to 0, so a caller that omits the position always gets the
            // first province.
            province_position = intent.getIntExtra(SelectLocationActivity.KEY_PROVINCE_POSITION, 0);
        } catch (Exception e) {

        }

        mListview = (ListView) findViewById(R.id.listview_selectlocation);
        mAdapter = new LocationAdapter();
        // The province name is captured once here, so every city picked on this screen reports the
        // same province.
        Location location = mCommonBaseDataEntity.getData().getLocation().get(province_position);
        province_name = location.getProvName();
        mAdapter.setData(location);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The province is looked up again on each click. The size check drops positions
                // outside its city list, and a null province or list also returns early.
                Location location = mCommonBaseDataEntity.getData().getLocation().get(province_position);
                if (location == null || location.getCityList() == null || location.getCityList().size() <= position) {
                    return;
                }
                CityList city = location.getCityList().get(position);
                if (city == null) {
                    return;
                }
                location_name = city.getCityName();

                // A null boxed id would throw on unboxing, so it is mapped to 0 first.
                location_id = city.getLocationId() == null ? 0 : city.getLocationId();

                province_id = location.getLocationId() == null ? 0 : location.getLocationId();

                if (!SapiInfoHelper.getInstance().isLogin()) {
                    // 如果未登录，在onActivityResult中返回参数
                    logic_exit();
                } else {
                    // A province id of 11 is stored as "11", and a null id as "0". Any exception
                    // from these writes or from the request is swallowed, and the activity stays
                    // open without a result.
                    try {
                        AppPreferenceHelper appPreferenceHelper = AppPreferenceHelper.getInstance(ZuowenApplication
                                .instance());
                        appPreferenceHelper.putString("USER_PROVINCE",
                                (location.getLocationId() == null ? "0" : (location.getLocationId() + "")));
                        appPreferenceHelper.putString("USER_CITY",
                                (city.getLocationId() == null ? "0" : (city.getLocationId() + "")));
                        setSelecResult(location.getLocationId() == null ? "0" : ("" + location.getLocationId()),
                                city.getLocationId() == null ? "0" : ("" + city.getLocationId()));
                    } catch (Exception e) {

                    }
                }
            }
        });

    }

    /**
     * Saves the province and city ids on the server; onSuccess or onFail then returns the
     * stored fields through logic_exit.
     */
    public void setSelecResult(String provincde, String city) {
        // prov_id and city_id are the parameter names of the TYPE_SAVE_USERINFO request; both
        // values arrive already converted to strings.
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("prov_id", provincde);
        paramHashMap.put("city_id", city);
        mUserModel.getDataFromServerByType(UserModel.TYPE_SAVE_USERINFO, paramHashMap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_titlebar_back:
                exit();
                break;
            default:
                break;
        }
    }

    public void exit() {
        finish();
    }

    @Override
    public void onSuccess(int taskType, Object illegalObject) {

        // The activity exits only when the result is a SaveMyInfoEntity that has a status. Its
        // message is shown in the toast, or the userdetail_saveOk string when the message is null.
        // Any other result leaves the screen open.
        if (illegalObject != null && illegalObject instanceof SaveMyInfoEntity
                && ((SaveMyInfoEntity) illegalObject).getStatus() != null) {
            ToastInfo toastInfo = ToastInfo.getInstance(this);
            toastInfo.setView(getLayoutInflater(), R.drawable.prompt_correct,
                    ((SaveMyInfoEntity) illegalObject).getStatus().getMsg() == null ? ZuowenApplication.instance()
                            .getResources().getString(R.string.userdetail_saveOk) : ((SaveMyInfoEntity) illegalObject)
                            .getStatus().getMsg());
            toastInfo.show(Toast.LENGTH_SHORT);
            logic_exit();
        }

    }

    /**
     * Ids are turned into strings with "" + int, so an id that is missing arrives as "0".
     * RESULT_OK is set before finish, and SelectLocationActivity forwards this intent to its own
     * caller.
     */
    private void logic_exit() {
        Intent intent = new Intent();
        intent.putExtra("province_name", province_name);
        intent.putExtra("location_name", location_name);
        intent.putExtra("province_id", "" + province_id);
        intent.putExtra("location_id", "" + location_id);
        setResult(Activity.RESULT_OK, intent);
        exit();
    }

    @Override
    public void onFail(int taskType, int statusCode, Object illegalObject) {

        // Status code 2 logs the account out first. Every failure still returns the selection, so
        // the caller gets the picked location even if the server did not save it.
        switch (statusCode) {
            case 2:
                SapiInfoHelper.getInstance().accountLogout(this);
                break;
            default:
                break;
        }

        logic_exit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Shows the city names of the single Location given to setData. getCount returns 0 while the
     * data or its city list is null, but getItem and getView assume both are set.
     */
    class LocationAdapter extends BaseAdapter {

        private Location data = null;

        public void setData(Location data) {
            this.data = data;
        }

        public int getCount() {
            if (data != null && data.getCityList() != null) {
                return data.getCityList().size();
            }
            return 0;
        }

        public Object getItem(int position) {

            return data.getCityList().get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                // Rows are inflated with a null parent, and the holder is stored in the tag so
                // reused rows skip findViewById.
                convertView = getLayoutInflater().inflate(R.layout.listitem_location_stage, null);

                viewHolder = new ViewHolder();
                viewHolder.mTextView = (TextView) convertView.findViewById(R.id.textview_location_stage_text);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            CityList city = data.getCityList().get(position);
            // A null city name is shown as empty text.
            viewHolder.mTextView.setText(city.getCityName() != null ? city.getCityName() : "");

            return convertView;
        }

        class ViewHolder {
            TextView mTextView = null;
        }

    }
}
