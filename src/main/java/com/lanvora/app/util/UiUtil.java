package com.lanvora.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lanvora.app.activity.MyApplication;

public class UiUtil {

    /**
     * dp to pixels, rounded. An int dp widens to this float form.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The screen width in pixels that MyApplication measured.
     */
    public static int getScreenWidth() {
        return MyApplication.screenWidth;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showToast(String msg) {
        ToastUtils.showToast(msg);
    }
}
