/*
 * Changes the signed-in user's phone number. The user types the new number and requests an SMS
 * code for it with operate "switch". Submitting sends the number and code to the switch endpoint,
 * and success returns RESULT_OK and closes the screen. Signed-out users are sent to login, and
 * this screen finishes at once.
 */
package com.lanvora.app.activity;

import android.view.View;
import android.widget.EditText;

import com.net.http.HttpCallback;
import com.net.http.HttpClient;
import com.net.http.RequestParams;
import com.lanvora.app.R;
import com.lanvora.app.activity.base.ActionBarFragment;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.ui.TimerButton;
import com.lanvora.app.util.RegexUtils;
import com.lanvora.app.util.ToastUtils;
import com.lanvora.app.util.UserSession;

public class UserAlterPhoneActivity extends ActionBarFragment {

    EditText phoneEdit, codeEdit;
    TimerButton getCodeButton;

    // Every code request goes out with area code "+86", as on the other account screens.
    String telephone, verifyCode, areaCode = "+86";

    @Override
    protected int getContentLayout() {
        return R.layout.activity_user_alter_phone;
    }

    @Override
    protected void initBaseUi() {
        super.initBaseUi();

        // Views and click targets are set up only when logged in; otherwise finish() closes the
        // screen before any of them are needed.
        if (!MyApplication.isLoggedIn()) {
            UserSession.gotoLogin();
            finish();
        } else {
            getCodeButton = findView(R.id.btn_getCode, true);
            findView(R.id.btn_submit, true);
            phoneEdit = findViewById(R.id.et_phone);
            codeEdit = findViewById(R.id.et_code);

            updateTitle("更换手机号码");
        }


    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_getCode:
                // The number is read on every tap, so each code request uses whatever is typed at
                // that moment; an invalid number starts no countdown.
                telephone = phoneEdit.getText().toString().trim();

                if (RegexUtils.isPhoneNumber(telephone)) {
                    getCodeButton.start();
                    sendSmsCode();
                } else {
                    ToastUtils.showToast("请输入正确手机号");
                }
                break;
            case R.id.btn_submit:
                // Both fields are read again; the phone format is checked before the code length,
                // which must be at least four characters.
                telephone = phoneEdit.getText().toString().trim();
                verifyCode = codeEdit.getText().toString().trim();
                if (!RegexUtils.isPhoneNumber(telephone)) {
                    ToastUtils.showToast("请输入正确手机号");
                } else if (verifyCode.length() < 4) {
                    ToastUtils.showToast("请输入正确验证码");
                }else{
                    changePhone();
                }
                break;
        }
    }

    private void sendSmsCode() {
        String url = ApiUrls.verificationCodeUrl;
        RequestParams params = new RequestParams();
        params.put("areaCode", areaCode);
        params.put("telephone", telephone);
        params.put("operate", "switch");
        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
            }

            @Override
            public void onError(Exception ex, String content) {
                super.onError(ex, content);
                // Resetting after a failed send lets the user request a code again at once.
                getCodeButton.reset();
            }

            @Override
            public void onFailure(HttpResponse response) {
                super.onFailure(response);
                getCodeButton.reset();
            }
        });
    }

    private void changePhone() {
        String url = ApiUrls.switchTelUrl;
        RequestParams params = new RequestParams();
        params.put("telephone", telephone);
        params.put("verificationCode", verifyCode);
        HttpClient.request(url, true, params, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Reports success to the screen that started this one.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
