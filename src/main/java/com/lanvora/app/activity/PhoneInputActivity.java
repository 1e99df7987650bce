/*
 * Collects a phone number, asks the server whether it is already registered, and opens either the
 * login or the registration screen. onClick validates the trimmed input with RegexUtils. If it
 * passes, checkRegister sends it with a fixed +86 area code, and the isRegister field of the reply
 * picks the next screen. Both screens are started with accountRequestCode, so onActivityResult can
 * finish this page with RESULT_OK once either one succeeds.
 */
package com.lanvora.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.net.http.HttpCallback;
import com.net.http.HttpClient;
import com.net.http.RequestParams;
import com.lanvora.app.R;
import com.lanvora.app.activity.base.ActionBarFragment;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.util.RegexUtils;
import com.lanvora.app.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入手机号过渡页
 */
public class PhoneInputActivity extends ActionBarFragment {

    EditText phoneInput;

    /**
     * Request code shared by the login and register launches, so the single case in
     * onActivityResult handles a result from either.
     */
    final int accountRequestCode = 0x1;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_phone_input;
    }

    @Override
    protected void initBaseUi() {
        super.initBaseUi();

        findView(R.id.btn_submit, true);

        phoneInput = findViewById(R.id.et_phone);

        // 修改标题
        updateTitle("安居通");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case accountRequestCode:
                // Only RESULT_OK closes this page, passing it on to this page's caller; backing out
                // of login or register returns here so the number can be edited.
                if (resultCode == Activity.RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                // Trimmed so leading or trailing spaces don't fail the phone-number check; an
                // invalid number only shows a toast and sends no request.
                String phone = phoneInput.getText().toString().trim();
                if (RegexUtils.isPhoneNumber(phone)) {
                    // The area code is fixed at +86 and is passed on, together with the number, to
                    // whichever screen is opened next.
                    checkRegister("+86", phone);
                } else {
                    ToastUtils.showToast("输入的手机号不正确");
                }
                break;
        }
    }

    private void checkRegister(final String areaCode, final String telephone) {
        String url = ApiUrls.checkMobileUrl;
        RequestParams params = new RequestParams();
        params.put("areaCode", areaCode);
        params.put("telephone", telephone);
        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                try {
                    JSONObject object = response.getDataToJson();
                    // Only the string "1" counts as registered; any other value goes to
                    // registration. A missing field makes getString throw JSONException, which is
                    // only printed, so the user stays on this page with no message.
                    String isRegister = object.getString("isRegister");
                    if ("1".equals(isRegister)) {
                        //到登录页面
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("areaCode", areaCode);
                        intent.putExtra("telephone", telephone);
                        startActivityForResult(intent, accountRequestCode);
                    } else {
                        //到注册页面
                        Intent intent = new Intent(activity, RegisterActivity.class);
                        intent.putExtra("areaCode", areaCode);
                        intent.putExtra("telephone", telephone);
                        startActivityForResult(intent, accountRequestCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
