/*
 * Keeps the login history as a JSON array of {name, pwd} objects, stored as one string in SpUtil.
 * Every read loads and parses it again; every change rebuilds the whole array through save, which
 * drops the named account and appends the rest in their stored order.
 */
package com.brireren.sdk.impl;

import com.brireren.sdk.utils.SpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The accounts logged in on this device, newest first, with their passwords. */
public class HistoryAccountImpl {
    private static final String SP_HISTORY = "xm_history_account";

    /**
     * The holder class creates the instance the first time getInstance is called; JVM class
     * loading makes that creation thread-safe.
     */
    private static class Instance {
        private static HistoryAccountImpl mInstance = new HistoryAccountImpl();
    }

    private HistoryAccountImpl() {}

    public static HistoryAccountImpl getInstance() {
        return Instance.mInstance;
    }

    private JSONArray load() {
        try {
            // A missing entry reads as "[]"; text that will not parse is treated as an empty
            // history and is overwritten on the next save.
            return new JSONArray((String) SpUtil.get(SP_HISTORY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** Puts the account first, replacing its older entry and password. */
    public void addNewAccount(String userName, String pwd) {
        // The new entry goes into a fresh array first, so save appends the older ones after it:
        // [b, a] with a added becomes [a, b].
        JSONArray accounts = new JSONArray();
        try {
            accounts.put(new JSONObject().put("name", userName).put("pwd", pwd));
        } catch (JSONException ignored) {
        }
        save(accounts, userName);
    }

    public void deleteAccount(String userName) {
        // An empty start array means save keeps every account except userName.
        save(new JSONArray(), userName);
    }

    /** Stores the accounts followed by the history's accounts other than userName. */
    private void save(JSONArray accounts, String userName) {
        JSONArray old = load();
        for (int i = 0; i < old.length(); i++) {
            // Every entry with that name is skipped, so duplicates disappear too; a null userName
            // matches nothing.
            if (!old.optJSONObject(i).optString("name").equals(userName)) {
                accounts.put(old.optJSONObject(i));
            }
        }
        SpUtil.put(SP_HISTORY, accounts.toString());
    }

    public List<String> getAccountList() {
        List<String> names = new ArrayList<>();
        JSONArray accounts = load();
        for (int i = 0; i < accounts.length(); i++) {
            // Names come in stored order, so the newest is first.
            names.add(accounts.optJSONObject(i).optString("name"));
        }
        return names;
    }

    /** The stored password of the account, or "". */
    public String getPwd(String userName) {
        JSONArray accounts = load();
        for (int i = 0; i < accounts.length(); i++) {
            // Returns the first match, which is the most recently added entry for that name.
            if (accounts.optJSONObject(i).optString("name").equals(userName)) {
                return accounts.optJSONObject(i).optString("pwd");
            }
        }
        return "";
    }

    public String getFirstUserName() {
        JSONArray accounts = load();
        // "" when the history is empty.
        return accounts.length() == 0 ? "" : accounts.optJSONObject(0).optString("name");
    }

    public String getFirstPwd() {
        // With an empty history the name is "", so this gives "" unless an entry is stored under
        // "".
        return getPwd(getFirstUserName());
    }
}
