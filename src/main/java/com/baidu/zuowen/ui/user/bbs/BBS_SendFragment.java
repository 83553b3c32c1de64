/*
 * Shows the signed-in user's own posts in a pull-to-refresh list and lets them open, page through
 * or delete them. Requests go out through MyBBSModel, and the replies come back to this fragment's
 * onSuccess and onFail. initViews creates the model, wires the list, header, error panel and
 * listeners, and starts a page-1 load; onResume loads page 1 again. pullStyle records whether the
 * pending request replaces the rows or appends the next page, and onSuccess passes it to
 * SendAdapter. A long press stores the item in the adapter, and confirming the dialog sends a
 * delete request and removes that row at once.
 */
package com.baidu.zuowen.ui.user.bbs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.baidu.commonx.base.BitmapUtils;
import com.baidu.commonx.base.app.BaseFragment;
import com.baidu.commonx.base.bitmap.BitmapDisplayConfig;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadCallBack;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadFrom;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshBase;
import com.baidu.zuowen.common.lib.pulltorefresh.PullToRefreshListView;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.commonx.util.StringUtil;
import com.baidu.zuowen.ui.circle.bbs.BBSDetailActivity;
import com.baidu.zuowen.ui.user.data.collect.delete.DELETE_Entity;
import com.baidu.zuowen.ui.user.data.getsendbbs.List;
import com.baidu.zuowen.ui.user.data.getsendbbs.SendBBSEntity;
import com.baidu.zuowen.ui.user.model.MyBBSModel;
import com.baidu.zuowen.ui.user.visitor.VisitUserDetailActivity;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.widget.DialogCancelListener;
import com.baidu.zuowen.widget.DialogConfirmListener;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.MyAlertDialogFragment;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class BBS_SendFragment extends BaseFragment implements IBaseCallback {

    /**
     * The two values of pullStyle: setData clears and refills the rows for the first and appends
     * for the second.
     */
    private static final int PULLDOWN_TOREFRESH = 0;
	private static final int PULLUP_TOLOADMORE = 1;

	private PullToRefreshListView mPullToRefreshListView;
	private SendAdapter mAdapter;
	private View mEmptyView;

	private LayoutInflater mInflater;
    private RelativeLayout mError;
    private LoadingView mLoadingView = null;

    private MyAlertDialogFragment mNewFragment;
    private MyBBSModel mMyBBSModel;

    /**
     * Set just before each list request and read when a reply arrives, so a reply is treated with
     * the style of the most recent request; delete requests leave it unchanged.
     */
    private int pullStyle = PULLDOWN_TOREFRESH;
	/**
	 * Page number from the last list reply; load-more asks for the page after it, e.g. after a
	 * page 2 reply the next request sends page=3.
	 */
	private int mPageNum = 1;
	/**
	 * Taken from the last list reply, with a null flag read as false; while false, pull-up only
	 * shows a toast and the list allows pulling from the start only.
	 */
	private boolean has_more = false;
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_bbs_listview;
	}

	@Override
	protected void initViews() {
		// The model must exist before initValues, because initValues ends by calling
		// pullDownToRefresh, which sends through it.
		mMyBBSModel = new  MyBBSModel ( this );
		initValues();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for toasts and for inflating rows in SendAdapter.getView.
		mInflater = inflater;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initValues() {

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_bbs);
		
		if(getActivity() != null) {
			// Without an activity mEmptyView stays null and setEmptyView below receives null.
			mEmptyView = View.inflate(getActivity(), R.layout.layout_empty_view, null);
		}

		mPullToRefreshListView.setEmptyView(mEmptyView);
		View mHeaderView = LayoutInflater.from(ZuowenApplication.instance())
				.inflate(R.layout.layout_listheader, null);
		// The header sits at list position 0, so the click listeners read items through
		// parent.getAdapter(), which wraps SendAdapter and accounts for the header, rather than
		// through mAdapter.
		mPullToRefreshListView.getRefreshableView().addHeaderView(mHeaderView);
		setCommon();

		final ListView mListview = mPullToRefreshListView.getRefreshableView();

		mLoadingView = (LoadingView) findViewById(R.id.loadingview_bbs_listview);
		mError = (RelativeLayout) findViewById(R.id.relativelayout_bbs_listview_error);
		mError.setVisibility(View.GONE);
		if (mError != null) {
			final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
			Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);
			// Retry resets the tip text, shows the loading view and requests page 1 again.
			mEmptyRefresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mEmptyTextView.setText(CommonUtils.getErrorTipStr());
					showLoadingView();
					pullDownToRefresh();
				}
			});
			TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
			mEmptySet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the system settings screen so the user can check the network.
					Intent intent = new Intent(
							Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			});
		}
		
		mAdapter = new SendAdapter();

		mListview.setAdapter(mAdapter);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent (getActivity() , BBSDetailActivity.class);
				// The position counts the header row; the instanceof check skips any item that is
				// not a post, so only post rows open the detail screen with their discussion id.
				Object item = parent.getAdapter().getItem(position);
				if ( item != null && item instanceof List  ) { 
					intent.putExtra("bbsid",  ( (List) item ).getDiscussionId() + "");
					startActivity ( intent );
				}
			}

		});
		mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				Object item = parent.getAdapter().getItem(position);
				// The cast holds because the list wraps its adapter in a HeaderViewListAdapter
				// once a header has been added.
				HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) parent.getAdapter();
				SendAdapter adapter = (SendAdapter) headerAdapter.getWrappedAdapter();
				// Stored for confirmListener, which reads it back through getDeleteEntity after
				// the user answers the dialog.
				adapter.setDeleteObject(item);
				toDeleteMsg();
				return true;
			}
		});
		// First load: the loading view stays up until hideLoadingView or hideLoadingShowError runs
		// from a callback.
		showLoadingView();
		pullDownToRefresh();

	}
	//询问是否删除信息
	public void toDeleteMsg() {

		mNewFragment = MyAlertDialogFragment.newInstance("确实要删除此条信息吗?",
                R.drawable.prompt_warn, cancelListener, confirmListener);
		mNewFragment.show(getFragmentManager(), "dialog");
	}
	//删除消息
	public void deleteMsg(int[] discussionId) {
		// Ids are sent as indexed keys; for {42} the map holds "discussion_id_list[0]" = "42".
		HashMap<String, String> paramHashMap = new HashMap<String,String>();
		for (int i = 0 ; i < discussionId.length ; ++ i) {
			paramHashMap.put("discussion_id_list["+i+"]", discussionId[i]+"");
		}
		mMyBBSModel.getDataFromServerByType(MyBBSModel.TYPE_DELETE_SENDBBS, paramHashMap);
		// The row leaves the list without waiting for the server; the DELETE_Entity reply only
		// shows a toast.
		mAdapter .removeEntity();
	}
	
  //以下两个变量是用来弹出系统弹框的
    private DialogCancelListener cancelListener = new DialogCancelListener() {

        @Override
        public void onCancel() {
        	mNewFragment.dismiss();
        }

    };
    
    private DialogConfirmListener confirmListener = new DialogConfirmListener() {

        @Override
        public void onConfirm() {
        	mNewFragment.dismiss();
            // Null when the long-pressed item was not a post, in which case nothing is sent.
            List mEntity = mAdapter.getDeleteEntity();
            if(mEntity == null || mEntity.getDiscussionId() == null) {
            	return;
            }
            else {
            	deleteMsg(new int[] {mEntity.getDiscussionId()});
            }
        }

    };

	private void setCommon() {
		// Both directions are allowed at first; onSuccess narrows this to pull-from-start when the
		// server reports no more pages.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The (true, false) proxy sets the labels of the pull-down layout at the start of the
		// list, the (false, true) proxy those of the pull-up layout at the end.
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel("");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("放开刷新");

		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setLastUpdatedLabel("");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("放开加载");

		// 设置下拉刷新上拉加载的回调
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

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

	private void pullDownToRefresh() {
		pullStyle = PULLDOWN_TOREFRESH;
		// Reads the time of the last successful list load, stored under this class name, and falls
		// back to the current time when none is saved.
		long lastTime = AppPreferenceHelper.getInstance(ZuowenApplication.instance())
				.getLong(BBS_SendFragment.class.getName(), System.currentTimeMillis());
		String action_key = "上次更新:"
				+ DateUtils.formatDateTime(getActivity(), lastTime,
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
		mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(
				action_key);
		HashMap<String, String> paramHashMap = new HashMap<String,String>();
		paramHashMap .put("user_id", SapiInfoHelper.getInstance().getUid());
		// Pull-down always asks for page 1, and the reply replaces every row.
		paramHashMap .put("page", "1");
		mMyBBSModel.getDataFromServerByType(MyBBSModel.TYPE_GET_SENDBBS, paramHashMap);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Requests page 1 on every resume, so the list is replaced with fresh data each time the
		// fragment comes back.
		pullDownToRefresh();
	}
	
	private void pullUpToLoadMore() {
		// With no more pages no request is sent; onRefreshComplete still has to be called so the
		// pull-up indicator stops.
		if(!has_more) {
			ToastInfo toast = ToastInfo.getInstance(getActivity());
			toast.setView(mInflater, R.drawable.prompt_warn, "已经是最后一页了");
			toast.show(0);
			if (mPullToRefreshListView != null) {
				mPullToRefreshListView.onRefreshComplete();
			}
			return;
		}
		pullStyle = PULLUP_TOLOADMORE;
		HashMap<String, String> paramHashMap = new HashMap<String,String>();
		paramHashMap .put("user_id", SapiInfoHelper.getInstance().getUid());
		paramHashMap .put("page", (mPageNum + 1) + "");
		mMyBBSModel.getDataFromServerByType(MyBBSModel.TYPE_GET_SENDBBS, paramHashMap);
	}

	private void hideLoadingShowError() {
		// The error panel replaces the loading view; existing rows are not cleared.
		mError.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
	}

	private void hideLoadingView() {
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.stopLoading();
		judgeShowEmptyView();
	}

	private void judgeShowEmptyView() {
        mError.setVisibility(View.GONE);
        // The empty view is attached again only when there are no rows.
        if (mAdapter != null && mAdapter.getCount() == 0) {
            mPullToRefreshListView.setEmptyView(mEmptyView);
        }
		
	}


	private void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.startLoading();
        mError.setVisibility(View.GONE);
	}

	@Override
	public void onSuccess(int statusCode, Object result) {
		// A list reply is handled only when it is a SendBBSEntity carrying data.
		if(result!= null&& ( result instanceof SendBBSEntity) &&  (( (SendBBSEntity) result ).getData() != null ) ) {
			java.util.List<List> mList =  ( (SendBBSEntity) result ).getData().getList();
			has_more = (( (SendBBSEntity) result ).getData().getHas_more() != null) ? (((SendBBSEntity) result ).getData().getHas_more()) : false ;
			mPageNum = ( ( (SendBBSEntity) result).getData().getPage() );
			mAdapter.setData(mList, pullStyle);
			// After appending a non-empty page, scrolls down 80 pixels over 200 ms to bring new
			// rows into view.
			if (mList != null && mList.size() > 0 && pullStyle == PULLUP_TOLOADMORE) {
				mPullToRefreshListView.getRefreshableView().smoothScrollBy(
						80, 200);
			}
			
			if(!has_more) {
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			else {
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			// Saves the time of this successful load for the next "上次更新" label.
			AppPreferenceHelper.getInstance(ZuowenApplication.instance())
					.putLong(BBS_SendFragment.class.getName(), System.currentTimeMillis());
			hideLoadingView();
		} else if ( (result instanceof DELETE_Entity) && ( ( (DELETE_Entity) result).getStatus() != null) ) {
			if(getActivity()!= null) {
				ToastInfo toast = ToastInfo.getInstance(getActivity());
				toast.setView(mInflater, R.drawable.prompt_correct, ( (DELETE_Entity) result ).getStatus().getMsg());
				toast.show( 0 );
			}
		} else {
			// Any other result, including a list reply without data, shows the error panel.
			hideLoadingShowError();
		}

		// Runs after every branch so the pull indicator always stops.
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
			mPullToRefreshListView.getRefreshableView().scrollBy(0, -1);
		}
	}

	@Override
	public void onFail(int requestType, int statusCode, Object result) {
		if(result != null && getActivity() !=null) {
			ToastInfo toast = ToastInfo.getInstance(getActivity());
			toast.setView(mInflater, R.drawable.prompt_error, result.toString());
			toast.show(0);
		}
		// The error panel appears only when there are no rows; with rows on screen the user sees
		// just the toast.
		if (mAdapter == null || mAdapter.getCount() == 0 ) {
            hideLoadingShowError();
		} 
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * Holds the rows in datas and keeps the long-pressed item in removeEntity while the confirm
	 * dialog is open.
	 */
	class SendAdapter extends BaseAdapter {
		ArrayList<List> datas = new ArrayList<List>();
		private Object removeEntity = null;
		
		public void removeEntity () {
			// Removes only an item still in the list and then clears the stored item; otherwise
			// the stored item is kept.
			if( removeEntity != null && datas.contains(removeEntity) ) {
				datas.remove(removeEntity);
				notifyDataSetChanged();
				removeEntity = null;
			}
		}
		
		public List getDeleteEntity () {
			return (removeEntity != null && removeEntity instanceof List) ? ((List) removeEntity) : null ;
		}

		public void setDeleteObject(Object item) {
			
			removeEntity = item;
		}

		/**
		 * A null list (a reply without one) leaves the data unchanged. A style other than the two
		 * constants leaves the data unchanged and only notifies.
		 */
		public void setData(java.util.List<List> temp, int pullStyle) {
			if (temp == null) {
				return;
			}
			if (pullStyle == PULLDOWN_TOREFRESH) {
				datas.clear();// 清空旧数据
				datas.addAll( temp);
			} else if (pullStyle == PULLUP_TOLOADMORE) {
				datas.addAll(temp);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// New rows get a ViewHolder stored as the view tag; recycled rows reuse it, so every
			// field below must be set again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView =  mInflater.inflate(R.layout.listitem_bbs_send, null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.textview_listitem_bbs_send_title);
				holder.imgview_headPhoto = (NetworkImageView) convertView
						.findViewById(R.id.imgview_listitem_bbs_send_headphoto);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.textview_listitem_bbs_send_bbsContent);
				holder.tv_nickname = (TextView) convertView
						.findViewById(R.id.textview_listitem_bbs_send_nickname);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.textview_listitem_bbs_send_time);
				holder.tv_cmtNum = (TextView) convertView
						.findViewById(R.id.textview_listitem_bbs_send_cmtNum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//添加标、题、图、附之类表示
			 List mEntity = datas.get(position);
			 // Each flag code 1 to 4 appends an icon span before the title, in list order; other
			 // codes add nothing. For flags [1, 2] the title shows the content_boutique icon, then
			 // content_picture, then the text.
			 java.util.List<Integer> flag = mEntity.getFlag();
			 SpannableStringBuilder mSpanBuilder = new SpannableStringBuilder();
			 for ( int i = 0 ;i < flag.size() ; ++ i) {
				 switch ( flag.get(i) ) {
				 case 2:
					 
					 // Falls back to the application context when the fragment has no activity.
					 ImageSpan imageSpan_hasImg = new ImageSpan(  (getActivity() == null) ? ZuowenApplication.instance().getApplicationContext() : getActivity() , R.drawable.content_picture, ImageSpan.ALIGN_BASELINE); 
					 SpannableString spannableString_hasImg = new SpannableString( "  " );
					 // The image covers the first of the two spaces; the second space separates it
					 // from the next icon or the title.
					 spannableString_hasImg.setSpan(imageSpan_hasImg, 0, 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
					 mSpanBuilder.append(spannableString_hasImg); 
					 break;
				 case 3:
					 ImageSpan imageSpan_hasAttachment = new ImageSpan(  (getActivity() == null) ? ZuowenApplication.instance().getApplicationContext() : getActivity(), R.drawable.content_annex, ImageSpan.ALIGN_BASELINE); 
					 SpannableString spannableString_hasAttachement = new SpannableString( "  " );
					 spannableString_hasAttachement.setSpan(imageSpan_hasAttachment, 0, 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
					 mSpanBuilder.append(spannableString_hasAttachement); 
					 break;
				 case 4:
					 ImageSpan imageSpan_hasTeacherAnswer = new ImageSpan(  (getActivity() == null) ? ZuowenApplication.instance().getApplicationContext() : getActivity(), R.drawable.teacher_answer, ImageSpan.ALIGN_BASELINE); 
					 SpannableString spannableString_hasTeacherAnswer = new SpannableString( "  " );
					 spannableString_hasTeacherAnswer.setSpan(imageSpan_hasTeacherAnswer, 0, 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
					 mSpanBuilder.append(spannableString_hasTeacherAnswer); 
					 break;
				 case 1:
					 SpannableString spannableString_best = new SpannableString("  ");
					 ImageSpan imageSpan_best = new ImageSpan(  (getActivity() == null) ? ZuowenApplication.instance().getApplicationContext() : getActivity(), R.drawable.content_boutique, ImageSpan.ALIGN_BASELINE);
					 spannableString_best.setSpan(imageSpan_best, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					 mSpanBuilder.append(spannableString_best);
					break;
				 }
			 }
			 // The icons are set first and the title appended, so the icons always lead.
			 holder.tv_title.setText(mSpanBuilder);
			 holder.tv_title.append((mEntity.getTitle() != null) ? mEntity.getTitle() : "");
			 
			holder.tv_content
					.setText((mEntity.getSummary() != null) ? StringUtil.replaceSpace(mEntity
							.getSummary()) : "");
			final ImageView imgview = holder.imgview_headPhoto;
			// The default avatar shows while loading and on failure.
			BitmapUtils.instance(ZuowenApplication.instance()).display(imgview,
					mEntity.getAvartarImageUrl(), new BitmapLoadCallBack<View>() {

						@Override
						public void onLoadStarted(View container, String uri,
								BitmapDisplayConfig config) {
							imgview.setImageResource(R.drawable.avatar_default);
						}

						@Override
						public void onLoadCompleted(View container, String uri,
								Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
							imgview.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(View container, String uri,
								Drawable drawable) {
							imgview.setImageResource(R.drawable.avatar_default);
						}
					});
			// The position is stored in the tag, and the click reads it back, so a recycled view
			// opens the user of the row it currently shows.
			holder.imgview_headPhoto.setTag(position);
			holder.imgview_headPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					Intent intent = new Intent(
							getActivity(),
							VisitUserDetailActivity.class);
					intent.putExtra("user_id","" + datas.get(position).getUserId());
					getActivity().startActivity(intent);
				}
			});
			holder.tv_nickname
					.setText(
							(mEntity.getNickname() != null) ? mEntity
									.getNickname()
									: "");
			// A verified author gets the vip_small icon to the right of the name, 12 px away;
			// otherwise the drawables are cleared so a recycled row does not keep the icon.
			if ( mEntity.getIsVerified() != null && mEntity.getIsVerified() ) {
				holder.tv_nickname
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								getResources().getDrawable( R.drawable.vip_small ),
								null);
				holder.tv_nickname
						.setCompoundDrawablePadding(12);
			} else
				holder.tv_nickname
						.setCompoundDrawablesWithIntrinsicBounds(
								null, null, null, null);
			holder.tv_time
					.setText((mEntity.getCreateTs() != null) ? CommonUtils
							.formatPretty (mEntity.getCreateTs()) : "");

			// The comment count is left blank when the reply has no count.
			holder.tv_cmtNum
					.setText((mEntity.getResponseCount() != null) ? mEntity
							.getResponseCount()
							+ ""
							: "");

			return convertView;
		}

		class ViewHolder {
			NetworkImageView imgview_headPhoto;
			TextView tv_title;
			TextView tv_content;
			TextView tv_nickname;
			TextView tv_time;
			TextView tv_cmtNum;
		}
	}

}
