/*
 * Shows the about page with a transparent status bar set to light mode; its only handled click,
 * the back button, acts like the system back key.
 */
package com.lanvora.app.activity;

import android.view.View;

import com.lanvora.app.R;
import com.lanvora.app.activity.base.BaseActivity;

public class UserAboutActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_about;
    }

    @Override
    protected void initBaseUi() {
        super.initBaseUi();

        findView(R.id.btn_back,true);

        setStatusBarTransparent(true);
        setLightStatusBar(true);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }
}
