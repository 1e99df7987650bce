/*
 * Registers a new account for the phone number and area code passed in the launch extras. The user
 * requests an SMS code, enters the code, a password and a real name, and picks an identity from a
 * two-level list fetched from the server. The chosen identity decides whether an ID-card or
 * staff-number field appears and which rule checks it. The agreement checkbox's listener enables
 * submit when checked and disables it when cleared. On success the returned user info is saved as
 * the login, and the screen finishes with RESULT_OK.
 */
package com.lanvora.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.net.http.HttpCallback;
import com.net.http.HttpClient;
import com.net.http.RequestParams;
import com.dragonpass.pickerview.OnOptionSelectListener;
import com.dragonpass.pickerview.OptionPicker;
import com.dragonpass.pickerview.OptionPickerBuilder;
import com.lanvora.app.R;
import com.lanvora.app.activity.base.ActionBarFragment;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.entity.Constants;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.entity.ProfessionBean;
import com.lanvora.app.ui.TimerButton;
import com.lanvora.app.util.RegexUtils;
import com.lanvora.app.util.StringUtils;
import com.lanvora.app.util.ToastUtils;
import com.lanvora.app.util.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends ActionBarFragment {

    /**
     * Read from the extras and never edited here; sent with both the SMS request and the
     * registration.
     */
    String telephone;
    EditText codeEdit, passwordEdit, nameEdit, idCardEdit;

    TextView professionText, idCardDesText;
    LinearLayout idCardLayout;
    TimerButton getCodeButton;
    CheckBox agreeCheckBox;
    ScrollView scrollView;
    CheckBox showPasswordBox;

    /**
     * professions holds the first-level identities. At the same index, secondLevelProfessions
     * holds that identity's sub-options, so both lists are read by one picker index.
     */
    List<ProfessionBean> professions = new ArrayList<>();
    List<List<ProfessionBean>> secondLevelProfessions = new ArrayList<>();

    /**
     * identityName and identityValue stay null until a picker selection sets them.
     */
    String verifyCode, password, userName, identityName, identityValue, idCard, areaCode;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void initBaseUi() {
        super.initBaseUi();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            telephone = bundle.getString("telephone");
            areaCode = bundle.getString("areaCode");
        }

        updateTitle("注册");

        scrollView = findViewById(R.id.scrollView);

        TextView phoneText = findViewById(R.id.tv_phone);
        codeEdit = findViewById(R.id.et_code);
        passwordEdit = findViewById(R.id.et_password);
        nameEdit = findViewById(R.id.et_name);
        idCardEdit = findViewById(R.id.et_idCard);

        getCodeButton = findView(R.id.btn_getCode, true);
        professionText = findView(R.id.tv_profession, true);
        idCardDesText = findViewById(R.id.tv_idCard_des);
        idCardLayout = findViewById(R.id.layout_idCard);
        // Hidden until an identity that needs a number is picked.
        idCardLayout.setVisibility(View.GONE);
        findView(R.id.tv_agreement, true);
        Button submitButton = findView(R.id.btn_submit, true);

        phoneText.setText(StringUtils.formatPhone(telephone));

        agreeCheckBox = findViewById(R.id.checkbox);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });

        showPasswordBox = findViewById(R.id.cb_eye);
        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //如果选中，显示密码
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                } else {
                    //否则隐藏密码
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                //调整光标位置
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
            }
        });
        showPasswordBox.setChecked(false);

        // Prefetches the identity list without opening the picker, so a later tap on the
        // profession text can open it without a request.
        loadProfessions(false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.btn_getCode: {
                // The countdown starts before the request goes out; sendSmsCode resets it on error
                // or failure so another code can be requested.
                getCodeButton.start();
                sendSmsCode();
                break;
            }

            case R.id.btn_submit: {
                verifyCode = codeEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                userName = nameEdit.getText().toString().trim();
                idCard = idCardEdit.getText().toString().trim();
                // Only the length is checked: "123" is rejected and "1234" passes.
                if (verifyCode.length() < 4) {
                    ToastUtils.showToast("请输入正确的验证码");
                    return;
                }

                if (!RegexUtils.isValidPassword(password)) {
                    ToastUtils.showToast(R.string.password_tips);
                    return;
                }

                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showToast("请输入真实姓名！");
                    return;
                }

                // Only the picker makes this field visible, and it sets identityValue first, so
                // identityValue is non-null here. Identities other than the three named ones never
                // show the field.
                if (idCardLayout.getVisibility() == View.VISIBLE) {
                    if (identityValue.equals(Constants.PROFESSION_OLD)) {
                        if (!RegexUtils.isIdCard(idCard)) {
                            ToastUtils.showToast("请输入正确的身份证号！");
                            return;
                        }
                    } else if (identityValue.equals(Constants.PROFESSION_STAFF)
                            || identityValue.equals(Constants.PROFESSION_STAFF2)) {
                        if (!RegexUtils.isAlphanumeric(idCard)) {
                            ToastUtils.showToast("请输入正确的员工号！");
                            return;
                        }
                    }
                }

                submitRegister();
                break;
            }

            case R.id.tv_profession: {
                loadProfessions(true);
                break;
            }

            case R.id.tv_agreement: {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", ApiUrls.illustrateInfoUrl);
                startActivity(intent);
                break;
            }

        }
    }

    private void sendSmsCode() {
        String url = ApiUrls.verificationCodeUrl;
        RequestParams params = new RequestParams();
        params.put("areaCode", areaCode);
        params.put("telephone", telephone);
        // "register" marks the purpose of the requested code.
        params.put("operate", "register");
        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
            }

            @Override
            public void onError(Exception ex, String content) {
                super.onError(ex, content);
                getCodeButton.reset();
            }

            @Override
            public void onFailure(HttpResponse response) {
                super.onFailure(response);
                getCodeButton.reset();
            }
        });
    }

    private void loadProfessions(final boolean showPicker) {
        // With showPicker false the list is always fetched. With showPicker true it is fetched
        // only while still empty, then the picker opens.
        if (professions != null && professions.size() > 0 && showPicker) {
            showProfessionPicker();
        } else {
            RequestParams params = new RequestParams();
            HttpClient.request(ApiUrls.professionListUrl, params, new HttpCallback(showPicker) {
                @Override
                public void onSuccess(HttpResponse response) {
                    parseProfessions(response.getDataToJsonArray());
                    if (showPicker) {
                        showProfessionPicker();
                    }
                }
            });
        }
    }

    private void parseProfessions(JSONArray jsonArray) {
        // Each reply is the whole list, so it replaces what an earlier reply put in.
        professions.clear();
        secondLevelProfessions.clear();
        // An entry that throws JSONException is logged, and the loop moves on to the next one.
        for (int i = 0; i < jsonArray.length(); i++) {
            ProfessionBean profession = new ProfessionBean();

            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                profession.setIdentity_des(jsonObject.getString("identity_des"));
                profession.setIdentity_value(jsonObject.getString("identity_value"));
                professions.add(profession);

                JSONArray secondLevelArray;
                // A missing "second_level" key is treated as an empty array.
                if (jsonObject.has("second_level")) {
                    secondLevelArray = jsonObject.getJSONArray("second_level");
                } else {
                    secondLevelArray = new JSONArray();
                }

                List<ProfessionBean> beans = new ArrayList<>();
                // An identity with no sub-levels gets one placeholder with an empty description
                // and value, so every first-level index has a second-level list. The picker
                // handler replaces the empty value with the first-level identity.
                if (secondLevelArray.length() == 0) {
                    ProfessionBean bean = new ProfessionBean();
                    bean.setIdentity_des("");
                    bean.setIdentity_value("");
                    beans.add(bean);
                } else {
                    for (int j = 0; j < secondLevelArray.length(); j++) {
                        ProfessionBean bean = new ProfessionBean();
                        JSONObject itemJson = secondLevelArray.getJSONObject(j);
                        // Sub-levels use "level_des" and "level_value", stored in the same bean
                        // fields as first-level entries.
                        bean.setIdentity_des(itemJson.getString("level_des"));
                        bean.setIdentity_value(itemJson.getString("level_value"));
                        beans.add(bean);
                    }
                }

                secondLevelProfessions.add(beans);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showProfessionPicker() {
        OptionPicker picker = new OptionPickerBuilder(this, new OnOptionSelectListener() {
            @Override
            public void onOptionSelected(int options1, int options2, int options3, View v) {
                // A negative options2 means no second-column choice, so the first-level identity
                // is used. A second-level pick with an empty value, such as the placeholder, also
                // falls back to the first level.
                if (options2 >= 0) {
                    identityName = secondLevelProfessions.get(options1).get(options2).getIdentity_des();
                    identityValue = secondLevelProfessions.get(options1).get(options2).getIdentity_value();
                    if (TextUtils.isEmpty(identityValue)) {
                        identityName = professions.get(options1).getIdentity_des();
                        identityValue = professions.get(options1).getIdentity_value();
                    }
                } else {
                    identityName = professions.get(options1).getIdentity_des();
                    identityValue = professions.get(options1).getIdentity_value();
                }

                professionText.setText(identityName);

                // Clears the field so a number typed for one identity is not checked against
                // another identity's rule.
                idCardEdit.setText("");

                if (Constants.PROFESSION_OLD.equals(identityValue)) {
                    idCardLayout.setVisibility(View.VISIBLE);
                    idCardDesText.setText("身份证号");
                    idCardEdit.setHint("请输入身份证号");
                } else if (Constants.PROFESSION_STAFF.equals(identityValue)
                        || Constants.PROFESSION_STAFF2.equals(identityValue)) {
                    idCardLayout.setVisibility(View.VISIBLE);
                    idCardDesText.setText("员工号");
                    idCardEdit.setHint("请输入员工号");
                } else {
                    idCardLayout.setVisibility(View.GONE);
                }

                // Scrolls to the bottom so the field that may have just appeared, and the submit
                // button, come into view.
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }).setSubmitText("完成").setCancelText("取消").setTitleText("选择身份").setButtonTextSize(16).setTitleTextSize(18)
                .setTitleColor(Color.BLACK).setSubmitColor(-47271).setCancelColor(-8881529)
                .setTitleBarColor(-1118221).setColumnsColor(Color.WHITE).setContentTextSize(18)
                .setCyclic(false, false, false).setSelections(0, 0, 0)
                .b(true).a(false).a(2f).build();

        // The two lists are passed together, and the picker's options1 index addresses both in the
        // handler.
        picker.setOptions(professions, secondLevelProfessions);
        picker.show();
    }

    private void submitRegister() {

        String url = ApiUrls.registerUrl;
        RequestParams params = new RequestParams();
        params.put("areaCode", areaCode);
        params.put("telephone", telephone);
        params.put("verificationCode", verifyCode);
        params.put("password", password);
        params.put("userName", userName);
        params.put("identityVal", identityValue);
        params.put("identityName", identityName);
        params.put("idCard", idCard);

        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // A failure to read or save the user info is only logged; the screen still returns
                // RESULT_OK and finishes.
                try {
                    JSONObject jsonObject = response.getDataToJson();
                    UserSession.saveLogin(jsonObject.getString("userInfo"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its timer stops along with the activity.
        getCodeButton.cancel();
    }
}
