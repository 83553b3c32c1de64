/*
 * Shows a dialog-style screen in one of two modes chosen by the "tipType" intent extra: a
 * confirmation before spending coins on an exchange, or a prompt when coins run short.
 * getLayoutById reads the mode into mType, logs an analytics click and picks the layout. initView
 * and initData then branch on that stored mode to bind views, fill the coin text and set click
 * listeners. onClick reports the user's choice to the caller through setResult codes and finishes,
 * opens the coin rules web page, or saves the "don't show again" checkbox state in preferences.
 */
package com.baidu.zuowen.ui.detail;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.MyBaseFragmentActivity;
import com.baidu.zuowen.common.CommonWebViewActivity;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.net.H5RequestEntity;
import com.baidu.zuowen.utils.MTJUtil;

/**
 * 友好提示的 dialog activity
 */
public class AlertActivity extends MyBaseFragmentActivity implements View.OnClickListener {

    /**
     * The two values accepted in the "tipType" extra.
     */
    public static final int TYPE_TIP_ALERT = 0;// 兑换答案的确认提示
    public static final int TYPE_TIP_NOCOIN = 1;// 金币不足弹窗

    /**
     * Codes the calling activity receives through setResult when a button ends the dialog.
     */
    public static final int RESULT_EXCHANGE = 1;// 返回，触发兑换
    public static final int RESULT_SHARE_QQSPACE = 2;// 返回，触发qq空间分享
    public static final int RESULT_SHARE_QQ = 3;// 返回，触发qq微博分享
    public static final int RESULT_SEND_SOLUTION = 4;// 返回，触发发送答疑
    public static final int RESULT_SEND_SUC = 5;// 分享成功，有奖励。点击领取后的动作


    private TextView mTextView_alert_content_tip1;
    private TextView mTextView_alert_content_tip2;
    private TextView mTextView_nocoin_content;
    private CheckBox mCb_alert_noTip;

    /**
     * Defaults to the exchange confirmation when the extra is missing or cannot be read.
     */
    private int mType = TYPE_TIP_ALERT;

    @Override
    protected int getLayoutById() {
        try {
            // Any failure while reading the extra is swallowed, leaving mType at its default.
            mType = getIntent().getIntExtra("tipType", TYPE_TIP_ALERT);
        } catch (Throwable e) {
        }

        if (mType == TYPE_TIP_NOCOIN) {
            MTJUtil.MTJClick("my_center_no_gold_v1");// mtj
        } else {
            MTJUtil.MTJClick("my_center_exchange_gold_v1");// mtj
        }
        // Any value other than TYPE_TIP_ALERT selects the no-coin layout.
        return mType == TYPE_TIP_ALERT ? R.layout.layout_alert : R.layout.layout_alert_nocoin;
    }

    @Override
    protected void initView() {
        // Only the views of the chosen layout are looked up; the other mode's fields stay null.
        if (mType == TYPE_TIP_ALERT) {
            mTextView_alert_content_tip1 = (TextView) findViewById(R.id.textview_alert_content_tip1);
            mTextView_alert_content_tip2 = (TextView) findViewById(R.id.textview_alert_content_tip2);
            mCb_alert_noTip = (CheckBox) findViewById(R.id.cb_alert_notip);
        } else if (mType == TYPE_TIP_NOCOIN) {
            mTextView_nocoin_content = (TextView) findViewById(R.id.textview_nocoin_content);
        }

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {

        if (mType == TYPE_TIP_ALERT) {
            mTextView_alert_content_tip1.setText(getResources().getString(R.string.alert_string_gold_tip1));
            mTextView_alert_content_tip2.setText(getResources().getString(R.string.alert_string_gold_tip2));
            String str_alert_content_tip1 = getResources().getString(R.string.alert_string_gold_tip1);
            String str_alert_content_tip2 = getResources().getString(R.string.alert_string_gold_tip2);
            int coins = getIntent().getIntExtra("coinNum", 0);// 总共的金币
            int needCoins = getIntent().getIntExtra("coinCostNum", 0);// 兑换需要的金币


            // Each template is formatted with one int: tip1 with the exchange cost, tip2 with the
            // current balance.
            str_alert_content_tip1 = String.format(str_alert_content_tip1, needCoins);
            str_alert_content_tip2 = String.format(str_alert_content_tip2, coins);

            SpannableString span = new SpannableString(str_alert_content_tip1);
            // For a cost of 30 this is "30金币" (4 characters), which indexOf then looks for in the
            // formatted tip1.
            String beChanged = needCoins + "" + "金币";
            int startIndex = str_alert_content_tip1.indexOf(beChanged);
            // If the formatted text does not contain that substring, startIndex is -1 and tip1 is
            // shown uncoloured.
            if (startIndex >= 0) {
                // Colours exactly the cost text, from startIndex up to startIndex plus its length,
                // in a fully opaque colour.
                span.setSpan(new ForegroundColorSpan(0xFFF8A91E), startIndex, startIndex + beChanged.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTextView_alert_content_tip1.setText(span);
            mTextView_alert_content_tip2.setText(str_alert_content_tip2);

            findViewById(R.id.btn_alert_close).setOnClickListener(this);
            findViewById(R.id.btn_alert_exchange).setOnClickListener(this);
            findViewById(R.id.textview_alert_toguid).setOnClickListener(this);
            // The preference is written once on opening with the box's initial state, so it is set
            // even if the user never taps the box.
            if (mCb_alert_noTip != null) {
                mCb_alert_noTip.setOnClickListener(this);
                AppPreferenceHelper helper = AppPreferenceHelper.getInstance(ZuowenApplication.instance());
                helper.putBoolean("has_show_coin_exchange", mCb_alert_noTip.isChecked());
            }
            // The label beside the checkbox gets its own listener so tapping the text also toggles
            // the option.
            findViewById(R.id.textview_alert_notip).setOnClickListener(this);

        } else if (mType == TYPE_TIP_NOCOIN) {

            findViewById(R.id.btn_nocoin_close).setOnClickListener(this);
            findViewById(R.id.linearlayout_nocoin_qzone).setOnClickListener(this);
            findViewById(R.id.linearlayout_nocoin_qq).setOnClickListener(this);
            findViewById(R.id.btn_nocoin_sendIdea).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves both layouts; only the IDs whose listeners initData set for the
        // current mode can arrive here.
        switch (v.getId()) {
        case R.id.btn_alert_close:
            MTJUtil.MTJClick("my_center_close_alert_v1");// mtj
            // Finishing without setResult leaves the default cancelled result for the caller.
            finish();
            break;
        case R.id.btn_alert_exchange:
            MTJUtil.MTJClick("my_center_exchange_solution_v1");// mtj
            // The result must be set before finish so the caller's onActivityResult sees the
            // exchange code.
            setResult(RESULT_EXCHANGE);
            finish();
            break;
        case R.id.textview_alert_toguid:

            MTJUtil.MTJClick("my_center_how_gold_v1");// mtj

            // Opens the coin rules page in the shared web view with a GET URL built from the rules
            // address, then closes the dialog.
            Intent intent = new Intent(this, CommonWebViewActivity.class);
            H5RequestEntity h5RequestEntity = new H5RequestEntity(ServerUrlConstant.USER_INTEGRAL_RULES_URL);
            String url = h5RequestEntity.getGETUrl();
            intent.putExtra("url", url);
            intent.putExtra("title", "作文宝金币规则");
            startActivity(intent);
            finish();
            break;
        case R.id.cb_alert_notip:
            MTJUtil.MTJClick("my_center_no_disturb_v1");// mtj
            // The CheckBox has already toggled itself by the time onClick runs, so its current
            // state is what gets saved.
            if (mCb_alert_noTip != null) {
                AppPreferenceHelper helper = AppPreferenceHelper.getInstance(ZuowenApplication.instance());
                helper.putBoolean("has_show_coin_exchange", mCb_alert_noTip.isChecked());
            }
            // The background drawable is swapped by hand to match the checked state.
            mCb_alert_noTip.setBackgroundResource(mCb_alert_noTip.isChecked() ? R.drawable.cb_click
                    : R.drawable.cb_unclick);
            break;
        case R.id.textview_alert_notip:
            MTJUtil.MTJClick("my_center_no_disturb_v1");// mtj
            // A click on the label does not toggle the box, so it is flipped here before the same
            // save and redraw as above.
            mCb_alert_noTip.setChecked(!mCb_alert_noTip.isChecked());
            if (mCb_alert_noTip != null) {
                AppPreferenceHelper helper = AppPreferenceHelper.getInstance(ZuowenApplication.instance());
                helper.putBoolean("has_show_coin_exchange", mCb_alert_noTip.isChecked());
            }
            mCb_alert_noTip.setBackgroundResource(mCb_alert_noTip.isChecked() ? R.drawable.cb_click
                    : R.drawable.cb_unclick);
            break;
        case R.id.btn_nocoin_close:
            MTJUtil.MTJClick("my_center_close_nocoin_alert_v1");// mtj
            finish();
            break;
        case R.id.btn_nocoin_sendIdea:
            MTJUtil.MTJClick("my_center_more_idea_v1");// mtj
            // Each remaining button hands its action back to the caller as a result code and
            // closes the dialog.
            setResult(RESULT_SEND_SOLUTION);
            finish();
            break;
        case R.id.linearlayout_nocoin_qzone:
            MTJUtil.MTJClick("my_center_more_qzone_v1");// mtj
            setResult(RESULT_SHARE_QQSPACE);
            finish();
            break;
        case R.id.linearlayout_nocoin_qq:
            MTJUtil.MTJClick("my_center_more_qq_v1");// mtj
            setResult(RESULT_SHARE_QQ);
            finish();
            break;
        default:
            break;
        }
    }
}
