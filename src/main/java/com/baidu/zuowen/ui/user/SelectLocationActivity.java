/*
 * Lists the provinces from the common base data. Tapping a province opens
 * SelectChildLocationActivity with the row position and the caller's fromType. Whatever that
 * activity returns is passed back to this activity's caller as RESULT_OK, and this activity then
 * finishes. The two public keys name the intent extras shared with SelectChildLocationActivity.
 * onSuccess does nothing, and onFail only acts on status code 2.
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

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.basedata.CommonBaseDataManager;
import com.baidu.zuowen.common.basedata.data.CommonBaseDataEntity;
import com.baidu.zuowen.common.basedata.data.Data;
import com.baidu.zuowen.common.basedata.data.Location;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;

/**
 * 描述： 省级地区
 *
 */
public class SelectLocationActivity extends SlidingBackAcitivity implements View.OnClickListener, IBaseCallback {

    /**
     * Extra keys read by SelectChildLocationActivity; the position key indexes the same location
     * list this screen shows.
     */
    public static final String KEY_FROM_TYPE = "fromType";
    public static final String KEY_PROVINCE_POSITION = "province_position";
    private CommonBaseDataEntity mCommonBaseDataEntity;
    
    private ListView listview;
    private LocationAdapter adapter;
    
    @Override
    protected void onCreate(Bundle arg0) {
        // Any Throwable from the superclass onCreate finishes the activity instead of propagating.
        try{
            super.onCreate(arg0);
        }catch(Throwable e){
            exit();
        }
    }
    
    @Override
    protected void initView() {
        View titlebar = findViewById(R.id.layout_selectlocation_titlebar);
        titlebar.findViewById(R.id.imgview_titlebar_back).setOnClickListener(this);
        titlebar.findViewById(R.id.textview_titlebar_more).setVisibility(View.INVISIBLE);
        TextView title = (TextView)titlebar.findViewById(R.id.textview_titlebar_title);
        title.setText("选择省份");
        
        try {
            // If this throws, the field is still null, so exit() runs and the return stops the
            // list from being built.
            mCommonBaseDataEntity = CommonBaseDataManager.instance().getCommonData();
        } catch (Throwable e) {
            if (mCommonBaseDataEntity == null || mCommonBaseDataEntity.getData() == null) {
                exit();
                return;
            }
        }
        
        listview = (ListView)findViewById(R.id.listview_selectlocation);
        adapter = new LocationAdapter();
        // The adapter gets the whole Data object, and its location list supplies one row per
        // province.
        adapter.setData(mCommonBaseDataEntity.getData());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SelectLocationActivity.this, SelectChildLocationActivity.class);
                // The row position is passed as an index, so the child screen finds the same
                // province only while both screens read the same list in the same order.
                intent.putExtra(KEY_PROVINCE_POSITION, position);
                try{
                    String fromType = getIntent().getStringExtra(KEY_FROM_TYPE);
                    intent.putExtra(KEY_FROM_TYPE, fromType);
                }catch(Throwable e){
                }
                // Request code 0 is not checked when the result comes back.
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        setResult(Activity.RESULT_OK, arg2);
        exit();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_select_location;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imgview_titlebar_back:
        {
            exit();
        }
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
    }

    @Override
    public void onFail(int taskType, int statusCode, Object illegalObject) {
        // Status code 2 logs the account out; other codes are ignored.
        switch (statusCode) {
        case 2:
        {
            SapiInfoHelper.getInstance().accountLogout(this);
        }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
      
    }

    /**
     * One row per province in Data's location list. getCount and getItem return 0 and null while
     * the data is unset, but getView reads the list directly.
     */
    class LocationAdapter extends BaseAdapter {

        private Data data = null;

        public void setData(Data data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            if (data != null && data.getLocation() != null) {
                return data.getLocation().size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (data != null && data.getLocation() != null) {
                return data.getLocation().get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listitem_location_stage, null);

                viewHolder = new ViewHolder();
                viewHolder.mTextView = (TextView) convertView.findViewById(R.id.textview_location_stage_text);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Location location = data.getLocation().get(position);
            // The province name is set as is, with no null fallback as the city rows have.
            viewHolder.mTextView.setText(location.getProvName());
            
            return convertView;
        }

        class ViewHolder {
            TextView mTextView = null;
        }

    }
}
