/*
 * Shows a material tab: a grid of main tags sits in the list header, and a paged list of material
 * items sits below it. Both are filled from one hot-list request that MaterialModel sends and
 * answers through onSuccess or onFail on this fragment. initViews wires the views and starts the
 * first load. Pull-down asks for page 1 and replaces the rows, while pull-up or reaching the last
 * row asks for mPageNum plus one and appends. The pullStyle field tells the callback whether to
 * replace or append, mLoadingMore stops load-more requests from overlapping, and a loading view
 * and an error panel are toggled around requests.
 */
package com.baidu.zuowen.ui.material;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonx.base.BitmapUtils;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.MyBaseFragment;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase.Mode;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshListView;
import com.baidu.zuowen.ui.material.data.list.HotMaterialEntity;
import com.baidu.zuowen.ui.material.data.list.Main_tags;
import com.baidu.zuowen.ui.material.model.MaterialModel;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.NoScrollGridView;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaterialTabFragment extends MyBaseFragment implements OnClickListener, IBaseCallback {
    /**
     * Created near the end of initViews, so pullDownToRefresh and pullUpToLoadMore can only send
     * requests after initViews has run.
     */
    private MaterialModel mMaterialModel;
    private View mEmptyView;
    private PullToRefreshListView mPullRefreshListView;
    private NoScrollGridView mGridView;
    private MaterialAdapter mAdapter;
    /**
     * Holds the last response whose data was non-null; load-more reads its has_more flag, and tag
     * clicks pass its main tag list on.
     */
    private HotMaterialEntity mHotMaterialEntity;
    /**
     * Holds the page number reported by the last successful response; load-more requests this
     * value plus one.
     */
    private int mPageNum = 1;
    /**
     * Set when a load-more request is sent and cleared in both onSuccess and onFail, so only one
     * load-more is in flight at a time.
     */
    private boolean mLoadingMore = false;
    /**
     * Written just before each request and read in onSuccess to choose between replacing and
     * appending list rows.
     */
    private int pullStyle = PULLDOWN_TOREFRESH;
    private static final int PULLDOWN_TOREFRESH = 0;
    private static final int PULLUP_TOLOADMORE = 1;
    private MaterialListAdapter mMaterialListAdapter;
    private RelativeLayout mError;
    private LoadingView mLoadingView;
    /**
     * Taken once when the fragment is created and sent as opents with every request, so all pages
     * fetched by this instance share the same timestamp.
     */
    private long currentTs = System.currentTimeMillis();

    @Override
    protected void initViews() {
        View title = findViewById(R.id.layout_materialtab_titlebar);
        title.findViewById(R.id.textview_titlebar_more).setVisibility(View.GONE);
        title.findViewById(R.id.imgview_titlebar_back).setVisibility(View.GONE);
        ((TextView) title.findViewById(R.id.textview_titlebar_title)).setText("素材库");
        // Inflated without a parent and handed to the pull list as its empty view; clicks on it go
        // to this fragment's onClick.
        mEmptyView = LayoutInflater.from(ZuowenApplication.instance()).inflate(R.layout.layout_empty_view, null);
        mEmptyView.setOnClickListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.loadingview_materialtab);
        mError = (RelativeLayout) findViewById(R.id.relativelayout_materialtab_error);
        if (mError != null) {
            mError.setOnClickListener(this);
            final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
            Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);
            mEmptyRefresh.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the error text to the common tip, then shows the spinner and retries
                    // page 1.
                    mEmptyTextView.setText(CommonUtils.getErrorTipStr());
                    showLoadingView();
                    pullDownToRefresh();
                }
            });
            final TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
            mEmptySet.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system settings screen so the user can change network settings
                    // before retrying.
                    Intent i = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(i);
                }
            });
        }
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_materialtab);
        mPullRefreshListView.setEmptyView(mEmptyView);
        // Reaching the last visible item starts load-more just as a pull-up does; the mLoadingMore
        // guard drops repeat triggers while a request runs.
        mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                pullUpToLoadMore();
            }
        });
        // Must run after mPullRefreshListView is assigned, because it configures labels and
        // refresh listeners on that view.
        setCommon();
        ListView mListView = mPullRefreshListView.getRefreshableView();

        mAdapter = new MaterialAdapter(); 
        mMaterialListAdapter = new MaterialListAdapter();

        View mListHeader = LayoutInflater.from(ZuowenApplication.instance()).inflate(R.layout.layout_material_listheaderxml, null);
        mGridView = (NoScrollGridView) mListHeader.findViewById(R.id.gridView_materialtab);
        // The header is added before setAdapter, because older Android ListView versions reject
        // addHeaderView once an adapter is set.
        mPullRefreshListView.getRefreshableView().addHeaderView(mListHeader);
        mListView.setAdapter(mMaterialListAdapter);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                MTJUtil.MTJClick("material_tab_gridview_click_v6");
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), MaterialListActivity.class);
                    // The grid position is sent as the tag index together with the full main tag
                    // list, so the index matches the list only while the grid shows that same
                    // list.
                    intent.putExtra("material_tag_index", position);
                    intent.putExtra("material_tag", mHotMaterialEntity.getData().getMain_tags());
                    startActivity(intent);

                }
            }
        });
        // The model gets this fragment as its callback, so results arrive in onSuccess and onFail.
        mMaterialModel = new MaterialModel(this);
        showLoadingView();
        pullDownToRefresh();
        
    }

    /**
     * Backs the list rows and keeps items gathered across pages until a pull-down replaces them.
     */
    class MaterialListAdapter extends BaseAdapter {
        private ArrayList<com.baidu.zuowen.ui.material.data.list.List> list = new ArrayList<com.baidu.zuowen.ui.material.data.list.List>();

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * A null list is ignored and nothing changes. A pull-down clears the rows and refills
         * them, while a pull-up appends, so for example 20 rows plus a page of 10 gives 30.
         */
        public void setData(List<com.baidu.zuowen.ui.material.data.list.List> temp, int pullStyle) {
            if (temp != null) {
                if (pullStyle == PULLDOWN_TOREFRESH) {
                    list.clear();
                    list.addAll(temp);
                } else if (pullStyle == PULLUP_TOLOADMORE) {
                    list.addAll(temp);
                }
                notifyDataSetChanged();
            }

        }

        @Override
        public Object getItem(int position) {
            // Returns null past the end instead of throwing, but a negative position would still
            // throw from ArrayList.get.
            if (position < list.size()) {
                return list.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is given and caches its child views in a
            // holder stored as the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ZuowenApplication.instance()).inflate(R.layout.list_item_material, null);
                holder.titleTextView = (TextView) convertView.findViewById(R.id.textview_materiallist_title);
                holder.collectNum = (TextView) convertView.findViewById(R.id.textview_materiallist_collectnum);
                holder.content = (TextView) convertView.findViewById(R.id.textview_materiallist_content);
                holder.tags = (TextView) convertView.findViewById(R.id.textview_materiallist_tags);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            com.baidu.zuowen.ui.material.data.list.List entity = list.get(position);
            // An empty or null title and a null content are shown as blank text, and fav_count is
            // joined with a fixed suffix.
            holder.titleTextView.setText((TextUtils.isEmpty(entity.title)) ? "" : entity.title);
            holder.collectNum.setText(entity.fav_count + "人收藏");
            holder.content.setText((entity.content == null) ? "" : entity.content);

            com.baidu.zuowen.ui.material.data.list.List detailEntity = entity;
            SpannableString sp = new SpannableString(detailEntity.tagString);
            // one clickable span per tag, laid out back to back over tagString
            int startIndex = 0;
            // Spans are laid out assuming tagString is each tag followed by Separator, placed back
            // to back. With tags a and bc and a comma separator, the spans are [0,2) and [2,5)
            // over "a,bc,". A shorter tagString makes setSpan throw.
            for (int i = 0; i < detailEntity.tags.size(); i++) {
                final String clickString = detailEntity.tags.get(i) + detailEntity.Separator;
                NoLineClickSpan clickSpan = new NoLineClickSpan(clickString, 0xff999999) {

                    @Override
                    public void onClick(View widget) {
                    }
                };
                sp.setSpan(clickSpan, startIndex, startIndex + clickString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startIndex += clickString.length();
            }
            // Without a link movement method, the clickable spans in this TextView would not
            // receive touch events.
            holder.tags.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tags.setText(sp);
            holder.tags.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.tag_label), null, null, null);
            holder.tags.setCompoundDrawablePadding(15);
            // One listener per holder reads holder.position at click time. Updating position on
            // each bind keeps a recycled row pointing at the item it now shows.
            convertView.setOnClickListener(holder.listener);
            holder.position = position;
            return convertView;
        }

        class ViewHolder {
            TextView titleTextView, collectNum, content, tags;
            int position;
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MTJUtil.MTJClick("material_tab_list_click_v6");
                    // Looks the item up through the adapter at click time, so the id comes from
                    // the current contents of the list.
                    com.baidu.zuowen.ui.material.data.list.List entity = (com.baidu.zuowen.ui.material.data.list.List) mMaterialListAdapter.getItem(position);
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), MaterialDetailActivity.class);
                        intent.putExtra("id", entity.id);
                        startActivity(intent);
                    }
                }
            };
        }
    }

    class MaterialAdapter extends BaseAdapter {
        private ArrayList<Main_tags> datas = new ArrayList<Main_tags>();

        /**
         * The pullStyle argument is not used. Every non-null response replaces all tags, load-more
         * pages included, so the grid shows the tags from the latest response.
         */
        public void setData(List<Main_tags> temp, int pullStyle) {
            if (temp != null) {
                datas.clear();
                datas.addAll(temp);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            if (position < datas.size()) {
                return datas.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ZuowenApplication.instance()).inflate(R.layout.items_gv_material, null);
                holder = new ViewHolder();
                holder.mImgview_icon = (ImageView) convertView.findViewById(R.id.imageview_gv_icon);
                holder.mTextView_name = (TextView) convertView.findViewById(R.id.textview_gv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Main_tags entity = datas.get(position);
            // The icon is loaded from the tag URL through BitmapUtils, and the name is set
            // directly.
            BitmapUtils.instance(ZuowenApplication.instance()).display(holder.mImgview_icon, entity.tag_url);
            holder.mTextView_name.setText(entity.tag_name);
            convertView.setTag(holder);
            // Stores the position as the icon's tag in a form that animationClick and
            // animateClickItem turn back into an index with Integer.parseInt.
            holder.mImgview_icon.setTag(position);
            return convertView;
        }

        class ViewHolder {
            ImageView mImgview_icon;
            TextView mTextView_name;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_materialtab;
    }

    /**
     * Handles clicks on views that registered this fragment as their listener. Only the title bar
     * back id calls exit, and every other id falls through with no effect.
     */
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
    
    /**
     * Rotates the view from 0 to 90 degrees around its center over 300 ms, then runs once in
     * reverse, about 600 ms in all, ending back at 0. When it ends, it opens MaterialListActivity
     * with the view's integer tag as the index.
     */
    private void animationClick(final View view) {
        RotateAnimation anim = new RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setFillAfter(true);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);

        view.startAnimation(anim);
        // The listener is attached after startAnimation, which works because the animation only
        // advances on later frames, so onAnimationEnd still fires.
        anim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (view.getTag() != null) {
                    // The tag must be an integer in string form, such as the position set in
                    // MaterialAdapter; any other text makes parseInt throw.
                    int position = Integer.parseInt(view.getTag().toString());
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), MaterialListActivity.class);
                        intent.putExtra("material_tag_index", position);
                        intent.putExtra("material_tag", mHotMaterialEntity.getData().getMain_tags());
                        startActivity(intent);
                    }
                }
            }
        });
        
    }
    
    /**
     * Scales the view up by 10% while fading it out over 300 ms, then fades it back in over the
     * next 300 ms. When the whole set ends, it opens MaterialListActivity for the index stored in
     * the view's tag.
     */
    private void animateClickItem(final View mImageView_collect) {
        AnimatorSet set = new AnimatorSet();
        final float x = mImageView_collect.getScaleX();
        final float y = mImageView_collect.getScaleY();
        ObjectAnimator aniScaleXUp = ObjectAnimator.ofFloat(mImageView_collect, "scaleX", x, x * 1.1f).setDuration(300);
        ObjectAnimator aniScaleYUp = ObjectAnimator.ofFloat(mImageView_collect, "scaleY", y, y * 1.1f).setDuration(300);

        ObjectAnimator aniRoate1 = ObjectAnimator.ofFloat(mImageView_collect, "alpha", 1.0f, 0.0f).setDuration(300);
        ObjectAnimator aniRoate2 = ObjectAnimator.ofFloat(mImageView_collect, "alpha", 0.0f, 1.0f).setDuration(300);

        ObjectAnimator aniScaleXDown = ObjectAnimator.ofFloat(mImageView_collect, "scaleX", mImageView_collect.getScaleX(), x).setDuration(300);
        ObjectAnimator aniScaleYDown = ObjectAnimator.ofFloat(mImageView_collect, "scaleY", mImageView_collect.getScaleY(), y).setDuration(300);

        set.play(aniScaleXUp).with(aniScaleYUp).with(aniRoate1);
        // The second group starts after aniScaleYUp, which runs as long as the rest of the first
        // group, so the two phases play one after the other for about 600 ms.
        set.play(aniScaleXDown).with(aniScaleYDown).with(aniRoate2).after(aniScaleYUp); 
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mImageView_collect.getTag() != null) {
                    int position = Integer.parseInt(mImageView_collect.getTag().toString());
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), MaterialListActivity.class);
                        intent.putExtra("material_tag_index", position);
                        intent.putExtra("material_tag", mHotMaterialEntity.getData().getMain_tags());
                        startActivity(intent);
                    }
                }
            }
            
        });
    
    }


    /**
     * Always asks for page 1 with an empty tag and the fragment's opening timestamp. It sets
     * pullStyle first so onSuccess replaces the rows instead of appending.
     */
    public void pullDownToRefresh() {
        pullStyle = PULLDOWN_TOREFRESH;
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("page", "1");
        paramHashMap.put("tag", "");
        paramHashMap.put("opents", "" + currentTs);
        mMaterialModel.getDataFromServerByType(MaterialModel.TYPE_GET_HOTLIST, paramHashMap);
    }

    public void pullUpToLoadMore() {
        // Drops the call while a load-more request is still waiting for its callback.
        if (mLoadingMore) {
            return;
        }
        // Only asks for another page when the last response reported has_more. With mPageNum at 3
        // the request asks for page 4; the value is updated from the response, not here.
        if (mHotMaterialEntity != null && mHotMaterialEntity.getData() != null && mHotMaterialEntity.getData().getHas_more()) {
            pullStyle = PULLUP_TOLOADMORE;
            mLoadingMore = true;
            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            paramHashMap.put("page", "" + (mPageNum + 1));
            paramHashMap.put("tag", "");
            paramHashMap.put("opents", "" + currentTs);
            mMaterialModel.getDataFromServerByType(MaterialModel.TYPE_GET_HOTLIST, paramHashMap);
        } else {
            // With no more pages, or no successful response yet, it shows the last-page toast and
            // ends the refresh state so the pull-up footer stops spinning.
            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
            toast.setView(LayoutInflater.from(ZuowenApplication.instance()), R.drawable.prompt_warn, "已经是最后一页了");
            toast.show(0);
            if (mPullRefreshListView != null) {
                mPullRefreshListView.onRefreshComplete();
            }
        }
    }

    private void setCommon() {
        // Mode.BOTH enables pull-down and pull-up. The proxy chosen with (true, false) sets the
        // header labels, and (false, true) sets the footer labels.
        mPullRefreshListView.setMode(Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("");// 下拉刷新
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");

        mPullRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("");//上拉加载更多
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");

        // 下拉刷新与上拉加载的操作
        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                pullDownToRefresh();

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                pullUpToLoadMore();

            }
        });
    }

    public void fragmentSelect() {
    }

    @Override
    public void onSuccess(int taskType, Object o) {
        // Cleared first, whatever the result type, so load-more can run again after this callback.
        mLoadingMore = false;
        if (o instanceof HotMaterialEntity) {
            // A response whose data is null leaves all state unchanged, apart from clearing
            // mLoadingMore and ending the refresh indicator.
            if (((HotMaterialEntity) o).getData() != null) {
                mHotMaterialEntity = (HotMaterialEntity) o;
                List<com.baidu.zuowen.ui.material.data.list.List> list = mHotMaterialEntity.getData().getList();
                mMaterialListAdapter.setData(list, pullStyle);
                mAdapter.setData(mHotMaterialEntity.getData().getMain_tags(), pullStyle);
                // mPageNum follows the page number the server reports, which is the base for the
                // next load-more.
                mPageNum = ((HotMaterialEntity) o).getData().getPage();
                if (list != null && list.size() > 0) {
                    if (pullStyle == PULLUP_TOLOADMORE) {
                        // After appending a non-empty page, the list scrolls by 80 pixels over 200
                        // ms to bring the new rows into view.
                        mPullRefreshListView.getRefreshableView().smoothScrollBy(80, 200);
                    }
                }
                hideLoadingView();
            }

        }
        // Called on every success path, so the pull header or footer stops its refreshing state.
        if (mPullRefreshListView != null) {
            mPullRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onFail(int taskType, int statusCode, Object exception) {
        mLoadingMore = false;
        if (exception != null) {
            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
            // Shows the exception's text in an error toast whenever one is supplied.
            toast.setView(LayoutInflater.from(ZuowenApplication.instance()), R.drawable.prompt_error, exception.toString());
            toast.show(0);
        }
        // The error panel replaces the content only when nothing has been loaded yet, so a failed
        // refresh or load-more leaves the rows already shown in place.
        if (mAdapter == null || mAdapter.getCount() == 0 || mHotMaterialEntity == null) {
            hideLoadingShowError();
        }
        if (mPullRefreshListView != null) {
            mPullRefreshListView.onRefreshComplete();
        }

    }

    public void exit() {
    }

    /**
     * Swaps the loading view for the error panel and stops its animation.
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

    /**
     * Stops any running loading animation before starting it again, so each request begins a fresh
     * spinner, and hides the error panel.
     */
    private void showLoadingView() {
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.stopLoading();
        }
        mLoadingView.stopLoading();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.startLoading();
        mError.setVisibility(View.GONE);
    }
    
}
