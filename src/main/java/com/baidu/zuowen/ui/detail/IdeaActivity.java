/*
 * Hosts two idea lists, hot and new, in a view pager with a top tab indicator, plus a write button
 * that opens WriteIdeaActivity for this subject. initView wires the pager, the tabs and a
 * broadcast receiver, which stays registered until onDestroy unregisters it. A broadcast about an
 * idea in one list is forwarded to the other list's fragment, and results from the write screen
 * are passed to both fragments.
 */
package com.baidu.zuowen.ui.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.zuowen.R;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.widget.MainViewPager;
import com.baidu.zuowen.widget.TopTabIndicator;

public class IdeaActivity extends SlidingBackAcitivity implements View.OnClickListener, View.OnTouchListener {

    private IdeaFragmentAdapter adapter;
    private MainViewPager mViewpager;
    private TopTabIndicator mMyTopTabIndicator;
    private ImageView mImageViewWrite;
    private TextView mTextView_write_text;

    private IdeaBroadCastReceiver receiver;
    /**
     * Subject id from the intent; it is passed to WriteIdeaActivity and exposed through
     * getSubjectId.
     */
    private String subjectId;

    /**
     * These two values serve both as pager positions and as the type codes carried by
     * IDEA_RECEIVER_ACTION broadcasts.
     */
    public static final int EVENT_IDEA_TYPE_HOT = 0;
    public static final int EVENT_IDEA_TYPE_NEW = 1;
    public static final String IDEA_RECEIVER_ACTION = "zuowen.ui.detail.IDEA_RECEIVER";

    public String getSubjectId() {
        return subjectId;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in initView; the two must stay balanced.
        unregisterReceiver(receiver);
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initView() {
        // Registered here and not in onResume, so broadcasts keep arriving while the activity is
        // in the background, until onDestroy.
        receiver = new IdeaBroadCastReceiver();
        IntentFilter intentFliter = new IntentFilter(IDEA_RECEIVER_ACTION);
        registerReceiver(receiver, intentFliter);

        // The write area uses a touch listener instead of a click listener so it can show a
        // pressed color and icon.
        findViewById(R.id.write_layout).setOnTouchListener(this);
        mViewpager = (MainViewPager) findViewById(R.id.viewPager_mybbs);
        mMyTopTabIndicator = (TopTabIndicator) findViewById(R.id.topTabIndicator_idealist);
        mImageViewWrite = (ImageView) findViewById(R.id.imgview_titlebar_write);
        mTextView_write_text = (TextView) findViewById(R.id.write_text);
        findViewById(R.id.imgview_titlebar_back).setOnClickListener(this);
        subjectId = this.getIntent().getStringExtra("subjectId");
        FragmentManager fm = getSupportFragmentManager();
        adapter = new IdeaFragmentAdapter(fm);
        mViewpager.setAdapter(adapter);
        mViewpager.setOnPageChangeListener(pageChange);

        mMyTopTabIndicator.setCommonData("最热思路", "最新思路");
        mMyTopTabIndicator.setViewPager(mViewpager);

        mImageViewWrite.setVisibility(View.VISIBLE);
    }

    /**
     * Logs a statistics event for the selected tab and keeps the indicator in step while the pager
     * scrolls.
     */
    private ViewPager.OnPageChangeListener pageChange = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
            case 0:
                MTJUtil.MTJClick("title_more_idea_hot_v1");
                break;
            case 1:
                MTJUtil.MTJClick("title_more_idea_new_v1");
                break;
            default:
                break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called on every scroll step so the tab indicator follows the pager.
            mMyTopTabIndicator.refreshTab();
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 处理返回的写思路数据
        if (adapter != null && adapter.getCount() >= 2) {
            adapter.getItem(EVENT_IDEA_TYPE_HOT).onActivityResult(requestCode, resultCode, data);
            adapter.getItem(EVENT_IDEA_TYPE_NEW).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.imgview_titlebar_back:
            this.finish();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the whole gesture. The pressed look is set on down; on up it is
        // restored and the write screen opens.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTextView_write_text.setTextColor(Color.rgb(183, 223, 253));
            mImageViewWrite.setImageResource(R.drawable.nav_new_pressed);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mTextView_write_text.setTextColor(Color.rgb(237, 247, 255));
            mImageViewWrite.setImageResource(R.drawable.nav_new);
            Intent intent = new Intent(IdeaActivity.this, WriteIdeaActivity.class);
            intent.putExtra("subject_id", subjectId);
            intent.putExtra("isNoCoin", false);
            // Request code 0; the result comes back through onActivityResult and reaches both
            // fragments.
            startActivityForResult(intent, 0);
        }

        return true;
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_subject_idea;
    }

    private class IdeaBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (IDEA_RECEIVER_ACTION.equals(action)) {
                // A missing type defaults to hot. Each event is applied to the opposite list: hot
                // events go to the new fragment and new events to the hot fragment, each looked up
                // by its pager position.
                int type = intent.getIntExtra("type", EVENT_IDEA_TYPE_HOT);
                String ideaId = intent.getStringExtra("id");
                switch (type) {
                case EVENT_IDEA_TYPE_HOT:
                    ((IdeaNewFragment) (IdeaActivity.this.adapter.getItem(EVENT_IDEA_TYPE_NEW))).matchIdea(ideaId);
                    break;
                case EVENT_IDEA_TYPE_NEW:
                    ((IdeaHotFragment) (IdeaActivity.this.adapter.getItem(EVENT_IDEA_TYPE_HOT)))
                            .matchIdea(ideaId);
                    break;
                default:
                    break;
                }
            }
        }
    }
}
