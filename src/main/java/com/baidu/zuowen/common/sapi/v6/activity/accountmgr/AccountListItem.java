/*
 * Wraps one SapiAccount with two mutable flags read by the account list: whether its unbind button
 * is collapsed, and whether it is the signed-in account. equals and hashCode keep Object identity,
 * so list lookups match only the same instance, never another item for the same account.
 */
package com.baidu.zuowen.common.sapi.v6.activity.accountmgr;

import com.baidu.sapi2.SapiAccount;

final class AccountListItem {

    private SapiAccount account;

    private boolean hidden;

    private boolean curAccount;

    public AccountListItem(SapiAccount account, boolean hidden, boolean curAccount) {
        this.account = account;
        this.hidden = hidden;
        this.curAccount = curAccount;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isCurAccount() {
        return curAccount;
    }

    public void setCurAccount(boolean curAccount) {
        this.curAccount = curAccount;
    }

    public SapiAccount getAccount() {
        return account;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
