/*
 * Tells the game that a login succeeded with a User or failed with a message, or that the user
 * logged out.
 */
package com.brireren.sdk.callback;

import com.brireren.sdk.bean.User;

public interface UserCallBack {
    void onLoginSuccess(User user);

    void onLoginFailed(String msg);

    void onLogout();
}
