// Stand-in for the outside sign-in SDK (com.baidu.sapi2): the session, kept in the app's preferences.
package com.baidu.sapi2;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Logged out at first. A session exists only after a user name is submitted on a SapiWebView
 * sign-in page; logout clears it. Every account signed in on this device stays in
 * getLoginAccounts() until it logs out or is removed.
 */
public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private static final String KEY_CURRENT = "current";
    private static final String KEY_ACCOUNTS = "accounts";

    private SapiConfiguration configuration;
    private SharedPreferences prefs;
    private final SapiAccountService accountService = new SapiAccountService();

    public interface SilentShareListener {
        void onSilentShare();
    }

    public interface ReceiveShareListener {
        void onReceiveShare();
    }

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(SapiConfiguration configuration) {
        this.configuration = configuration;
        prefs = configuration.context.getSharedPreferences("sapi_account", Context.MODE_PRIVATE);
    }

    synchronized SapiConfiguration getConfiguration() {
        return configuration;
    }

    synchronized SharedPreferences getPreferences() {
        return prefs;
    }

    public boolean isLogin() {
        return getSession() != null;
    }

    /** The current account, or null when logged out. */
    public synchronized SapiAccount getSession() {
        String name = prefs == null ? null : prefs.getString(KEY_CURRENT, null);
        return name == null ? null : SapiAccount.of(name);
    }

    /** The "bduss" or "uid" of the current account, or null. */
    public String getSession(String key) {
        SapiAccount session = getSession();
        if (session == null) {
            return null;
        }
        return "bduss".equals(key) ? session.bduss : "uid".equals(key) ? session.uid : null;
    }

    public synchronized void logout() {
        SapiAccount session = getSession();
        if (session != null) {
            removeLoginAccount(session);
        }
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }

    public synchronized List<SapiAccount> getLoginAccounts() {
        List<SapiAccount> accounts = new ArrayList<SapiAccount>();
        for (String name : accountNames()) {
            accounts.add(SapiAccount.of(name));
        }
        return accounts;
    }

    public synchronized void removeLoginAccount(SapiAccount account) {
        List<String> names = accountNames();
        names.remove(account.username);
        SharedPreferences.Editor editor = prefs.edit().putString(KEY_ACCOUNTS, new JSONArray(names).toString());
        if (account.username.equals(prefs.getString(KEY_CURRENT, null))) {
            editor.remove(KEY_CURRENT);
        }
        editor.commit();
    }

    /** Makes an account signed in on this device the current one. */
    public synchronized void validate(SapiAccount account) {
        if (accountNames().contains(account.username)) {
            prefs.edit().putString(KEY_CURRENT, account.username).commit();
        }
    }

    /** The sign-in page's submit: the named user becomes the current account. */
    synchronized SapiAccount signIn(String username) {
        List<String> names = accountNames();
        if (!names.contains(username)) {
            names.add(username);
        }
        prefs.edit().putString(KEY_ACCOUNTS, new JSONArray(names).toString())
                .putString(KEY_CURRENT, username).commit();
        return SapiAccount.of(username);
    }

    private List<String> accountNames() {
        List<String> names = new ArrayList<String>();
        if (prefs != null) {
            try {
                JSONArray array = new JSONArray(prefs.getString(KEY_ACCOUNTS, "[]"));
                for (int i = 0; i < array.length(); i++) {
                    names.add(array.getString(i));
                }
            } catch (JSONException e) {
                // 损坏的记录视为没有帐号
            }
        }
        return names;
    }

    /** Sharing a sign-in between apps does not happen here, so these listeners are never called. */
    public static void registerSilentShareListener(SilentShareListener listener) {
    }

    public static void unregisterSilentShareListener() {
    }

    public static void registerReceiveShareListener(ReceiveShareListener listener) {
    }
}
