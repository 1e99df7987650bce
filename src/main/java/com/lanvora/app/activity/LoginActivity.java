/*
 * Signs in a user whose phone number and area code arrive in the launching intent's extras, using
 * either an SMS code or a password. initBaseUi reads the extras and shows the number masked. The
 * right action-bar button toggles loginMode between the two input layouts, and onClick checks the
 * field for the current mode before posting one of the two login requests. When either login
 * succeeds, the returned user info is stored through UserSession, RESULT_OK goes back to the
 * caller and the screen closes. The code button's countdown is started before the code request,
 * reset when that request fails and cancelled in onDestroy.
 */
package com.lanvora.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.http.HttpCallback;
import com.net.http.HttpClient;
import com.net.http.RequestParams;
import com.lanvora.app.R;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.activity.base.ActionBarFragment;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.ui.FontManager;
import com.lanvora.app.ui.TimerButton;
import com.lanvora.app.util.StringUtils;
import com.lanvora.app.util.ToastUtils;
import com.lanvora.app.util.UserSession;

public class LoginActivity extends ActionBarFragment {

    TextView phoneTextFirst;
    TextView phoneTextSecond;
    EditText codeInput;
    EditText passwordInput;
    TimerButton getCodeButton;
    LinearLayout codeLoginLayout;
    LinearLayout passwordLoginLayout;

    /**
     * 0 means SMS-code login with the code layout shown, and 1 means password login; onClick flips
     * it and uses it to pick which request submit sends.
     */
    int loginMode = 0;
    TextView switchModeButton;

    /**
     * 手机号码
     */
    String telephone;

    /**
     * 地区号码
     */
    String areaCode;

    /**
     * 验证码
     */
    String verificationCode;

    /**
     * 登录密码
     */
    String password;

    /**
     * 发送验证码给手机
     */
    private void sendVerificationCode() {
        // Asks the server to text a code for the "login" operation; the area code is sent with the
        // number here, while both login requests send the number alone.
        String url = ApiUrls.verificationCodeUrl;
        RequestParams params = new RequestParams();
        params.put("areaCode", areaCode);
        params.put("telephone", telephone);
        params.put("operate", "login");

        // Success does nothing, leaving the button's countdown as onClick started it.
        HttpClient.post(url, params, new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse resp) {

            }

            @Override
            public void onError(Exception error, String message) {
                // onError and onFailure both call reset on the button, so the countdown does not
                // stay running after the request ends.
                super.onError(error, message);
                getCodeButton.reset();
            }

            @Override
            public void onFailure(HttpResponse resp) {
                super.onFailure(resp);
                getCodeButton.reset();
            }
        });
    }

    /**
     * 短信验证码登录
     */
    private void loginWithCode() {
        String url = ApiUrls.verificationCodeLoginUrl;
        RequestParams params = new RequestParams();
        params.put("telephone", telephone);
        params.put("verificationCode", verificationCode);
        HttpClient.post(url, params, new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse resp) {
                // If the body lacks "userInfo" or is not valid JSON, the exception is only
                // printed, and the lines below still return RESULT_OK and close the screen.
                try {
                    UserSession.saveLogin(resp.getDataToJson().getString("userInfo"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * 密码登录
     */
    private void loginWithPassword() {
        String url = ApiUrls.pwdLoginUrl;
        RequestParams params = new RequestParams();
        params.put("telephone", telephone);
        params.put("password", password);

        HttpClient.post(url, params, new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse resp) {
                // Handled the same way as the code login: a parse failure is printed and the
                // screen still closes with RESULT_OK.
                try {
                    UserSession.saveLogin(resp.getDataToJson().getString("userInfo"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initBaseUi() {
        super.initBaseUi();

        codeLoginLayout = findViewById(R.id.layout_login_by_phone);
        passwordLoginLayout = findViewById(R.id.layout_login_by_password);
        codeInput = findViewById(R.id.et_code);
        passwordInput = findViewById(R.id.et_password);
        getCodeButton = findView(R.id.btn_getCode, true);
        findView(R.id.tv_find_password, true);
        findView(R.id.btn_submit, true);
        // The screen opens in code mode (loginMode 0), so the password layout starts hidden.
        passwordLoginLayout.setVisibility(View.GONE);
        phoneTextFirst = findViewById(R.id.tv_phone1);
        phoneTextSecond = findViewById(R.id.tv_phone2);

        // Without extras, telephone and areaCode stay null, and that null reaches maskPhone and
        // the code request.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            telephone = bundle.getString("telephone");
            areaCode = bundle.getString("areaCode");
        }
        phoneTextFirst.setText(StringUtils.maskPhone(telephone));
        phoneTextSecond.setText(StringUtils.maskPhone(telephone));

        updateTitle("登录");
    }

    @Override
    protected View createRightButton() {
        // The label names the mode a tap switches to; onClick swaps it to the other text on every
        // toggle.
        switchModeButton = (TextView) createTextButton("密码登录", this);
        switchModeButton.setTypeface(FontManager.getMediumTypeface());
        switchModeButton.setTextColor(getResources().getColor(R.color.orange));
        switchModeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        return switchModeButton;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_right:
                // Each switch clears the input of the layout about to be shown, so text left from
                // an earlier visit to that mode is not sent again.
                if (loginMode == 0) {
                    passwordInput.setText("");
                    passwordLoginLayout.setVisibility(View.VISIBLE);
                    codeLoginLayout.setVisibility(View.GONE);
                    loginMode = 1;
                    switchModeButton.setText("验证码登录");
                } else {
                    codeInput.setText("");
                    passwordLoginLayout.setVisibility(View.GONE);
                    codeLoginLayout.setVisibility(View.VISIBLE);
                    loginMode = 0;
                    switchModeButton.setText("密码登录");
                }
                break;
            case R.id.btn_getCode:
                // The countdown starts before the request is posted; the callbacks in
                // sendVerificationCode reset it if the request errors or fails.
                getCodeButton.start();
                sendVerificationCode();
                break;
            case R.id.tv_find_password:
                Intent intent = new Intent(this, PasswordReSetActivity.class);
                intent.putExtra("telephone", telephone);
                startActivity(intent);
                break;
            case R.id.btn_submit:
                // Both fields are read whatever the mode, but only the one matching loginMode is
                // checked and sent.
                verificationCode = codeInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();

                if (loginMode == 0) {
                    // A code must be longer than four characters after trimming: "12345" goes to
                    // loginWithCode, while "1234" only shows the toast.
                    if (verificationCode.length() <= 4) {
                        ToastUtils.showToast("请输入正确的验证码");
                    } else {
                        loginWithCode();
                    }
                } else {
                    // A password needs at least six characters after trimming; nothing else about
                    // it is checked here.
                    if (password.length() < 6) {
                        ToastUtils.showToast("请输入正确的密码");
                    } else {
                        loginWithPassword();
                    }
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
