package com.lanvora.app.bridge;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.lanvora.app.activity.PhoneInputActivity;
import com.lanvora.app.activity.ProjectDetailActivity;
import com.lanvora.app.activity.WebActivity;
import com.lanvora.app.entity.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs an action a web page or a banner asks of the app. The action is a JSON object (text, or
 * the map gson made of it) whose "type" names the step and whose "reqData" carries its values,
 * or a bare word that is the type. Unknown types are ignored.
 */
public class WebBridge {

    public void dispatch(Activity activity, Object action, String handler) {
        String text = action instanceof String ? ((String) action).trim() : new Gson().toJson(action);
        String type = text;
        JSONObject reqData = null;
        if (text.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(text);
                type = json.optString("type");
                reqData = json.optJSONObject(Constants.WEBTONATIVE_REQDATA);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        if (reqData == null) {
            reqData = new JSONObject();
        }

        if ("login".equals(type)) {
            activity.startActivityForResult(new Intent(activity, PhoneInputActivity.class), Constants.REQUEST_NATIVE_LOGIN);
        } else if ("web".equals(type)) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("url", reqData.optString("url"));
            activity.startActivity(intent);
        } else if ("project".equals(type)) {
            Intent intent = new Intent(activity, ProjectDetailActivity.class);
            intent.putExtra("projectId", reqData.optString("projectId"));
            activity.startActivity(intent);
        }
    }
}
