/*
 * Lets a logged-in user bind to an inviter by entering an invite code, or shows the inviter's
 * name, phone and avatar when already bound. initBaseUi sends a logged-out user to login and
 * finishes, otherwise finds the views and picks a layout from the "invited" extra. Submitting
 * trims the typed code, rejects codes shorter than four characters, stores it in inviteCode and
 * posts it through bindInviteCode. On success the dialog's button sets RESULT_OK and finishes. On
 * failure the dialog shows the server's error message.
 */
package com.lanvora.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.http.HttpClient;
import com.net.http.RequestParams;
import com.net.http.HttpCallback;
import com.lanvora.app.R;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.activity.base.ActionBarFragment;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.ui.CloseDialog;
import com.lanvora.app.util.ImageLoaderHelper;
import com.lanvora.app.util.ToastUtils;
import com.lanvora.app.util.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBindHigherActivity extends ActionBarFragment {

    EditText codeInput;

    LinearLayout bindLayout;
    LinearLayout higherInfoLayout;
    TextView nameView;
    TextView phoneView;
    ImageView avatarView;

    ImageLoaderHelper imageLoader;






    /**
     * Written by onClick just before bindInviteCode reads it, so it always holds the latest
     * trimmed input.
     */
    String inviteCode;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_user_bind_higher;
    }

    @Override
    protected void initBaseUi() {
        super.initBaseUi();
        // Returning here leaves every view field null, so nothing below may run for a logged-out
        // user.
        if (!MyApplication.isLoggedIn()) {
            UserSession.gotoLogin();
            finish();
            return;
        }
        codeInput = findViewById(R.id.et_code);
        findView(R.id.btn_submit, true);

        bindLayout = findViewById(R.id.layout_bind);
        higherInfoLayout = findViewById(R.id.layout_higher_info);

        nameView = findViewById(R.id.tv_name);
        phoneView = findViewById(R.id.tv_phone);
        avatarView = findViewById(R.id.iv_head);


        // With no extras neither branch runs, so both layouts keep the visibility set in the
        // layout file.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            final String invited = bundle.getString("invited");
            // Already bound: hide the code form and show the inviter's info
            if ("1".equals(invited)) {
                bindLayout.setVisibility(View.GONE);
                loadHigherInfo();
            } else {
                bindLayout.setVisibility(View.VISIBLE);
                higherInfoLayout.setVisibility(View.GONE);
            }
        }


        updateTitle("绑定上线");
    }

    private void loadHigherInfo() {

        // Only success is handled here; a failed request changes no views.
        String url = ApiUrls.toBeInvitedInfoUrl;
        RequestParams params = new RequestParams();
        HttpClient.request(url, true, params, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject dataJson = response.getDataToJson();

                try {
                    // The section is made visible before parsing, so a missing key still leaves it
                    // shown. For example, a missing "headPath" keeps the name and phone already
                    // set but loads no avatar.
                    higherInfoLayout.setVisibility(View.VISIBLE);
                    JSONObject userInfo = dataJson.getJSONObject("userInfo");
                    nameView.setText(userInfo.getString("userName"));
                    phoneView.setText(userInfo.getString("telephone"));
                    // Created lazily on the first load and reused afterwards, with the default
                    // user image as its placeholder.
                    if (imageLoader == null) {
                        imageLoader = new ImageLoaderHelper(activity, R.mipmap.default_user);
                    }
                    imageLoader.displayImage(avatarView, userInfo.getString("headPath"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindInviteCode() {
        String url = ApiUrls.toBeInvitedUrl;
        RequestParams params = new RequestParams();
        // The value comes from the field set in onClick, which has already checked its length.
        params.put("inviteCode", inviteCode);
        HttpClient.request(url, true, params, new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse response) {
                final CloseDialog successDialog = new CloseDialog(activity);
                successDialog.getTitleView().setText("绑定成功");
                successDialog.getContentView().setVisibility(View.GONE);
                successDialog.getCancelButton().setText("好的");
                // Tapping the button is this dialog's confirm action.
                successDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // RESULT_OK lets the calling screen know the binding succeeded before this
                        // activity closes.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(HttpResponse response) {
                // The parent's failure handling runs first, then this dialog shows the text from
                // getErrorMsg. Its button only dismisses it, so the user stays on the form to
                // retry.
                super.onFailure(response);
                final CloseDialog errorDialog = new CloseDialog(activity);
                errorDialog.getTitleView().setText("绑定失败");
                errorDialog.getContentView().setText(response.getErrorMsg());
                errorDialog.getCancelButton().setText("确定");
                errorDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                inviteCode = codeInput.getText().toString().trim();
                // Length is checked after trimming. For example, "  12ab " becomes "12ab" with
                // length 4 and is sent. "abc" gets a toast and no request.
                if (inviteCode.length() < 4) {
                    ToastUtils.showToast("请输入正确邀请码");
                    return;
                }
                bindInviteCode();
                break;
        }
    }
}
