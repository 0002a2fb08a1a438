/*
 * Listener for login and logout events, each delivered as one message string.
 */
package com.pritatix.sdk.callback;

public interface IOnLoginListener {

    void onLogin(String message);

    void onLogout(String message);
}
