/*
 * Sets a new password for the phone number given in the launching intent's "telephone" extra,
 * which is shown masked. The user requests an SMS code for the "uppwd" operation and enters it
 * with the new password, and submitReset posts both. On success the returned user info is saved as
 * the logged-in session, RESULT_OK goes back to the caller and the screen closes. A check box
 * toggles whether the password field shows its text, and the code button's countdown is started on
 * request, reset on failure and cancelled in onDestroy.
 */
package com.lanvora.app.activity;

import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.net.http.HttpCallback;
import com.net.http.HttpClient;
import com.net.http.RequestParams;
import com.lanvora.app.R;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.activity.base.ActionBarFragment;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.ui.TimerButton;
import com.lanvora.app.util.RegexUtils;
import com.lanvora.app.util.StringUtils;
import com.lanvora.app.util.ToastUtils;
import com.lanvora.app.util.UserSession;

public class PasswordReSetActivity extends ActionBarFragment {

    EditText passwordInput;
    EditText phoneInput;
    EditText codeInput;
    TextView phoneTextView;
    CheckBox showPasswordCheckBox;

    TimerButton getCodeButton;
    String telephone;
    String areaCode;
    String verificationCode;
    String newPassword;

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
     * 提交新密码
     */
    private void submitReset() {
        String url = ApiUrls.upPwdUrl;
        RequestParams params = new RequestParams();
        params.put("telephone", telephone);
        params.put("verificationCode", verificationCode);
        params.put("password", newPassword);
        // The same value is sent as both the password and its confirmation, since the screen has a
        // single password field.
        params.put("cPassword", newPassword);

        HttpClient.post(url, params, new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse resp) {
                try {
                    // A missing "userInfo" or bad JSON is only printed; the screen still returns
                    // RESULT_OK and closes.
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
        return R.layout.activity_password_reset;
    }

    @Override
    protected void initBaseUi() {
        super.initBaseUi();

        // The intent must carry extras, because getExtras() is used without a null check;
        // LoginActivity and PasswordGetCodeActivity both put "telephone". The area code is fixed
        // on the next line rather than read from the extras.
        telephone = getIntent().getExtras().getString("telephone");
        areaCode = "+86";
        passwordInput = findViewById(R.id.et_pwd1);
        codeInput = findViewById(R.id.et_code);
        findView(R.id.btn_submit, true);
        phoneTextView = findViewById(R.id.tv_phone);
        phoneInput = findViewById(R.id.et_phone);
        getCodeButton = findView(R.id.btn_getCode, true);

        phoneTextView.setText(StringUtils.maskPhone(telephone));

        showPasswordCheckBox = findViewById(R.id.cb_eye);
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The visible-password variation shows the characters, while the password
                    // variation masks them.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type changes.
                passwordInput.setSelection(passwordInput.getText().toString().length());
            }
        });
        // Starts unchecked; the listener above runs only when the checked state changes.
        showPasswordCheckBox.setChecked(false);

        updateTitle("密码设置");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_getCode:
                // The number comes from the intent rather than a typed field, and it is checked
                // before the countdown starts.
                if (RegexUtils.isPhoneNumber(telephone)) {
                    getCodeButton.start();
                    sendVerificationCode();
                } else {
                    ToastUtils.showToast("手机号码有误！");
                }
                break;
            case R.id.btn_submit:
                newPassword = passwordInput.getText().toString().trim();
                verificationCode = codeInput.getText().toString().trim();
                // The code length is checked before the password, so a short code shows its own
                // toast even if the password is also invalid; a code needs at least four
                // characters, and the password rule is whatever RegexUtils.isValidPassword
                // enforces.
                if (verificationCode.length() < 4) {
                    ToastUtils.showToast("请输入正确的验证码");
                } else if (RegexUtils.isValidPassword(newPassword)) {
                    submitReset();
                } else {
                    ToastUtils.showToast(R.string.password_tips);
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
