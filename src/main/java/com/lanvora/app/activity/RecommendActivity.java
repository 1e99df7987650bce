/*
 * Collects a customer's name, phone, last six ID digits, a note and a set of chosen projects, then
 * posts them as one recommendation. Projects come from the launching intent's extras or from the
 * project list screen started with request code 1. Each one passes through addProject, which keeps
 * selectedProjects free of duplicate ids and rebuilds the project rows. On submit the fields are
 * checked in order, and the project ids are joined with commas before submitRecommend sends them.
 * onResume fetches the user's info while logged in and userInfo is still null; loadUserInfo,
 * showLoadError and the shared loadErrorDialog handle the outcome, and request code 2 fetches it
 * again.
 */
package com.lanvora.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.http.HttpCallback;
import com.net.http.HttpClient;
import com.net.http.RequestParams;
import com.lanvora.app.R;
import com.lanvora.app.activity.base.ActionBarFragment;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.config.RequestSigner;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.entity.UserAllInfoBean;
import com.lanvora.app.ui.CloseDialog;
import com.lanvora.app.ui.NormalDialog;
import com.lanvora.app.util.RegexUtils;
import com.lanvora.app.util.ToastUtils;
import com.lanvora.app.util.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendActivity extends ActionBarFragment {

    /**
     * Each entry is a map with "projectId" and "projectName" keys. List order is both the display
     * order and the order of ids in the submitted string.
     */
    List<HashMap<String, String>> selectedProjects = new ArrayList<>();
    EditText nameInput, phoneInput, idCardInput, noteInput;
    TextView addProjectView;
    LinearLayout mProjectsLayout;
    UserAllInfoBean.UserInfoBean userInfo;
    NormalDialog loadErrorDialog;

    /**
     * Filled from the inputs on each submit tap and read by submitRecommend, so they must be set
     * before it runs.
     */
    String userName, telephone, idCardNum, note, projectIds;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_recommend;
    }

    @Override
    protected void initBaseUi() {
        super.initBaseUi();

        updateTitle("推荐客户");

        // Starts login when signed out but still builds the screen; onResume then takes its
        // signed-out branch and calls showLoadError instead of fetching user info.
        if (!MyApplication.isLoggedIn()) {
            UserSession.gotoLogin();
        }

        nameInput = findViewById(R.id.et_name);
        phoneInput = findViewById(R.id.et_phone);
        idCardInput = findViewById(R.id.et_idCard);
        noteInput = findViewById(R.id.et_note);

        addProjectView = findView(R.id.tv_project_add, true);
        findView(R.id.btn_submit, true);

        mProjectsLayout = findViewById(R.id.layout_projects);

        // A project passed in by the caller is preselected; addProject ignores the call when
        // "projectId" is absent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            addProject(bundle.getString("projectId"), bundle.getString("projectName"));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the project list opened from the add link. Code 2 is the web page opened from
        // the profile-completion prompt; user info is fetched again whatever its result.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && data != null)
                    addProject(data.getStringExtra("projectId"), data.getStringExtra("projectName"));
                break;
            case 2:
                loadUserInfo();
                break;
        }
    }

    private void addProject(String projectId, String projectName) {
        // A null id adds nothing and leaves the rows untouched.
        if (projectId != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("projectId", projectId);
            map.put("projectName", projectName);

            // An entry with the same id is removed before the new map is appended, so picking a
            // project again moves it to the end with the new name instead of duplicating it. For
            // example, [A, B] plus A gives [B, A].
            for (int i = 0; i < selectedProjects.size(); i++) {
                if (projectId.equals(selectedProjects.get(i).get("projectId"))) {
                    selectedProjects.remove(i);
                    break;
                }
            }

            selectedProjects.add(map);

            refreshProjectList();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_submit:
                userName = nameInput.getText().toString().trim();
                telephone = phoneInput.getText().toString().trim();
                idCardNum = idCardInput.getText().toString().trim();
                note = noteInput.getText().toString().trim();

                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showToast("请填写客户姓名");
                    return;
                }

                if (!RegexUtils.isPhoneNumber(telephone)) {
                    ToastUtils.showToast("请输入正确手机号");
                    return;
                }

                // Only the length is checked, so any six characters pass.
                if (idCardNum.length()!= 6) {
                    ToastUtils.showToast("请输入身份证后六位");
                    return;
                }

                projectIds = "";
                // Three projects with ids 12, 34 and 56 give "12,34,56"; only ids after the first
                // get a leading comma.
                for (int i = 0; i < selectedProjects.size(); i++) {
                    HashMap<String, String> map = selectedProjects.get(i);
                    if (i > 0)
                        projectIds += "," + map.get("projectId");
                    else
                        projectIds += map.get("projectId");
                }

                // An empty list leaves projectIds as "", so this is the no-project check.
                if (projectIds.length() == 0) {
                    ToastUtils.showToast("请选择意向楼盘");
                    return;
                }

                submitRecommend();
                break;
            case R.id.tv_project_add:
                Intent intent = new Intent(this, ProjectListActivity.class);
                startActivityForResult(intent, 1);
                break;
        }
    }

    private void submitRecommend() {

        String url = ApiUrls.recommendedUrl;
        RequestParams params = new RequestParams();
        params.put("userName", userName);
        params.put("telephone", telephone);
        params.put("idCardNum", idCardNum);
        params.put("projectId", projectIds);
        params.put("note", note);

        HttpClient.request(url, true, params, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                ToastUtils.showToast("推荐成功！");
                // Finishing one second later lets the success toast be seen before the screen
                // closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onFailure(HttpResponse response) {
                super.onFailure(response);
                // Shows the server's error message in a dialog whose relabelled cancel button only
                // dismisses it, so the form stays filled for another try.
                CloseDialog dialog = new CloseDialog(activity);
                dialog.getTitleView().setText("推荐失败");
                dialog.getContentView().setText(response.getErrorMsg());
                dialog.getCancelButton().setText("确定");
                dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    private void refreshProjectList() {
        // Every row is rebuilt from selectedProjects on each call, so this is the one place the
        // rows are brought in line with the list.
        mProjectsLayout.removeAllViews();

        // The add link hides once five projects are chosen and returns when a deletion drops the
        // count below five.
        if (selectedProjects.size() >= 5) {
            addProjectView.setVisibility(View.GONE);
        } else {
            addProjectView.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < selectedProjects.size(); i++) {
            View projectView = View.inflate(RecommendActivity.this, R.layout.item_project_add, null);
            TextView nameView = projectView.findViewById(R.id.tv_project_name);
            nameView.setText(selectedProjects.get(i).get("projectName"));

            ImageView deleteImage = projectView.findViewById(R.id.iv_del);
            // The tag carries the project id so the delete listener finds its entry by id; the
            // loop index would be stale once the list changes.
            deleteImage.setTag(selectedProjects.get(i).get("projectId"));

            mProjectsLayout.addView(projectView);
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the first entry whose id matches the tag, then rebuilds the rows,
                    // which also shows the add link again when the count falls below five.
                    for (int i = 0; i < selectedProjects.size(); i++) {
                        if (selectedProjects.get(i).get("projectId").equals(view.getTag())) {
                            selectedProjects.remove(i);
                            break;
                        }
                    }
                    refreshProjectList();
                }
            });
        }
    }

    private void loadUserInfo() {
        HttpClient.request(ApiUrls.userInfoUrl, true, new RequestParams(), new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Storing userInfo is what stops onResume from fetching again.
                userInfo = response.getDataToBean(UserAllInfoBean.class).getUserInfo();

                // A successful retry closes a load-error dialog left open from an earlier failure.
                if (loadErrorDialog != null)
                    loadErrorDialog.dismiss();

                // A binding switch of "0" builds a prompt. Its OK button opens the card-check
                // page, whose URL is built by RequestSigner.buildUrl, under request code 2; its
                // cancel button closes this screen.
                if ("0".equals(userInfo.getBindingSwitch())) {
                    final NormalDialog dialog = new NormalDialog(activity);
                    dialog.getTitleView().setText("完善个人信息");
                    dialog.getContentView().setText("推荐客户前请先完善个人信息");
                    dialog.getOkButton().setText("去完善");
                    dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, WebActivity.class);
                            intent.putExtra("url", RequestSigner.buildUrl(ApiUrls.checkCardUrl, null));
                            startActivityForResult(intent, 2);
                            dialog.dismiss();
                        }
                    });
                    dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onError(Exception ex, String content) {
                super.onError(ex, content);
                showLoadError();
            }

            @Override
            public void onFailure(HttpResponse response) {
                super.onFailure(response);
                showLoadError();
            }
        });
    }

    private void showLoadError() {
        // The dialog is built once and kept in loadErrorDialog: retry calls loadUserInfo again and
        // close finishes the screen. Later failures reuse the same instance.
        if (loadErrorDialog == null) {
            loadErrorDialog = new NormalDialog(activity);
            loadErrorDialog.getTitleView().setText("加载失败");
            loadErrorDialog.getContentView().setText("个人信息加载失败，是否再次加载？");
            loadErrorDialog.getOkButton().setText("再试试");
            loadErrorDialog.getCancelButton().setText("关闭");

            loadErrorDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadUserInfo();
                    loadErrorDialog.dismiss();
                }
            });

            loadErrorDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadErrorDialog.dismiss();
                    finish();
                }
            });
        } else {
            loadErrorDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A failed fetch leaves userInfo null, so the next resume tries again; after a success no
        // further fetch happens on resume.
        if (MyApplication.isLoggedIn()) {
            if (userInfo == null)
                loadUserInfo();
        } else {
            showLoadError();
        }
    }
}
