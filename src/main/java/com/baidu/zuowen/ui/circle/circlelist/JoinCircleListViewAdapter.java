/*
 * Backs the circle list by holding its row items and binding each one to a row with an avatar, a
 * name, discussion and member counts, and a follow button. setDatas replaces or appends items
 * based on a pull style of 0 or 1, the same values as the fragment's constants. Each follow button
 * carries its group id and follow state as view tags, and the click listener passed in reads them.
 * highlight is a separate helper that colors every literal occurrence of a string red in a
 * TextView.
 */
package com.baidu.zuowen.ui.circle.circlelist;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.commonx.base.BitmapUtils;
import com.baidu.commonx.base.bitmap.BitmapDisplayConfig;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadCallBack;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadFrom;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @目的:添加关注列表列表
 */
public class JoinCircleListViewAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 before any data arrives; setDatas copies elements in with
     * addAll and never keeps the caller's list.
     */
    private List<com.baidu.zuowen.ui.circle.circlelist.data.getlist.List> datas = new ArrayList<com.baidu.zuowen.ui.circle.circlelist.data.getlist.List>();
    private LayoutInflater mInflater;
    /**
     * Set on every row's follow button; the fragment tells these clicks apart by the has_join view
     * id.
     */
    private View.OnClickListener mClickListener;

    public JoinCircleListViewAdapter(final LayoutInflater inflater, View.OnClickListener l) {
        this.mInflater = inflater;
        mClickListener = l;
    }

    /**
     * 设置数据源
     * 
     * @param _data
     * @param pullStyle
     */
    public void setDatas(List<com.baidu.zuowen.ui.circle.circlelist.data.getlist.List> _data, int pullStyle) {
        // A null list is ignored without any notify; any pullStyle other than 0 or 1 leaves the
        // data unchanged but still notifies.
        if (null != _data) {
            // For example, with 10 rows loaded, a pull-up of 10 more gives 20 rows, while a
            // pull-down of 10 gives 10.
            if (pullStyle == 0) {
                this.datas.clear();
                this.datas.addAll(_data);
            } else if (pullStyle == 1) {
                this.datas.addAll(_data);
            }

            this.notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(final int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is just the position, so ids shift whenever setDatas replaces the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A recycled row is reused as is, and its child views are looked up again on every bind.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.listitem_circlelist, null);
        }
        // A null item leaves a recycled row showing whatever it was last bound to.
        if (datas.size() > position && null != datas.get(position)) {
            final com.baidu.zuowen.ui.circle.circlelist.data.getlist.List groupList = datas.get(position);
            ImageView circle_iv = (ImageView) convertView.findViewById(R.id.circle_iv);

            // 题目
            TextView title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            TextView discussion_tv = (TextView) convertView.findViewById(R.id.discussion_num_tv);
            TextView join_tv = (TextView) convertView.findViewById(R.id.join_num_tv);
            TextView joined = (TextView) convertView.findViewById(R.id.has_join);
            // Both tags are set on every branch, so a recycled row never carries another circle's
            // id or follow state.
            joined.setTag(R.id.id_circle, groupList.getGroupId());
            // A null hasJoin is treated as not followed.
            if (groupList.getHasJoin() != null && groupList.getHasJoin()) {
                joined.setText("已关注");
                joined.setTag(R.id.id_hasjoin, true);
                joined.setTextColor(ZuowenApplication.instance().getResources().getColor(R.color.color_ffe5e5e5));
                joined.setBackgroundResource(R.drawable.corner_rect_bg_n_gray);
            } else {
                joined.setText("关注");
                joined.setTag(R.id.id_hasjoin, false);
                joined.setTextColor(ZuowenApplication.instance().getResources().getColor(R.color.color_ff32c75c));
                joined.setBackgroundResource(R.drawable.corner_rect_bg_n);
            }

            if (mClickListener != null) {
                joined.setOnClickListener(mClickListener);
            }

            // 圈子头像
            BitmapUtils.instance(ZuowenApplication.instance()).display(circle_iv,
                    groupList.getGroupAvatarImageUrl(), new BitmapLoadCallBack<View>() {
                        @Override
                        public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {
                            circle_iv.setImageResource(R.drawable.circle_brife_iv);
                        }

                        @Override
                        public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                BitmapDisplayConfig config, BitmapLoadFrom from) {
                            circle_iv.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(View container, String uri, Drawable drawable) {
                            circle_iv.setImageResource(R.drawable.circle_brife_iv);
                        }
                    });

            title_tv.setText(groupList.getGroupName());

            String dcount = groupList.getNewDiscussionCount() + " 讨论";
            discussion_tv.setText(dcount + "");

            String num = groupList.getMemberCount() + " 成员";
            join_tv.setText(num + "");

        }
        // A new empty listener replaces any earlier one on the row, so tapping a row does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
            }
        });
        return convertView;
    }

    /**
     * 搜索高亮
     * 
     * @param total
     * @param target
     * @param tv
     */
    public void highlight(final String total, final String target, final TextView tv) {
        // 建立待处理的字符序列
        SpannableStringBuilder spannable = new SpannableStringBuilder(total);

        // 将给定文本按字面编译为模式
        Pattern p = Pattern.compile(Pattern.quote(target));

        // 生成给定输入的匹配
        Matcher m = p.matcher(total);

        // 搜索输入的子序列是否与模式构成的序列匹配
        while (m.find()) {
            // Each non-overlapping match gets its own span; with EXCLUSIVE_EXCLUSIVE, text
            // inserted at the edges of a match is not colored.
            CharacterStyle span = new ForegroundColorSpan(Color.RED);
            spannable.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(spannable);
    }
}
