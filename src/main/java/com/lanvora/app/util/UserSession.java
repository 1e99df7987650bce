/*
 * Keeps the logged-in user's id and session id. saveLogin stores the login JSON text in the "user"
 * preferences, getUser parses it once into a cached UserInfo, and clearLogin wipes both the stored
 * text and the cache. gotoLogin opens the phone input screen from the top activity.
 */
package com.lanvora.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvora.app.activity.MyApplication;
import com.lanvora.app.activity.PhoneInputActivity;
import com.lanvora.app.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {
    private static UserInfo currentUser;

    public static UserInfo getUser() {
        if(currentUser==null){
            SharedPreferences shared = MyApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
            String loginText = shared.getString("login", null);
            if (!TextUtils.isEmpty(loginText)) {
                try {
                    JSONObject json = new JSONObject(loginText);
                    // currentUser is assigned before the fields are read, so JSON without userId
                    // or sessionId leaves a partly filled UserInfo cached.
                    currentUser = new UserInfo();
                    currentUser.setUserId(json.getString("userId"));
                    currentUser.setSessionId(json.getString("sessionId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return currentUser;
    }

    /**
     * Writes to storage only; a user already cached by getUser keeps being returned until
     * clearLogin resets the cache.
     */
    public static void saveLogin(String loginJsonText) {
        SharedPreferences shared = MyApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("login", loginJsonText);
        editor.commit();
    }

    public static void clearLogin() {
        SharedPreferences shared = MyApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // Putting null is the same as removing the key, so getUser then finds nothing and returns
        // null.
        editor.putString("login", null);
        editor.commit();
        currentUser = null;
    }


    public static void gotoLogin() {
        Context topActivity = MyApplication.getTopActivity();
        if (topActivity != null) {
            Intent intent = new Intent(topActivity, PhoneInputActivity.class);
            topActivity.startActivity(intent);
        }
    }
}
