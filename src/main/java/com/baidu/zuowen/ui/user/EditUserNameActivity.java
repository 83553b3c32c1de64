package com.baidu.zuowen.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.ui.user.data.userinfo.updateinfo.SaveMyInfoEntity;
import com.baidu.zuowen.ui.user.model.UserModel;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.HashMap;

/**
 * 修改昵称：带入当前昵称（"username"），保存到服务器（/zuowenapi/savemyinfo）后把新昵称（"nickname"）返回给我的资料页
 */
public class EditUserNameActivity extends SlidingBackAcitivity implements View.OnClickListener, IBaseCallback {

    private EditText mEditText;

    private String mNickname;

    @Override
    protected int getLayoutById() {
        return R.layout.activity_edit_username;
    }

    @Override
    protected void initView() {
        View titlebar = findViewById(R.id.layout_editname_titlebar);
        titlebar.findViewById(R.id.imgview_titlebar_back).setOnClickListener(this);
        ((TextView) titlebar.findViewById(R.id.textview_titlebar_title)).setText(R.string.edit_username_title);
        TextView save = (TextView) titlebar.findViewById(R.id.textview_titlebar_more);
        save.setText(R.string.edit_username_save);
        save.setOnClickListener(this);

        mEditText = (EditText) findViewById(R.id.edittext_editname);
        String username = getIntent().getStringExtra("username");
        if (username != null) {
            mEditText.setText(username);
            mEditText.setSelection(username.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_titlebar_back:
                finish();
                break;
            case R.id.textview_titlebar_more:
                save();
                break;
            default:
                break;
        }
    }

    private void save() {
        mNickname = mEditText.getText().toString().trim();
        if (mNickname.length() == 0) {
            showToast(R.drawable.prompt_warn, getString(R.string.edit_username_empty));
            return;
        }
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("nickname", mNickname);
        new UserModel(this).getDataFromServerByType(UserModel.TYPE_SAVE_USERINFO, paramHashMap);
    }

    private void showToast(int icon, String text) {
        ToastInfo toast = ToastInfo.getInstance(this);
        toast.setView(getLayoutInflater(), icon, text);
        toast.show(Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(int taskType, Object result) {
        if (result instanceof SaveMyInfoEntity) {
            SaveMyInfoEntity entity = (SaveMyInfoEntity) result;
            showToast(R.drawable.prompt_correct, entity.getStatus() != null && entity.getStatus().getMsg() != null
                    ? entity.getStatus().getMsg() : getString(R.string.userdetail_saveOk));
            Intent intent = new Intent();
            intent.putExtra("nickname", mNickname);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onFail(int taskType, int statusCode, Object result) {
        if (statusCode == 2) {
            SapiInfoHelper.getInstance().accountLogout(this);
        }
        if (result != null) {
            showToast(R.drawable.prompt_error, result.toString());
        }
    }
}
