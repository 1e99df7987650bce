/*
 * Shows one recommended customer. initBaseUi binds the views, reads recommendId from the intent
 * extras and calls loadDetail. The success callback of loadDetail fills the name, note, project,
 * price, phone button, a three-step progress display and a per-state timeline. It also writes the
 * note, telephone and expiredDate fields, which the click handlers and showStateFlow read later,
 * so those paths see empty or null values until the detail has loaded. Editing the note goes
 * through updateNote, which saves it on the server and then copies the new text into the label and
 * the field.
 */
package com.lanvora.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.http.HttpCallback;
import com.net.http.HttpClient;
import com.net.http.RequestParams;
import com.lanvora.app.R;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.activity.base.ActionBarFragment;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.entity.RecommendDetailBean;
import com.lanvora.app.entity.RecommendDetailBean.RecommendDataBean;
import com.lanvora.app.entity.RecommendDetailBean.RecommendDataBean.StateListBean;
import com.lanvora.app.ui.EditDialog;
import com.lanvora.app.util.PhoneDialer;

import java.util.List;

public class UserRecommendDetailActivity extends ActionBarFragment{


    /**
     * Read from the "recommendId" extra and sent unchanged with both requests; it stays null when
     * the intent has no extras.
     */
    String recommendId;
    /**
     * Starts as an empty string, so the click handler treats the note as blank before the detail
     * arrives; the server value replaces it, and so does each successful updateNote.
     */
    String note = "";
    String telephone;
    String expiredDate;
    /**
     * Raw schedule code from the server: "0" and "1" select the first two progress layouts, and
     * any other value, null included, marks all three steps done.
     */
    String projectSchedule;

    Button telButton;
    TextView nameText;
    TextView priceText;
    TextView priceUnitText;
    TextView noteText;
    TextView projectText;

    TextView step1Text, step2Text, step3Text;
    TextView step1Desc, step2Desc, step3Desc;
    View line1, line2;

    LinearLayout dateFlowLayout;

    /**
     * Built in the note click branch and dismissed in the success callback of updateNote; it stays
     * null until that branch runs.
     */
    EditDialog noteDialog;
    ImageView noteIcon;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_user_recommend_detail;
    }

    @Override
    protected void initBaseUi() {
        super.initBaseUi();
        updateTitle("推荐客户详情");


        Bundle extras =  getIntent().getExtras();
        if(extras != null){
            recommendId = extras.getString("recommendId");
        }
        // Passing true here and for layout_note pairs with the cases in onClick, which handle
        // exactly these two ids.
        telButton = findView(R.id.btn_tel,true);
        nameText = findViewById(R.id.tv_name);
        priceText = findViewById(R.id.tv_price);
        priceUnitText = findViewById(R.id.tv_price_unit);

        noteText = findViewById(R.id.tv_note);
        noteIcon = findViewById(R.id.iv_note);
        findView(R.id.layout_note,true);

        projectText = findViewById(R.id.tv_project);
        step1Text = findViewById(R.id.tv_setp1);
        step2Text = findViewById(R.id.tv_setp2);
        step3Text = findViewById(R.id.tv_setp3);
        step1Desc = findViewById(R.id.tv_step1_des);
        step2Desc = findViewById(R.id.tv_step2_des);
        step3Desc = findViewById(R.id.tv_step3_des);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);


        dateFlowLayout =findViewById(R.id.layout_date_flow);

        // Requested only after every view field is bound, because the success callback writes to
        // those fields.
        loadDetail();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_note:
                    // The dialog is built and wired only while the note is blank; its OK button
                    // trims the input and passes it to updateNote, which dismisses the dialog on
                    // success.
                    if(TextUtils.isEmpty(note)){
                        noteDialog = new EditDialog(this);
                        noteDialog.getInputView().setText(note);
                        noteDialog.getTitleView().setText("修改备注");
                        noteDialog.getInputView().setLines(4);
                        noteDialog.getInputView().setHint("请输入备注信息");
                        noteDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateNote(noteDialog.getInputView().getText().toString().trim());
                            }
                        });
                    }
                break;
            case R.id.btn_tel:
                // telephone is null until loadDetail succeeds; after that, an empty number hides
                // this button, so a visible button always carries the loaded number.
                PhoneDialer.dial(this,telephone);
                break;
        }
    }

    //加载客户信息
    private void loadDetail(){
        String url = ApiUrls.recommendedInfoUrl;
        RequestParams params = new RequestParams();
        params.put("recommendId",recommendId);
        HttpClient.request(url, true, params, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                RecommendDetailBean bean = response.getDataToBean(RecommendDetailBean.class);
                RecommendDataBean dataBean = bean.getRecommendData();
                nameText.setText(dataBean.getUserName());
                note = dataBean.getNote();
                noteText.setText(note);
                projectText.setText(dataBean.getProjectTxt());

                priceText.setText(dataBean.getAveragePrice());
                // The price and its unit are made visible together only for a non-empty average
                // price; nothing here hides them again, so otherwise the layout's own visibility
                // stands.
                if(!TextUtils.isEmpty(dataBean.getAveragePrice())){
                    priceText.setVisibility(View.VISIBLE);
                    priceUnitText.setVisibility(View.VISIBLE);
                }

                telephone = dataBean.getTelephone();
                expiredDate = dataBean.getExpiredDateTxt();
                // The edit icon shows only while the note is empty.
                if(TextUtils.isEmpty(note)){
                    noteIcon.setVisibility(View.VISIBLE);
                }else{
                    noteIcon.setVisibility(View.GONE);
                }
                // With a number, the button reads 拨打(number); without one, the button is hidden.
                if(!TextUtils.isEmpty(telephone)){
                    telButton.setText("拨打("+telephone+")");
                }else{
                    telButton.setVisibility(View.GONE);
                }

                // Example: "0" marks step 1 done with only the first connector line visible, "1"
                // marks steps 1 and 2 with both lines, and anything else, such as "2" or null,
                // marks all three steps.
                projectSchedule = dataBean.getProjectSchedule();

                //显示项目进度
                if("0".equals(projectSchedule)){
                    step1Text.setBackgroundResource(R.mipmap.icon_success);
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.INVISIBLE);
                    step1Desc.setTextColor(Color.parseColor("#ee7826"));
                }else if("1".equals(projectSchedule)){
                    step1Text.setBackgroundResource(R.mipmap.icon_success);
                    step2Text.setBackgroundResource(R.mipmap.icon_success);
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    step1Desc.setTextColor(Color.parseColor("#ee7826"));
                    step2Desc.setTextColor(Color.parseColor("#ee7826"));
                }else{
                    step1Text.setBackgroundResource(R.mipmap.icon_success);
                    step2Text.setBackgroundResource(R.mipmap.icon_success);
                    step3Text.setBackgroundResource(R.mipmap.icon_success);
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    step1Desc.setTextColor(Color.parseColor("#ee7826"));
                    step2Desc.setTextColor(Color.parseColor("#ee7826"));
                    step3Desc.setTextColor(Color.parseColor("#ee7826"));
                }

                // Runs last so that the timeline can read expiredDate, which is set a few lines
                // above.
                showStateFlow(dataBean.getStateList());

            }
        });
    }

    //修改客户备注信息
    private void updateNote(final String note){
        // The parameter shadows the note field, so the success callback assigns the field through
        // UserRecommendDetailActivity.this. The label and the field change only after the server
        // confirms; no failure handler is written here, so on failure both keep their old text.
        String url = ApiUrls.recommendUpNoteUrl;
        RequestParams params = new RequestParams();
        params.put("note",note);
        params.put("recommendId",recommendId);
        HttpClient.request(url, true, params, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // The null check is needed because the dialog exists only if the note click branch
                // ran.
                if(noteDialog!=null){
                    noteDialog.dismiss();
                }

                noteText.setText(note);
                UserRecommendDetailActivity.this.note = note;
            }
        });
    }



    //推荐客户状态流
    private void showStateFlow(List<StateListBean> stateList){


        // Cleared first so that a repeat load replaces the timeline instead of adding a second
        // copy.
        dateFlowLayout.removeAllViews();
        for (int i = 0;i< stateList.size();i++){
            StateListBean dataBean = stateList.get(i);
            View view = View.inflate(this,R.layout.item_flow,null);
            TextView dateText = view.findViewById(R.id.tv_date);
            TextView statusText= view.findViewById(R.id.tv_status);
            TextView reasonText = view.findViewById(R.id.tv_reason);
            TextView expiredDateText = view.findViewById(R.id.tv_fuck);
            View topLine = view.findViewById(R.id.line_top);
            View bottomLine = view.findViewById(R.id.line_bottom);
            ImageView roundImageView = view.findViewById(R.id.iv_round);
            // Each row is a fresh inflation added before its fields are filled, so visibility set
            // on one row never carries over to the next.
            dateFlowLayout.addView(view);


            dateText.setText(dataBean.getDate());
            statusText.setText(dataBean.getStatus());
            reasonText.setText(dataBean.getReason());
            // A row with an empty reason hides the reason line entirely.
            if(TextUtils.isEmpty(dataBean.getReason())){
                reasonText.setVisibility(View.GONE);
            }

            int statusTextColor = 0;
            int reasonTextColor = 0;
            // The first entry is drawn as the current state, with dark text, the #ee7826 dot and
            // no connector above it; every later entry is grey with a grey dot.
            if(i == 0){
                statusTextColor = Color.parseColor("#222222");
                reasonTextColor = Color.parseColor("#7c7c7c");
                topLine.setVisibility(View.INVISIBLE);
                roundImageView.setImageResource(R.drawable.oval_ee7826_r5);
            }else{
                statusTextColor = Color.parseColor("#c7c7c7");
                reasonTextColor = Color.parseColor("#c7c7c7");
                roundImageView.setImageResource(R.drawable.oval_c7c7c7_r5);
            }
            // The last entry drops its lower connector and, if a protection date was loaded, shows
            // it as 保护期：date. With a single entry, both this branch and the i == 0 branch apply,
            // so that row has no connectors at all.
            if(i == stateList.size()-1){
                bottomLine.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(expiredDate)){
                    expiredDateText.setVisibility(View.VISIBLE);
                    expiredDateText.setText("保护期："+expiredDate);
                }
            }
            // Both colors start at 0 but are always overwritten, because exactly one of the two
            // branches above runs for every row.
            statusText.setTextColor(statusTextColor);
            reasonText.setTextColor(reasonTextColor);
        }
    }

}
