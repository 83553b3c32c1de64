/*
 * Lists the accounts signed in through SapiAccountManager, with an edit/finish title button and a
 * footer row that opens LoginActivity. The rows are rebuilt from the manager on every resume, so
 * accounts added during login appear on return. In view mode, tapping a row makes it the current
 * account. In edit mode, an unbind tap removes the account from both the list and the manager; if
 * it was current, the first remaining account becomes current.
 */
package com.baidu.zuowen.common.sapi.v6.activity.accountmgr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.zuowen.R;
import com.baidu.zuowen.common.sapi.v6.TitleActivity;
import com.baidu.zuowen.common.sapi.v6.activity.LoginActivity;

public class AccountMgrActivity extends TitleActivity {

    private AccountListAdapter adapter;

    /**
     * Mirrors the adapter's mode and is flipped by the right title button.
     */
    private boolean editing = false;

    private AccountListItem unbindAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_account_mgr);
        setupViews();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setBtnVisibility(View.VISIBLE, View.VISIBLE);
        setTitleText(R.string.sapi_account_mgr_title_label);
        mRightBtn.setText(R.string.sapi_account_mgr_edit_btn_label);
        initList();
    }

    private void initList() {
        ListView listView = (ListView)findViewById(R.id.account_list);
        View listFooterView = getLayoutInflater().inflate(R.layout.layout_sapi_list_footer_account, null);
        listView.addFooterView(listFooterView);
        adapter = new AccountListAdapter(this, R.layout.layout_sapi_list_item_account);
        listView.setAdapter(adapter);
        adapter.setUnbindBtnClickListener(new AccountListAdapter.UnbindBtnClickListener() {
            @Override
            public void onUnbind(int position) {
                // The item is fetched before removal because removal shifts the rows below it.
                unbindAccount = adapter.getItem(position);
                adapter.remove(unbindAccount);
                SapiAccountManager.getInstance().removeLoginAccount(unbindAccount.getAccount());
                // Example: with three accounts and the current one at position 1 unbound, two
                // remain and the one now at position 0 becomes current. If none remain, no switch
                // is made.
                if (unbindAccount.isCurAccount() && adapter.getCount() > 0) {
                    switchAccount(adapter.getItem(0));
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer follows all account rows, so its position equals the row count; with
                // two accounts, position 2 is the footer.
                if (position == adapter.getCount()) {
                    startActivity(new Intent(AccountMgrActivity.this, LoginActivity.class));
                } else {
                    AccountListItem item = adapter.getItem(position);
                    // Taps on the current account, or any tap in edit mode, do nothing.
                    if (!item.isCurAccount() && adapter.getMode() == AccountListAdapter.MODE_VIEW) {
                        switchAccount(item);
                    }
                }
            }
        });
        refreshList();
    }

    private void refreshList() {
        adapter.clear();
        for (SapiAccount account : SapiAccountManager.getInstance().getLoginAccounts()) {
            boolean curAccount = false;
            // An account is current only when a session exists and its uid equals the session's
            // uid. Every row starts with its unbind button collapsed.
            if (SapiAccountManager.getInstance().getSession() != null
                    && account.uid.equals(SapiAccountManager.getInstance().getSession().uid)) {
                curAccount = true;
            }
            adapter.add(new AccountListItem(account, true, curAccount));
        }
    }

    private void switchAccount(AccountListItem item) {
        // The flags are updated and the list redrawn before the account is handed to
        // SapiAccountManager.validate.
        adapter.setCurAccount(item);
        adapter.notifyDataSetChanged();
        SapiAccountManager.getInstance().validate(item.getAccount());
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        finish();
    }

    @Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();
        editing = !editing;
        if (editing) {
            mRightBtn.setText(R.string.sapi_account_mgr_finish_btn_label);
            adapter.setMode(AccountListAdapter.MODE_EDIT);
        } else {
            mRightBtn.setText(R.string.sapi_account_mgr_edit_btn_label);
            adapter.setMode(AccountListAdapter.MODE_VIEW);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the first start builds the list twice.
        refreshList();
    }

}
