// Stand-in for the Facebook SDK: no Facebook app or network here, so a login reports onCancel at once,
// unless a test signed a user in with setTestUser (the Graph "me" object: id, name, email, picture);
// then it sets the current AccessToken and reports onSuccess.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;
    private static JSONObject testUser;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    /** Test hook: the user the next login signs in; null for none. */
    public static void setTestUser(JSONObject user) {
        testUser = user;
    }

    public static JSONObject getTestUser() {
        return testUser;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (callback == null) return;
        if (testUser == null) {
            callback.onCancel();
            return;
        }
        AccessToken.setCurrentAccessToken(new AccessToken());
        callback.onSuccess(new LoginResult());
    }
}
