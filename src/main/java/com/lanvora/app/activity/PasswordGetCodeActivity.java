/*
 * First step of password recovery: the user types a phone number and an SMS code, and this screen
 * then opens PasswordReSetActivity with the number, area code and code. The code request uses the
 * "uppwd" operation and handles the countdown button the same way the login screen does. When the
 * reset screen returns for request 1, this screen closes too.
 */
package com.lanvora.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.net.http.HttpCallback;
import com.net.http.HttpClient;
import com.net.http.RequestParams;
import com.lanvora.app.R;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.activity.base.ActionBarFragment;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.ui.TimerButton;
import com.lanvora.app.util.RegexUtils;
import com.lanvora.app.util.ToastUtils;

public class PasswordGetCodeActivity extends ActionBarFragment {

    EditText phoneInput;

    EditText codeInput;

    TimerButton getCodeButton;

    String telephone;

    // Every code request goes out with area code "+86", as on the other account screens.
    String areaCode = "+86";

    String verificationCode;

    /**
     * 发送验证码给手机
     */
    private void sendVerificationCode() {
        String url = ApiUrls.verificationCodeUrl;
        RequestParams params = new RequestParams();
        params.put("areaCode", areaCode);
        params.put("telephone", telephone);
        params.put("operate", "uppwd");

        HttpClient.post(url, params, new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse resp) {

            }

            @Override
            public void onError(Exception error, String message) {
                super.onError(error, message);
                // onError and onFailure both reset the button, so the user can request a code
                // again after the request ends.
                getCodeButton.reset();
            }

            @Override
            public void onFailure(HttpResponse resp) {
                super.onFailure(resp);
                getCodeButton.reset();
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_password_getcode;
    }

    @Override
    protected void initBaseUi() {
        super.initBaseUi();

        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        findView(R.id.btn_submit, true);
        getCodeButton = findView(R.id.btn_getCode, true);

        updateTitle("验证手机号码");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any result for request 1, including a cancel from the back key, closes this screen
            // as well.
            case 1:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_getCode:
                // The number is reread from the field on each tap, so edits made after an earlier
                // request are picked up.
                telephone = phoneInput.getText().toString().trim();
                // The countdown starts only for a number RegexUtils accepts; otherwise a toast is
                // shown and no request is sent.
                if (RegexUtils.isPhoneNumber(telephone)) {
                    getCodeButton.start();
                    sendVerificationCode();
                } else {
                    ToastUtils.showToast("请输入正确的手机号码");
                }
                break;
            case R.id.btn_submit:
                telephone = phoneInput.getText().toString().trim();
                verificationCode = codeInput.getText().toString().trim();
                // The number is checked first, then the code length; a code needs at least four
                // characters, so "1234" passes here.
                if (!RegexUtils.isPhoneNumber(telephone)) {
                    ToastUtils.showToast("请输入正确的手机号码");
                } else if (verificationCode.length() < 4) {
                    ToastUtils.showToast("请输入正确的验证码");
                } else {
                    Intent intent = new Intent(PasswordGetCodeActivity.this, PasswordReSetActivity.class);
                    intent.putExtra("telephone", telephone);
                    intent.putExtra("areaCode", areaCode);
                    intent.putExtra("verificationCode", verificationCode);
                    // Request code 1 is the value matched in onActivityResult.
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getCodeButton.cancel();
    }
}
