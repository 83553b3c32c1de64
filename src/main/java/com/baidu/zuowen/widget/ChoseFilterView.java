/*
 * Shows a row of up to three filter headings, each of which opens a full-screen popup list of
 * choices taken from the common base data, such as region, year, genre, grade and word count.
 * setData assigns a filter type to each heading slot and creates a selection record per type.
 * setFilterNoEnable then hides one slot and labels the others, restoring a saved region choice
 * from preferences. A tap sets mCurrentFilterType, rebuilds the popup in preShow and shows it, and
 * the inner FilterAdapter reads that same field to decide what each list holds. Picking an item
 * marks the adapter's selectIndex, closes the popup, writes the label into the heading and
 * notifies the ISelectCallBack; getSelectResult turns the selections into a key or a label.
 */
package com.baidu.zuowen.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.commonx.base.ViewUtils;
import com.baidu.commonx.base.view.annotation.ViewInject;
import com.baidu.commonx.base.view.annotation.event.OnClick;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.common.basedata.CommonBaseDataManager;
import com.baidu.zuowen.common.basedata.data.CityList;
import com.baidu.zuowen.common.basedata.data.CommonBaseDataEntity;
import com.baidu.zuowen.common.basedata.data.Data;
import com.baidu.zuowen.common.basedata.data.Filter;
import com.baidu.zuowen.common.basedata.data.Location;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.ui.search.ISelectCallBack;

import java.util.HashMap;
import java.util.List;

/**
 * Both popup lists report clicks to this view, and onItemClick tells the province or single list
 * apart from the city list by view id.
 */
public class ChoseFilterView extends FrameLayout implements
        AdapterView.OnItemClickListener {

    /**
     * Heading text and arrow icon for each slot; slot n shows the filter whose type is stored in
     * mTypen.
     */
    @ViewInject(R.id.textview_select_title1)
    private TextView mTv_title1;

    @ViewInject(R.id.textview_select_title2)
    private TextView mTv_title2;

    @ViewInject(R.id.textview_select_title3)
    private TextView mTv_title3;

    @ViewInject(R.id.imageview_select_icon1)
    private ImageView mImageView_title1;

    @ViewInject(R.id.imageview_select_icon2)
    private ImageView mImageView_title2;

    @ViewInject(R.id.imageview_select_icon3)
    private ImageView mImageView_title3;

    /**
     * Filter type codes, used both as keys of mMapResultEnity and to pick a base-data group: year
     * reads getFilter() group 3, genre group 0, grade getFilter_diary() group 0, and word count
     * either getFilter() group 2 or getFilter_diary() group 1.
     */
    public static final int FILTER_TYPE_LOCATION = 0;
    public static final int FILTER_TYPE_YEAR = 1;
    public static final int FILTER_TYPE_TYPE = 2;
    public static final int FILTER_TYPE_GRADE = 3;
    public static final int FILTER_TYPE_NUM = 4;

    /**
     * Selects the source for the word-count filter: composition reads the general filter groups,
     * diary reads the diary filter groups.
     */
    public static final int FILTER_COMPOSITION = 0;
    public static final int FILTER_DIARY = 1;

    /**
     * Name given to the sentinel entry put first in the province list and in each city list;
     * removeNullLocation recognises an inserted sentinel only by this province name.
     */
    public static final String LOCATION_DEFAULT = "全部地区";


    /**
     * Type whose popup is being built or shown; FilterAdapter reads it on every getCount and
     * getView, and dismiss passes it to the callback.
     */
    private int mCurrentFilterType = 0;
    /**
     * Filter types of heading slots 1 to 3, set by setData.
     */
    private int mType1;
    private int mType2;
    private int mType3;

    /**
     * When false, a tap on a heading shows an error toast instead of a popup.
     */
    private boolean isCanShow = true;
    private ISelectCallBack mCallBack;

    /**
     * Built by preShow. listview1 holds the single list or the province list, and listview2 the
     * city list. listview2 is only reassigned for region popups, so after one it keeps pointing at
     * that last region list.
     */
    private ListView listview1;
    private ListView listview2;

    private Context mContext;

    /**
     * A new window is created on every preShow, so methods that use it directly need a popup to
     * have been built first.
     */
    private PopupWindow mWindow;

    /**
     * Base data read by the adapters and by getSelectResult; its region lists are edited in place
     * when the sentinel entries are added or removed.
     */
    private CommonBaseDataEntity mCommonBaseDataEntity;

    /**
     * Arrow of the slot tapped last; the open and close rotations run on this view.
     */
    private ImageView mCurrentImageView;

    public ChoseFilterView(Context context) {
        this(context, null);
    }

    public ChoseFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflating with this view as root attaches the layout's rows directly to this
        // FrameLayout.
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.layout_select_filter, this);
        ViewUtils.inject(this, contentView);

        // isCanShow is cleared only when getCommonData throws and the field is still empty or has
        // no data; a normal return leaves it true.
        try {
            mCommonBaseDataEntity = CommonBaseDataManager.instance()
                    .getCommonData();
        } catch (Throwable e) {
            if (mCommonBaseDataEntity == null
                    || mCommonBaseDataEntity.getData() == null) {
                isCanShow = false;
            }
        }
    }

    /**
     * Must follow setData, because it compares against the slot types and getDefaultStr uses the
     * records it created. A type matching no slot just relabels all three headings. For region and
     * grade slots, getDefaultStr also builds popup content and fires the callback, so this call
     * restores those selections as a side effect.
     */
    public void setFilterNoEnable(int type) {
        if (mType1 == type) {
            findViewById(R.id.tablerow_filter1).setVisibility(View.GONE);
            mTv_title2.setText(getDefaultStr(mType2));
            mTv_title3.setText(getDefaultStr(mType3));
        } else if (mType2 == type) {
            mTv_title1.setText(getDefaultStr(mType1));
            mTv_title3.setText(getDefaultStr(mType3));
            findViewById(R.id.tablerow_filter2).setVisibility(View.GONE);
        } else if (mType3 == type) {
            findViewById(R.id.tablerow_filter3).setVisibility(View.GONE);

            mTv_title1.setText(getDefaultStr(mType1));
            mTv_title2.setText(getDefaultStr(mType2));
        } else {
            mTv_title1.setText(getDefaultStr(mType1));
            mTv_title2.setText(getDefaultStr(mType2));
            mTv_title3.setText(getDefaultStr(mType3));
        }
    }

    /**
     * Composition or diary mode, read by the word-count branches of the adapter and of
     * getSelectResult.
     */
    private int mFilterType = FILTER_COMPOSITION;

    /**
     * Stores the callback and the slot types and creates a fresh record per type, keyed by type. A
     * later call therefore replaces the records for the same types, and two slots given one type
     * share a single record.
     */
    public void setData(int filterType, int type1, int type2, int type3,
            ISelectCallBack callBack) {
        mCallBack = callBack;
        mFilterType = filterType;
        FilterResultEntity resultEntity1 = new FilterResultEntity();
        FilterResultEntity resultEntity2 = new FilterResultEntity();
        FilterResultEntity resultEntity3 = new FilterResultEntity();
        mType1 = type1;
        mType2 = type2;
        mType3 = type3;
        resultEntity1.mType = type1;
        resultEntity2.mType = type2;
        resultEntity3.mType = type3;

        mMapResultEnity.put(type1, resultEntity1);
        mMapResultEnity.put(type2, resultEntity2);
        mMapResultEnity.put(type3, resultEntity3);
    }

    /**
     * Returns the fixed heading text for a type, or an empty string for an unknown code. For
     * region it also puts the sentinel entries in place when the base data loaded.
     */
    public String getSelectFilter(int type) {
        String result = "";

        switch (type) {
        case FILTER_TYPE_LOCATION:
            result = "地区";
            if (isCanShow) {
                addNullLocation();
            }
            break;
        case FILTER_TYPE_YEAR:
            result = "年份";
            break;
        case FILTER_TYPE_TYPE:
            result = "体裁";
            break;
        case FILTER_TYPE_GRADE:
            result = "年级";
            break;
        case FILTER_TYPE_NUM:
            result = "字数";
            break;
        }

        return result;
    }

    /**
     * Computes the initial heading of a slot, with extra work for region and grade.
     */
    private String getDefaultStr(int type) {
        String result = "";

        switch (type) {
        case FILTER_TYPE_LOCATION:
            // The sentinel goes in first so that row 0 is all-regions again, matching the lists in
            // which the saved positions were recorded.
            addNullLocation();
            if (mMapResultEnity != null
                    && mMapResultEnity.containsKey(type)) {
                FilterResultEntity rEntity = mMapResultEnity.get(type);
                // With no stored value both positions come back as 0, which is the sentinel row.
                rEntity.selectIndex = getLocationSelect("user_select_location_cache_province");
                rEntity.selectChildIndex = getLocationSelect("user_select_location_cache_city");
            }
            mCurrentFilterType = FILTER_TYPE_LOCATION;
            // preShow builds the adapters from the restored indexes without showing the window,
            // because getSelectResult reads the selection from listview1's adapter.
            preShow();
            result = getSelectResult(FILTER_TYPE_LOCATION, false);
            if (mCallBack != null) {
                mCallBack.selectCallBack(FILTER_TYPE_LOCATION);
            }
            // An empty label, for example when base data is missing, falls back to the plain
            // region heading.
            if (TextUtils.isEmpty(result)) {
                result = "地区";
            }
            break;
        case FILTER_TYPE_YEAR:
            result = "年份";
            break;
        case FILTER_TYPE_TYPE:
            result = "体裁";
            break;
        case FILTER_TYPE_GRADE:
            // The popup is built the same way, so the grade record is filled from a real adapter.
            mCurrentFilterType = FILTER_TYPE_GRADE;
            preShow();
            // The return value is not used here; the call stores the grade list's selection, 0 on
            // a fresh adapter, into the grade record.
            getSelectResult(FILTER_TYPE_GRADE, false);
            if (mCallBack != null) {
                mCallBack.selectCallBack(FILTER_TYPE_GRADE);
            }
            result = "年级";
            break;
        case FILTER_TYPE_NUM:
            result = "字数";
            break;
        }

        return result;
    }

    @OnClick({ R.id.textview_select_title1, R.id.imageview_select_icon1,
            R.id.textview_select_title2, R.id.imageview_select_icon2,
            R.id.textview_select_title3, R.id.imageview_select_icon3 })
    public void onClick(View v) {
        // No popup is offered when base data failed to load; a toast reports the failure instead.
        if (!isCanShow) {
            ToastInfo info = ToastInfo.getInstance(mContext);
            info.setView(LayoutInflater.from(mContext),
                    R.drawable.prompt_error, "基础数据初始化失败");
            info.show(Toast.LENGTH_SHORT);
            return;
        }
        // Each case sets mCurrentFilterType before showAsDropDown, because preShow picks the list
        // content from it. mCurrentImageView must be set before playAnimation, which rotates
        // whichever icon it holds.
        switch (v.getId()) {
        case R.id.textview_select_title1:
        case R.id.imageview_select_icon1:
            mCurrentFilterType = mType1;
            mCurrentImageView = mImageView_title1;
            showAsDropDown(ChoseFilterView.this);
            playAnimation(true);
            break;
        case R.id.textview_select_title2:
        case R.id.imageview_select_icon2:
            mCurrentFilterType = mType2;
            showAsDropDown(ChoseFilterView.this);
            mCurrentImageView = mImageView_title2;
            playAnimation(true);
            break;
        case R.id.textview_select_title3:
        case R.id.imageview_select_icon3:
            mCurrentFilterType = mType3;

            showAsDropDown(ChoseFilterView.this);
            mCurrentImageView = mImageView_title3;
            playAnimation(true);
            break;
        }
    }

    /**
     * @param isOpen open icon animation when isOpen is true
     */
    private void playAnimation(boolean isOpen) {
        // Rotates the arrow 180 degrees about its centre over 400 ms. fillAfter keeps the end
        // angle, so after opening the arrow stays turned until the closing rotation takes it from
        // 180 back to 0.
        Animation anim = new RotateAnimation(isOpen ? 0 : 180, isOpen ? 180 : 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        anim.setDuration(400L);
        anim.setFillAfter(true);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        // No icon has been chosen before the first tap, so nothing animates then.
        if (mCurrentImageView != null) {
            mCurrentImageView.startAnimation(anim);
        }
    }

    /**
     * Rebuilds the popup for mCurrentFilterType and shows it below the anchor. Any failure while
     * showing is swallowed, leaving no popup on screen.
     */
    public void showAsDropDown(View anchor) {
        if (preShow()) {
            try {
                mWindow.showAsDropDown(anchor);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 以锚点视图为基准按偏移量显示窗口
     * 
     * @param anchor
     *            锚点视图
     * @param xoff
     *            水平偏移量
     * @param yoff
     *            垂直偏移量
     */
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (preShow()) {
            try {
                mWindow.showAsDropDown(anchor, xoff, yoff);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 在指定位置显示窗口
     * 
     * @param parent
     *            父视图
     * @param gravity
     *            对齐方式
     * @param x
     *            x坐标
     * @param y
     *            y坐标
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (preShow()) {
            try {
                mWindow.showAtLocation(parent, gravity, x, y);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 关闭弹出列表
     */
    public void dismiss() {
        // The close animation and the callback run outside the try block. They therefore happen
        // even when there is no window or when dismissing throws. Below API 14, focus is turned
        // off before the window is dismissed.
        try {
            if (Build.VERSION.SDK_INT < 14) {
                mWindow.setFocusable(false);
            }
            mWindow.dismiss();
        } catch (Exception e) {
        }
        playAnimation(false);
        if (mCallBack != null) {
            mCallBack.selectCallBack(mCurrentFilterType);
        }
    }

    public boolean isShowing() {
        // Needs a window created by an earlier preShow.
        return mWindow.isShowing();
    }

    /**
     * 显示前处理
     * 
     * @return 能否显示窗口
     */
    private boolean preShow() {
        // Returns false only when there is no context; otherwise it closes any window that is
        // showing and builds a new window, content view and adapters for the current type. The
        // window is not shown here; callers decide where it appears.
        if (mContext == null) {
            return false;
        }

        if (mWindow != null && mWindow.isShowing()) {
            try {
                if (Build.VERSION.SDK_INT < 14) {
                    mWindow.setFocusable(false);
                }
                mWindow.dismiss();
            } catch (Exception e) {
            }
        }

        View contentView = null;
        contentView = LayoutInflater.from(mContext).inflate(
                R.layout.popwindow_layout_select_filter, null);

        // The window is full screen and focusable, so the lists cover the screen and taps on empty
        // space reach the content view's click listener.
        mWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, true);
        // The transparent background drawable is what lets PopupWindow react to outside touches
        // and the back key on older platforms.
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
        mWindow.setTouchable(true);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);

        FilterAdapter adapter1 = null;
        FilterAdapter adapter2 = null;

        switch (mCurrentFilterType) {
        case FILTER_TYPE_LOCATION:
            listview1 = (ListView) contentView
                    .findViewById(R.id.listview_popwindow_firstlevel);
            listview2 = (ListView) contentView
                    .findViewById(R.id.listview_popwindow_secondlevel);
            // The province adapter is created with the child flag and the city adapter without it.
            // The city adapter's parentIndex ties it to the remembered province.
            adapter1 = new FilterAdapter(true);
            adapter2 = new FilterAdapter(false);

            if (mMapResultEnity != null
                    && mMapResultEnity.containsKey(mCurrentFilterType)) {
                adapter1.selectIndex = mMapResultEnity.get(mCurrentFilterType)
                        .getSelectIndex();
                adapter2.parentIndex = mMapResultEnity.get(mCurrentFilterType)
                        .getSelectIndex();
                adapter2.selectIndex = mMapResultEnity.get(mCurrentFilterType)
                        .getSelectChildIndex();
            }
            listview1.setAdapter(adapter1);
            listview2.setAdapter(adapter2);
            final FilterAdapter provinceAdapter = adapter1;
            // Scrolling is posted 50 ms later so it runs after the lists have been laid out with
            // their new adapters. For example, a remembered province row 12 is brought into view.
            listview1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listview1
                            .smoothScrollToPosition(provinceAdapter.selectIndex);
                }
            }, 50);
            final FilterAdapter cityAdapter = adapter2;
            listview2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listview2
                            .smoothScrollToPosition(cityAdapter.selectIndex);
                }
            }, 50);
            View view = contentView
                    .findViewById(R.id.listview_popwindow_secondlevel);
            view.setVisibility(View.VISIBLE);
            break;
        case FILTER_TYPE_YEAR:
        case FILTER_TYPE_TYPE:
        case FILTER_TYPE_GRADE:
        case FILTER_TYPE_NUM:
            listview1 = (ListView) contentView
                    .findViewById(R.id.listview_popwindow_firstlevel);
            // Single-level filters use only the first list, with the remembered row highlighted.
            adapter1 = new FilterAdapter(false);
            if (mMapResultEnity != null
                    && mMapResultEnity.containsKey(mCurrentFilterType)) {
                adapter1.selectIndex = mMapResultEnity.get(mCurrentFilterType)
                        .getSelectIndex();
            }
            listview1.setAdapter(adapter1);
            break;
        default:
            break;
        }

        // Both lists send clicks to onItemClick. Outside region popups, listview2 may still be a
        // list left over from an earlier region popup.
        listview1.setOnItemClickListener(ChoseFilterView.this);
        if (listview2 != null) {
            listview2.setOnItemClickListener(ChoseFilterView.this);
        }

        // A tap on the content area outside the rows goes through dismiss(), so the callback fires
        // even though no choice was made.
        contentView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }

        });

        mWindow.setContentView(contentView);

        // Dismissals that bypass dismiss(), such as the back key, still turn the arrow back.
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                playAnimation(false);
            }

        });

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // A city was picked: mark it, close the popup, then write the heading. The callback inside
        // dismiss runs before the heading text changes.
        if (parent.getId() == R.id.listview_popwindow_secondlevel) {
            FilterAdapter adapter = (FilterAdapter) parent.getAdapter();
            adapter.setData(position);
            dismiss();
            setSelectResult();
            if (mCurrentFilterType == FILTER_TYPE_LOCATION) {
                saveLocationSelect(
                        "user_select_location_cache_city",
                        position);
            }
        } else if (parent.getId() == R.id.listview_popwindow_firstlevel) {
            FilterAdapter adapter = (FilterAdapter) parent.getAdapter();
            adapter.setData(position);
            // A province with real cities keeps the popup open and points the city list at it,
            // resetting its selection to 0. The sentinel province, a special province or a
            // single-level list closes at once. Example: tapping row 3 whose specialProv is false
            // reloads the city list for province 3 with city row 0 highlighted.
            if (adapter.isHaveChildList && isHaveChildCity(position)) {
                FilterAdapter cityAdapter = (FilterAdapter) listview2.getAdapter();
                cityAdapter.setParentIndex(position);
            } else {
                dismiss();
                setSelectResult();
            }
            // The province position is saved even while the popup stays open for a city choice;
            // the saved city position is not touched here.
            if (mCurrentFilterType == FILTER_TYPE_LOCATION) {
                saveLocationSelect(
                        "user_select_location_cache_province",
                        position);
            }
        }
    }

    /**
     * Persists a list position under the given preference key.
     */
    private void saveLocationSelect(final String keyvalue, final int valueInt) {
        AppPreferenceHelper.getInstance(mContext).putInt(keyvalue,
                valueInt);
    }

    private int getLocationSelect(final String keyvalue) {
        // Returns 0 when nothing was stored under the key.
        return AppPreferenceHelper.getInstance(mContext).getInt(
                keyvalue, 0);
    }

    /**
     * Supplies rows for one popup list from the base data. What it lists depends on the outer
     * mCurrentFilterType at call time and, for regions, on isHaveChildList: true means the
     * province list, false means the cities of province parentIndex.
     */
    class FilterAdapter extends BaseAdapter {
        Data data = null;
        /**
         * The highlighted row, and the index getSelectResult reads.
         */
        int selectIndex = 0;
        int parentIndex = 0;
        boolean isHaveChildList = false;

        public FilterAdapter(boolean isHaveChild) {
            isHaveChildList = isHaveChild;
            if (mCommonBaseDataEntity != null) {
                data = mCommonBaseDataEntity.getData();
            }
        }

        /**
         * Switches the city list to another province, restarts the selection at row 0 and redraws.
         */
        public void setParentIndex(int index) {
            parentIndex = index;
            selectIndex = 0;
            notifyDataSetChanged();
        }

        /**
         * Marks a row selected and redraws. If the base data or the region list is missing, or the
         * province at that row has a null or empty city list, isHaveChildList is cleared. It is
         * never set again, so later getCount and getView calls treat this adapter as a city list.
         * An index past the province list skips the province checks.
         */
        public void setData(int selectIndex) {
            this.selectIndex = selectIndex;
            try {
                if (data == null
                        || data.getLocation() == null
                        || (selectIndex < data.getLocation().size() && data
                                .getLocation().get(selectIndex).getCityList() == null)
                        || (selectIndex < data.getLocation().size() && data
                                .getLocation().get(selectIndex).getCityList()
                                .size() == 0)) {
                    isHaveChildList = false;
                }
            } catch (Throwable e) {
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            int length = 0;

            try {
                switch (mCurrentFilterType) {
                case FILTER_TYPE_LOCATION:
                    if (!isHaveChildList) {
                        if (parentIndex < data.getLocation().size()
                                && data.getLocation().get(parentIndex)
                                        .getCityList() != null) {
                            Boolean isSpecialProv = data.getLocation().get(
                                    parentIndex).getSpecialProv();
                            // A special province shows only one city row, which is the all-regions
                            // sentinel once addNullLocation has run.
                            if (isSpecialProv != null && isSpecialProv) {
                                length = 1;
                            } else {
                                length = data.getLocation().get(parentIndex)
                                        .getCityList().size();
                            }
                        }
                    } else {
                        if (data.getLocation() != null
                                && data.getLocation().size() > 0) {
                            length = data.getLocation().size();
                        }
                    }
                    break;
                case FILTER_TYPE_YEAR:
                    List<Filter> years = data.getFilter();
                    // Year and genre both require at least four filter groups, even though genre
                    // reads group 0.
                    if (years != null && years.size() >= 4) {
                        Filter year = years.get(3);
                        if (year.getList() != null) {
                            length = year.getList().size();
                        }
                    }
                    break;
                case FILTER_TYPE_TYPE:
                    List<Filter> gens = data.getFilter();
                    if (gens != null && gens.size() >= 4) {
                        Filter gen = gens.get(0);
                        if (gen.getList() != null) {
                            length = gen.getList().size();
                        }
                    }
                    break;
                case FILTER_TYPE_GRADE:
                    List<Filter> grades = data.getFilter_diary();
                    if (grades != null && grades.size() > 0) {
                        Filter grade = grades.get(0);
                        if (grade.getList() != null) {
                            length = grade.getList().size();
                        }
                    }
                    break;
                case FILTER_TYPE_NUM:
                    // Word count reads group 2 of the general filters in composition mode or group
                    // 1 of the diary filters in diary mode; any other mode gives 0 rows.
                    if (mFilterType == FILTER_COMPOSITION) {
                        List<Filter> nums = data.getFilter();
                        if (nums != null && nums.size() >= 4) {
                            Filter num = nums.get(2);
                            if (num.getList() != null) {
                                length = num.getList().size();
                            }
                        }
                    } else if (mFilterType == FILTER_DIARY) {
                        List<Filter> nums = data.getFilter_diary();
                        if (nums != null && nums.size() >= 2) {
                            Filter num = nums.get(1);
                            if (num.getList() != null) {
                                length = num.getList().size();
                            }
                        }
                    }
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
            }  catch (Throwable e){
            }

            return length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            View view = LayoutInflater.from(ZuowenApplication.instance()).inflate(
                    R.layout.listitem_filter_item, null);

            holder.tv_title = (TextView) view
                    .findViewById(R.id.textview_location_stage_text);
            view.setTag(holder);
            try {
                String text = "";
                switch (mCurrentFilterType) {
                case FILTER_TYPE_LOCATION:
                    if (!isHaveChildList) {
                        if (selectIndex < data.getLocation().size()
                                && data.getLocation().get(parentIndex)
                                        .getCityList() != null) {
                            text = data.getLocation().get(parentIndex)
                                    .getCityList().get(position).getCityName();
                        }
                    } else {
                        if (data.getLocation() != null
                                && data.getLocation().size() > 0) {
                            text = data.getLocation().get(position)
                                    .getProvName();
                        }
                    }
                    break;
                case FILTER_TYPE_YEAR:
                    List<Filter> years = data.getFilter();
                    if (years != null && years.size() >= 4) {
                        Filter year = years.get(3);
                        text = year.getList().get(position).getName();
                    }
                    break;
                case FILTER_TYPE_TYPE:
                    List<Filter> gens = data.getFilter();
                    if (gens != null && gens.size() >= 4) {
                        Filter gen = gens.get(0);
                        text = gen.getList().get(position).getName();
                    }
                    break;
                case FILTER_TYPE_GRADE:
                    List<Filter> grades = data.getFilter_diary();
                    if (grades != null && grades.size() > 0) {
                        Filter grade = grades.get(0);
                        if (grade.getList() != null) {
                            text = grade.getList().get(position).getName();
                        }
                    }
                    break;
                case FILTER_TYPE_NUM:
                    if (mFilterType == FILTER_COMPOSITION) {
                        List<Filter> nums = data.getFilter();
                        if (nums != null && nums.size() >= 4) {
                            Filter num = nums.get(2);
                            if (num.getList() != null) {
                                text = num.getList().get(position).getName();
                            }
                        }
                    } else if (mFilterType == FILTER_DIARY) {
                        List<Filter> nums = data.getFilter_diary();
                        if (nums != null && nums.size() >= 2) {
                            Filter num = nums.get(1);
                            if (num.getList() != null) {
                                text = num.getList().get(position).getName();
                            }
                        }
                    }
                    break;
                }
                holder.tv_title.setText(text);
                holder.tv_title.setGravity(Gravity.CENTER);

                // City rows use a darker grey for the selected row over a lighter fill. All other
                // lists use that lighter grey for the selected row over the cell drawable.
                if (mCurrentFilterType == FILTER_TYPE_LOCATION
                        && !isHaveChildList) {
                    if (position == selectIndex) {
                        view.setBackgroundColor(getResources().getColor(
                                R.color.color_ffc4c4c4));
                    } else {
                        view.setBackgroundColor(getResources().getColor(
                                R.color.color_ffe2e2e2));
                    }
                } else {
                    if (position == selectIndex) {
                        view.setBackgroundColor(getResources().getColor(
                                R.color.color_ffe2e2e2));

                    } else {
                        view.setBackgroundResource(R.drawable.layout_tablecell_bg);
                    }
                }
            } catch (IllegalArgumentException e){
            }  catch (Throwable e){
            }

            return view;
        }

        class ViewHolder {

            TextView tv_title;
        }
    }

    /**
     * 根据key获取选择数据
     */
    public String getSelectKeyValue(int type) {
        // Key form, for example a location id. Like the label form, it needs listview1 to exist,
        // so a popup must have been built.
        return getSelectResult(type, true);
    }

    /**
     * 根据label获取选择数据
     */
    public String getSelectKeyLabel(int type) {
        // Display name form of the same selection.
        return getSelectResult(type, false);
    }

    /**
     * Writes the current type's label into the first slot holding that type; if no slot matches,
     * nothing changes.
     */
    private void setSelectResult() {
        String result = "";
        if (mCurrentFilterType == mType1) {
            result = getSelectResult(mType1, false);
            mTv_title1.setText(result);
        } else if (mCurrentFilterType == mType2) {
            result = getSelectResult(mType2, false);
            mTv_title2.setText(result);
        } else if (mCurrentFilterType == mType3) {
            result = getSelectResult(mType3, false);
            mTv_title3.setText(result);
        }
    }

    /**
     * Remembered selection per filter type, created by setData. preShow restores adapters from it
     * and getSelectResult writes back into it.
     */
    private HashMap<Integer, FilterResultEntity> mMapResultEnity = new HashMap<Integer, FilterResultEntity>();

    /**
     * Takes the primary index from listview1's adapter, meaning the list built by the latest
     * preShow, and stores it in the record for type. It then maps that index to a key or a name.
     * The result is an empty string when base data is missing or an index is past its list.
     */
    private String getSelectResult(int type, boolean isGetKey) {
        String result = "";
        if (mCommonBaseDataEntity != null
                && mCommonBaseDataEntity.getData() != null) {
            Data data = mCommonBaseDataEntity.getData();
            FilterAdapter adapter = (FilterAdapter) listview1.getAdapter();
            int selectIndex1 = adapter.selectIndex;

            if (mMapResultEnity != null && mMapResultEnity.containsKey(type)) {
                mMapResultEnity.get(type).setSelectIndex(selectIndex1);
            }

            switch (type) {
            case FILTER_TYPE_LOCATION:
                List<Location> provs = data.getLocation();
                if (provs != null && selectIndex1 < provs.size()) {
                    if (listview2 != null && listview2.getAdapter() != null) {
                        FilterAdapter adapter2 = ((FilterAdapter) listview2.getAdapter());
                        int selectIndex2 = adapter2.selectIndex;
                        // A province without real cities is resolved through city row 0.
                        if (!isHaveChildCity(selectIndex1)) {
                            selectIndex2 = 0;
                        }
                        List<CityList> citys = provs.get(selectIndex1)
                                .getCityList();
                        if (mMapResultEnity != null
                                && mMapResultEnity.containsKey(type)) {
                            mMapResultEnity.get(type).setSelectChildIndex(
                                    selectIndex2);
                        }

                        // Example: province 2 has cities [sentinel, X, Y] and city row 2 is
                        // chosen, giving name Y or Y's id. A city with no location id falls back
                        // to the province's id or name.
                        if (citys != null && selectIndex2 < citys.size()
                                && citys.get(selectIndex2) != null) {
                            if (isGetKey) {
                                if (citys.get(selectIndex2).getLocationId() == null) {
                                    result = provs.get(selectIndex1)
                                            .getLocationId().toString();
                                } else {
                                    result = citys.get(selectIndex2)
                                            .getLocationId().toString();
                                }
                            } else {
                                if (citys.get(selectIndex2).getLocationId() == null) {
                                    result = provs.get(selectIndex1)
                                            .getProvName();
                                } else {
                                    result = citys.get(selectIndex2)
                                            .getCityName();
                                }
                            }
                        } else {
                            // With no usable city, the key is the province id (left empty if it
                            // has none) and the label is the province name.
                            if (isGetKey) {
                                if (provs.get(selectIndex1).getLocationId() != null) {
                                    result = provs.get(selectIndex1)
                                            .getLocationId().toString();
                                }

                            } else {
                                result = provs.get(selectIndex1).getProvName();
                            }
                        }
                    }
                }
                break;
            case FILTER_TYPE_YEAR:
                List<Filter> years = data.getFilter();
                // Each filter group is only read when enough groups exist and the index lies
                // inside its list.
                if (years != null && years.size() >= 4) {
                    Filter year = years.get(3);
                    if (year.getList() != null
                            && year.getList().size() > selectIndex1) {
                        if (isGetKey) {
                            result = year.getList().get(selectIndex1).getKey();
                        } else {
                            result = year.getList().get(selectIndex1).getName();
                        }
                    }
                }
                break;
            case FILTER_TYPE_TYPE:
                List<Filter> gens = data.getFilter();
                if (gens != null && gens.size() >= 4) {
                    Filter gen = gens.get(0);
                    if (gen.getList() != null
                            && gen.getList().size() > selectIndex1) {
                        if (isGetKey) {
                            result = gen.getList().get(selectIndex1).getKey();
                        } else {
                            result = gen.getList().get(selectIndex1).getName();
                        }
                    }
                }
                break;
            case FILTER_TYPE_GRADE:
                List<Filter> grades = data.getFilter_diary();
                if (grades != null && grades.size() > 0) {
                    Filter grade = grades.get(0);
                    if (grade.getList() != null
                            && grade.getList().size() > selectIndex1) {
                        if (isGetKey) {
                            result = grade.getList().get(selectIndex1)
                                    .getKey();
                        } else {
                            result = grade.getList().get(selectIndex1)
                                    .getName();
                        }
                    }
                }
                break;
            case FILTER_TYPE_NUM:
                // Word count follows the same source choice as the adapter, based on mFilterType.
                if (mFilterType == FILTER_COMPOSITION) {
                    List<Filter> nums = data.getFilter();
                    if (nums != null && nums.size() >= 4) {
                        Filter num = nums.get(2);
                        if (num.getList() != null
                                && num.getList().size() > selectIndex1) {
                            if (isGetKey) {
                                result = num.getList().get(selectIndex1)
                                        .getKey();
                            } else {
                                result = num.getList().get(selectIndex1)
                                        .getName();
                            }
                        }
                    }
                } else if (mFilterType == FILTER_DIARY) {
                    List<Filter> nums = data.getFilter_diary();
                    if (nums != null && nums.size() >= 2) {
                        Filter num = nums.get(1);
                        if (num.getList() != null
                                && num.getList().size() > selectIndex1) {
                            if (isGetKey) {
                                result = num.getList().get(selectIndex1)
                                        .getKey();
                            } else {
                                result = num.getList().get(selectIndex1)
                                        .getName();
                            }
                        }
                    }
                }
                break;
            default:
                break;
            }
        }

        return result;
    }

    /**
     * 在地区列表前加入--全部地区--
     */
    private void addNullLocation() {
        // Removing first keeps the sentinels from stacking, so repeated calls still leave a single
        // sentinel per list.
        removeNullLocation();
        if (mCommonBaseDataEntity != null
                && mCommonBaseDataEntity.getData() != null) {
            Data data = mCommonBaseDataEntity.getData();
            Location nullLocation = new Location();
            nullLocation.setProvName(LOCATION_DEFAULT);
            if (data != null && data.getLocation() != null
                    && data.getLocation().size() > 0) {
                // Every province gets a sentinel city at index 0 before the sentinel province is
                // added, so the sentinel province itself gets none. Example: [A(X, Y)] becomes
                // [all-regions, A(all-regions, X, Y)].
                for (int i = 0; i < data.getLocation().size(); i++) {
                    Location location = data.getLocation().get(i);
                    CityList city = new CityList();
                    city.setCityName(LOCATION_DEFAULT);
                    location.getCityList().add(0, city);
                }
            }
            data.getLocation().add(0, nullLocation);
        }
    }

    /**
     * True only when the province at index has specialProv set to false; a null flag or a special
     * province means no city step. The index must lie within the province list.
     */
    private boolean isHaveChildCity(int index) {
        boolean haveChild = false;
        if (mCommonBaseDataEntity != null
                && mCommonBaseDataEntity.getData() != null) {
            Data data = mCommonBaseDataEntity.getData();
            if (data != null && data.getLocation() != null
                    && data.getLocation().size() > 0) {
                Location location = data.getLocation().get(index);
                if (location != null && location.getSpecialProv() != null) {
                    boolean isSpecial = location.getSpecialProv();
                    if (!isSpecial) {
                        haveChild = true;
                    } else {
                        haveChild = false;
                    }
                }
            }
        }

        return haveChild;

    }

    /**
     * 去掉--全部地区--
     */
    private void removeNullLocation() {
        // Acts only when the first province carries the sentinel name. It drops that province and
        // then the first city of every remaining province, relying on those cities having been
        // inserted along with it.
        if (mCommonBaseDataEntity != null
                && mCommonBaseDataEntity.getData() != null) {
            Data data = mCommonBaseDataEntity.getData();
            if (data.getLocation() != null && data.getLocation().size() > 0) {
                Location location = data.getLocation().get(0);
                if (location != null
                        && !TextUtils.isEmpty(location.getProvName())) {
                    if (LOCATION_DEFAULT.equals(location.getProvName())) {
                        data.getLocation().remove(0);
                        if (data != null && data.getLocation() != null
                                && data.getLocation().size() > 0) {
                            for (int i = 0; i < data.getLocation().size(); i++) {
                                Location thisLocation = data.getLocation()
                                        .get(i);
                                List<CityList> list = thisLocation.getCityList();
                                if (list != null && list.size() > 0) {
                                    list.remove(0);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    protected void setTouchable(boolean touchable) {
        // Applies to the current window only; a later preShow creates a new window with touch
        // enabled again.
        mWindow.setTouchable(touchable);
    }

    protected void setOutsideTouchable(boolean touchable) {
        // Same limit: the next preShow sets outside touch back on.
        mWindow.setOutsideTouchable(touchable);
    }

    /**
     * Selection memory for one filter type: selectIndex is the single-list or province row, and
     * selectChildIndex is the city row.
     */
    class FilterResultEntity {
        int mType = 0;
        int selectIndex = 0;// 第一个选择的选项值
        int selectChildIndex = 0;

        public void setSelectIndex(int index) {
            selectIndex = index;
        }

        public int getSelectIndex() {
            return selectIndex;
        }

        public void setSelectChildIndex(int index) {
            selectChildIndex = index;
        }

        public int getSelectChildIndex() {
            return selectChildIndex;
        }
    }
}
