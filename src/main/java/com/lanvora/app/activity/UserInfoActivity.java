/*
 * Shows and edits the logged-in user's profile: avatar, name, phone, address, identity with an ID
 * card or staff number, and the bank-card and higher-level binding states. initBaseUi wires the
 * clickable rows, prefetches the profession list and loads the profile. Each edit posts a
 * field/value pair through updateUserField or uploadImage, and a successful reply reloads the
 * profile via loadUserInfo. That reload repaints the views and refreshes identityValue,
 * identityName, idCard and invitedFlag. The avatar goes from gallery or camera to the system crop
 * action and then to upload, linked by request codes 1 to 5 in onActivityResult and
 * onRequestPermissionsResult.
 */
package com.lanvora.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.net.http.HttpClient;
import com.net.http.RequestParams;
import com.net.http.HttpCallback;
import com.dragonpass.pickerview.OnOptionSelectListener;
import com.dragonpass.pickerview.OptionPicker;
import com.dragonpass.pickerview.OptionPickerBuilder;
import com.lanvora.app.R;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.config.RequestSigner;
import com.lanvora.app.config.StorageDirs;
import com.lanvora.app.activity.base.ActionBarFragment;
import com.lanvora.app.entity.AddressBean;
import com.lanvora.app.entity.Constants;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.entity.ProfessionBean;
import com.lanvora.app.entity.UserAllInfoBean;
import com.lanvora.app.ui.CloseDialog;
import com.lanvora.app.ui.EditDialog;
import com.lanvora.app.util.AssetReader;
import com.lanvora.app.util.FileUriUtil;
import com.lanvora.app.util.ImageLoaderHelper;
import com.lanvora.app.util.RegexUtils;
import com.lanvora.app.util.StringUtils;
import com.lanvora.app.util.TimeUtils;
import com.lanvora.app.util.ToastUtils;
import com.lanvora.app.util.UserSession;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends ActionBarFragment {

    /**
     * Folder for camera shots; takePhoto appends a timestamp and ".jpg" to it to form photoPath.
     */
    private String photoDir = StorageDirs.IMAGE_TMP_DIR;
    /**
     * Set by takePhoto before the camera opens and read when request code 3 returns, so the path
     * has to outlive the call that chose it.
     */
    private String photoPath;
    /**
     * Fixed file name, so each crop overwrites the last one; startCrop writes here and the code 4
     * result uploads from here.
     */
    private String cropImagePath = StorageDirs.IMAGE_TMP_DIR + "crop.jpg";
    //身份编码
    private String identityValue;
    //身份名称
    private String identityName;
    //身份证号
    private String idCard;
    //有上级状态 0：没有上级；1：已绑定上级
    private String invitedFlag = "0";

    //用户信息
    private UserAllInfoBean.UserInfoBean userInfo;

    //职业列表数据
    List<ProfessionBean> professionList = new ArrayList<>();
    /**
     * parseProfessions appends one sub-list here right after each profession, so entry i holds the
     * second-level choices of professionList entry i, as the two-column picker expects.
     */
    List<List<ProfessionBean>> secondLevelProfessionList = new ArrayList<>();

    /**
     * Address lists filled lazily by parseAddressData: addressCities entry i holds the cities of
     * province i, and addressDistricts entry i, j holds the districts of city j in province i.
     */
    private List<AddressBean> addressProvinces = new ArrayList<>();
    private List<List<AddressBean>> addressCities = new ArrayList<>();
    private List<List<List<AddressBean>>> addressDistricts = new ArrayList<>();

    ScrollView scrollView;
    ImageView avatarView;
    TextView nameView;
    TextView idCardView;
    TextView phoneView;
    TextView addressView;
    TextView professionView;
    TextView idCardLabel;
    TextView bankCardStateView; //绑定银行卡状态
    TextView higherLevelStateView; //绑定上级状态

    LinearLayout idCardLayout;

    /**
     * Created with R.mipmap.default_user as its placeholder image for the avatar.
     */
    ImageLoaderHelper imageLoader;

    /**
     * Asks a crop activity for a square (aspect 1:1) JPEG scaled to width by height; the result
     * returns under requestCode, and the read-grant flag lets the crop app open the passed uri.
     */
    private void startCrop(Uri uri, int width, int height, int requestCode) {
        File file = new File(cropImagePath);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //输出图片的像素
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        //返回的数据格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // Output is written to cropImagePath instead of coming back in the result Intent, so the
        // code 4 branch reads the file and ignores data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, requestCode);
    }

    /**
     * Sends the file as a multipart upload: the server field name goes in "field" and the file
     * under the part key "value", mirroring updateUserField's field/value pair. A missing file
     * shows a toast and sends nothing; success reloads the profile so the new avatar shows.
     */
    private void uploadImage(String field, String imagePath) {
        String url = ApiUrls.upUserInfoUrl;
        RequestParams params = new RequestParams();
        params.put("field", field);
        File file = new File(imagePath);
        if (!file.exists()) {
            ToastUtils.showToast("头像上传异常！");
            return;
        }
        List<File> files = new ArrayList<>();
        files.add(file);
        Map<String, List<File>> fileMap = new HashMap<>();
        fileMap.put("value", files);
        HttpClient.uploadFiles(url, params, fileMap, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                loadUserInfo(true);
            }
        });

    }


    @Override
    protected int getContentLayout() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initBaseUi() {
        super.initBaseUi();
        // Without a login the screen hands off to the login flow and closes, and none of the views
        // or loaders below are set up.
        if (!MyApplication.isLoggedIn()) {
            UserSession.gotoLogin();
            finish();
        } else {
            imageLoader = new ImageLoaderHelper(this, R.mipmap.default_user);
            scrollView = findViewById(R.id.scrollView);
            // The views fetched with findView(id, true) are exactly the ids onClick handles; those
            // fetched with findViewById are only written to.
            avatarView = findView(R.id.iv_head, true);
            nameView = findView(R.id.et_name, true);
            phoneView = findView(R.id.tv_phone, true);
            addressView = findView(R.id.tv_address, true);
            professionView = findView(R.id.tv_profession, true);
            idCardLabel = findViewById(R.id.tv_idCard_des);
            idCardView = findView(R.id.et_idCard, true);
            idCardLayout = findViewById(R.id.layout_idCard);
            // The two binding rows are looked up only for their clicks, so their results are not
            // kept.
            findView(R.id.layout_bind_identification, true);
            findView(R.id.layout_bind_higher_level, true);
            higherLevelStateView = findViewById(R.id.tv_bind_higher_level_state);
            bankCardStateView = findViewById(R.id.tv_bind_identification_state);
            findView(R.id.btn_logout, true);
            // Prefetch with showPicker false, so a later tap on the profession row can open the
            // picker at once from the cached list.
            loadProfessions(false);
            loadUserInfo(true);
            updateTitle("个人信息");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 returns from the phone, bank-card and higher-level screens; 2 from the
        // gallery; 3 from the camera; 4 from the crop. 5, the camera permission request, answers
        // in onRequestPermissionsResult.
        switch (requestCode) {
            case 1:
                // The profile reloads whether or not the returning screen reported success;
                // resultCode only decides the showLoading flag.
                loadUserInfo(resultCode == RESULT_OK);
                break;
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    // A picked gallery image is cropped to 300 by 300 and comes back under code 4.
                    startCrop(data.getData(), 300, 300, 4);
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    File file = new File(photoPath);
                    // takePhoto creates an empty file before the camera runs, so a length above
                    // zero shows that the camera wrote a photo into it.
                    if (file.exists() && file.length() > 0) {
                        startCrop(FileUriUtil.getFileUri(this, file), 300, 300, 4);
                    }
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    // The cropped file at cropImagePath is saved as the server field "headPath".
                    uploadImage("headPath", cropImagePath);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once the camera permission is granted, the photo is taken as if it had been granted before.
        if (requestCode == 5 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_phone:
                // Returns under code 1, which reloads the profile.
                startActivityForResult(new Intent(this, UserAlterPhoneActivity.class), 1);
                break;
            case R.id.et_name:
                // 判断是否绑定银行卡
                if (userInfo != null) {
                    // A getTobeBankCard value of "1" means a bank card is bound, and the name is
                    // then locked; otherwise an edit dialog opens prefilled with the shown name.
                    // Before the first profile reply userInfo is null and the tap does nothing.
                    if ("1".equals(userInfo.getTobeBankCard())) {
                        final CloseDialog closeDialog = new CloseDialog(UserInfoActivity.this);
                        closeDialog.getContentView().setText("您已绑定银行卡，不可修改姓名");
                        closeDialog.getCancelButton().setText("好的");
                    } else {
                        final EditDialog dialog = new EditDialog(UserInfoActivity.this);
                        dialog.getTitleView().setText("修改姓名");
                        dialog.getInputView().setText(nameView.getText().toString().trim());
                        dialog.getInputView().setHint("请输入姓名");
                        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Saved under the field "userName"; nameView changes only when the
                                // reload after a successful post repaints it.
                                updateUserField("userName", dialog.getInputView().getText().toString().trim());
                                dialog.dismiss();
                            }
                        });
                    }
                }
                break;
            case R.id.et_idCard:
                final EditDialog dialog = new EditDialog(UserInfoActivity.this);
                String title;
                String inputHint;
                // Only Constants.PROFESSION_OLD gets ID-card wording; every other identity value
                // gets staff-number wording.
                if (Constants.PROFESSION_OLD.equals(this.identityValue)) {
                    title = "输入身份证号";
                    inputHint = "请输入身份证号";
                } else {
                    title = "输入员工号";
                    inputHint = "请输入员工号";
                }
                dialog.getTitleView().setText(title);
                dialog.getInputView().setHint(inputHint);
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String idCard = dialog.getInputView().getText().toString().trim();
                        // PROFESSION_OLD needs RegexUtils.isIdCard, and PROFESSION_STAFF or
                        // PROFESSION_STAFF2 need RegexUtils.isAlphanumeric; any other identity
                        // passes unchecked. A failed check shows a toast and returns, leaving the
                        // dialog open for another try.
                        if (UserInfoActivity.this.identityValue.equals(Constants.PROFESSION_OLD)) {
                            if (!RegexUtils.isIdCard(idCard)) {
                                ToastUtils.showToast("请输入正确的身份证号！");
                                return;
                            }
                        } else if (UserInfoActivity.this.identityValue.equals(Constants.PROFESSION_STAFF)
                                || UserInfoActivity.this.identityValue.equals(Constants.PROFESSION_STAFF2)) {
                            if (!RegexUtils.isAlphanumeric(idCard)) {
                                ToastUtils.showToast("请输入正确的员工号！");
                                return;
                            }
                        }

                        // The identity is sent as one JSON string, for example
                        // {"identityVal":v,"identityName":n,"idCard":entered}. This is the same
                        // shape the profession picker sends with an empty idCard.
                        JSONObject dataJSONObject = new JSONObject();
                        try {
                            dataJSONObject.put("identityVal", UserInfoActivity.this.identityValue);
                            dataJSONObject.put("identityName", UserInfoActivity.this.identityName);
                            dataJSONObject.put("idCard", idCard);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        updateUserField("identity", dataJSONObject.toString());
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.tv_profession:
                // Opens the picker from the cached list, or fetches the list first when the cache
                // is empty.
                loadProfessions(true);
                break;
            case R.id.iv_head:
                showAvatarSourceDialog();
                break;
            case R.id.tv_address:
                // The address asset is parsed on the first tap only; later taps reuse the filled
                // lists.
                if (addressProvinces.size() == 0) {
                    parseAddressData();
                }
                showAddressPicker();
                break;
            case R.id.layout_bind_identification: //绑定银行卡
                Intent bankCardIntent = new Intent(this, WebActivity.class);
                // The bank-card page opens in WebActivity at a URL built by RequestSigner.buildUrl
                // with no extra parameters; returning under code 1 refreshes the shown binding
                // state.
                String checkCardUrl = RequestSigner.buildUrl(ApiUrls.checkCardUrl, null);
                bankCardIntent.putExtra("url", checkCardUrl);
                startActivityForResult(bankCardIntent, 1);
                break;
            case R.id.layout_bind_higher_level: //绑定上级
                Intent bindHigherIntent = new Intent(this, UserBindHigherActivity.class);
                // Passes "0" or "1" as set by the last successful loadUserInfo.
                bindHigherIntent.putExtra("invited", invitedFlag);
                startActivityForResult(bindHigherIntent, 1);
                break;
            case R.id.btn_logout:
                // Logging out clears the stored login and closes this screen.
                UserSession.clearLogin();
                finish();
                break;
        }

    }

    /**
     * Shared save path for single fields: posts field and value to the update URL and reloads the
     * profile on success. Local fields are not touched here, so the views show the saved value
     * only after that reload.
     */
    private void updateUserField(String field, String value) {
        String url = ApiUrls.upUserInfoUrl;
        RequestParams params = new RequestParams();
        params.put("field", field);
        params.put("value", value);
        HttpClient.post(url, true, params, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                loadUserInfo(true);
            }
        });
    }

    private void loadUserInfo(final boolean showLoading) {
        // showLoading goes to the callback constructor; the profile URL takes no parameters.
        HttpClient.post(ApiUrls.userInfoUrl, true, new RequestParams(), new HttpCallback(showLoading) {
            @Override
            public void onSuccess(HttpResponse response) {
                //response解析成bean
                userInfo = response.getDataToBean(UserAllInfoBean.class).getUserInfo();
                //加载头像
                imageLoader.displayImage(avatarView, userInfo.getHeadPath());
                nameView.setText(userInfo.getUserName());
                // The phone number is shown through StringUtils.formatPhone.
                phoneView.setText(StringUtils.formatPhone(userInfo.getTelephone()));
                addressView.setText(userInfo.getAddressTxt());
                professionView.setText(userInfo.getIdentityName());

                // These fields mirror the server's identity; the ID-number dialog and the
                // profession picker read and overwrite them.
                identityValue = userInfo.getIdentityVal();
                identityName = userInfo.getIdentityName();
                idCard = userInfo.getIdCard();
                professionView.setText(identityName.isEmpty() ? "" : identityName);
                idCardView.setText(idCard.isEmpty() ? "" : idCard);
                // Same three-way choice as in the profession picker: PROFESSION_OLD shows the row
                // as an ID card, the two staff values show it as a staff number, and any other
                // value hides it.
                if (Constants.PROFESSION_OLD.equals(identityValue)) {
                    idCardLayout.setVisibility(View.VISIBLE);
                    idCardLabel.setText("身份证号");
                    idCardView.setHint("请输入身份证号");
                } else if (Constants.PROFESSION_STAFF.equals(identityValue)
                        || Constants.PROFESSION_STAFF2.equals(identityValue)) {
                    idCardLayout.setVisibility(View.VISIBLE);
                    idCardLabel.setText("员工号");
                    idCardView.setHint("请输入员工号");
                } else {
                    idCardLayout.setVisibility(View.GONE);
                }
                // Only "1" counts as bound; any other value, null included, shows unbound.
                if ("1".equals(userInfo.getTobeBankCard())) {
                    bankCardStateView.setText("已绑定");
                } else {
                    bankCardStateView.setText("未绑定");
                }
                // invitedFlag follows the server on each load so the higher-level screen receives
                // the current state. The server's own text is shown when present, and "已绑定" when
                // it is empty.
                if ("1".equals(userInfo.getTobeInvited())) {
                    invitedFlag = "1";
                    if (TextUtils.isEmpty(userInfo.getTobeInvitedTxt())) {
                        higherLevelStateView.setText("已绑定");
                    } else {
                        higherLevelStateView.setText(userInfo.getTobeInvitedTxt());
                    }
                } else {
                    invitedFlag = "0";
                    higherLevelStateView.setText("未绑定");
                }
            }
        });
    }

    /**
     * With a non-empty cached list and showPicker true the picker opens directly; in every other
     * case the list is fetched. For example, the false prefetch from initBaseUi always fetches,
     * and a tap after a failed or empty prefetch fetches and then opens the picker.
     */
    private void loadProfessions(final boolean showPicker) {
        if (professionList != null && professionList.size() > 0 && showPicker) {
            showProfessionPicker();
        } else {
            HttpClient.request(ApiUrls.professionListUrl, new RequestParams(), new HttpCallback(showPicker) {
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

    /**
     * 解析职业列表
     *
     * @param professionArray
     */
    private void parseProfessions(JSONArray professionArray) {
        // Each reply is the whole list, so it replaces what an earlier reply put in.
        professionList.clear();
        secondLevelProfessionList.clear();
        for (int i = 0; i < professionArray.length(); i++) {
            ProfessionBean professionBean = new ProfessionBean();
            try {
                JSONObject tempJSONObject = professionArray.getJSONObject(i);
                professionBean.setIdentity_des(tempJSONObject.getString("identity_des"));
                professionBean.setIdentity_value(tempJSONObject.getString("identity_value"));
                professionList.add(professionBean);

                //二级列表
                JSONArray secondLevelArray;
                // A profession without "second_level" is handled like one with an empty array.
                if (!tempJSONObject.has("second_level")) {
                    secondLevelArray = new JSONArray();
                } else {
                    secondLevelArray = tempJSONObject.getJSONArray("second_level");
                }
                List<ProfessionBean> secondProfessionList = new ArrayList<>();
                // A single blank entry keeps the picker's second column filled. Picking it yields
                // an empty identity_value, which the picker listener treats as "use the
                // first-level choice".
                if (secondLevelArray.length() == 0) {
                    ProfessionBean tempBean = new ProfessionBean();
                    tempBean.setIdentity_des("");
                    tempBean.setIdentity_value("");
                    secondProfessionList.add(tempBean);
                } else {
                    for (int j = 0; j < secondLevelArray.length(); j++) {
                        ProfessionBean tempProfession = new ProfessionBean();
                        JSONObject tempSecond = secondLevelArray.getJSONObject(j);
                        tempProfession.setIdentity_des(tempSecond.getString("level_des"));
                        tempProfession.setIdentity_value(tempSecond.getString("level_value"));
                        secondProfessionList.add(tempProfession);
                    }
                }
                secondLevelProfessionList.add(secondProfessionList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * OptionPicker pickerView
     */
    private void showProfessionPicker() {
        OptionPicker picker = new OptionPickerBuilder(this,
                new OnOptionSelectListener() {
                    @Override
                    public void onOptionSelected(int options1, int options2, int options3, View v) {
                        // A sub-choice with a non-empty value wins. For example, a profession
                        // without second_level has the sub-list [blank], options2 is 0,
                        // identityValue comes out empty, and both fields are taken from
                        // professionList entry options1.
                        if (options2 >= 0) {
                            identityName = secondLevelProfessionList.get(options1).get(options2).getIdentity_des();
                            identityValue = secondLevelProfessionList.get(options1).get(options2).getIdentity_value();

                            if (TextUtils.isEmpty(identityValue)) {
                                identityName = professionList.get(options1).getIdentity_des();
                                identityValue = professionList.get(options1).getIdentity_value();
                            }
                        } else {
                            identityName = professionList.get(options1).getIdentity_des();
                            identityValue = professionList.get(options1).getIdentity_value();
                        }
                        professionView.setText(identityName);
                        // Any number shown belonged to the previous identity, so it is cleared.
                        idCardView.setText("");
                        // Identities that need a number are not saved here; saving waits for the
                        // number dialog, which sends identity and number together. Other
                        // identities are saved at once with an empty idCard.
                        if (Constants.PROFESSION_OLD.equals(identityValue)) {
                            idCardLayout.setVisibility(View.VISIBLE);
                            idCardLabel.setText("身份证号");
                            idCardView.setHint("请输入身份证号");
                        } else if (Constants.PROFESSION_STAFF.equals(identityValue)
                                || Constants.PROFESSION_STAFF2.equals(identityValue)) {
                            idCardLayout.setVisibility(View.VISIBLE);
                            idCardLabel.setText("员工号");
                            idCardView.setHint("请输入员工号");
                        } else {
                            idCardLayout.setVisibility(View.GONE);
                            JSONObject dataJSONObject = new JSONObject();
                            try {
                                dataJSONObject.put("identityVal", identityValue);
                                dataJSONObject.put("identityName", identityName);
                                dataJSONObject.put("idCard", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            updateUserField("identity", dataJSONObject.toString());
                        }
                        // Scrolls the form to its end after every selection.
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                })
                .setSubmitText("完成")
                .setCancelText("取消")
                .setTitleText("选择身份")
                .setButtonTextSize(16)
                .setTitleTextSize(18)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(0xFFFF4759)
                .setCancelColor(0xFF787A87)
                .setTitleBarColor(0xFFEEEFF3)
                .setColumnsColor(Color.WHITE)
                .setContentTextSize(18)
                .setCyclic(false, false, false)
                .setSelections(0, 0, 0)
                .b(true)
                .a(false)
                .a(2.0f)
                .build();
        // Two columns, professions and their sub-choices.
        picker.setOptions(professionList, secondLevelProfessionList);
        picker.show();
    }

    /**
     * Reads the asset address.txt as a JSON array of provinces, each {id, name, list} whose list
     * holds cities of the same shape, whose lists hold districts {id, name}. A JSONException ends
     * parsing and keeps the entries read so far.
     */
    private void parseAddressData() {
        String result = AssetReader.readAsset(this, "address.txt");
        try {
            JSONArray provinceArray = new JSONArray(result);
            if (result != null) {
                for (int i = 0; i < provinceArray.length(); i++) {
                    JSONObject provinceJson = provinceArray.getJSONObject(i);
                    AddressBean province = new AddressBean();
                    province.setId(provinceJson.getString("id"));
                    province.setName(provinceJson.getString("name"));
                    addressProvinces.add(province);
                    JSONArray cityArray = provinceJson.getJSONArray("list");
                    List<AddressBean> cities = new ArrayList<>();
                    List<List<AddressBean>> districtList = new ArrayList<>();
                    for (int j = 0; j < cityArray.length(); j++) {
                        JSONObject cityJson = cityArray.getJSONObject(j);
                        AddressBean city = new AddressBean();
                        city.setId(cityJson.getString("id"));
                        city.setName(cityJson.getString("name"));
                        cities.add(city);
                        JSONArray districtArray = cityJson.getJSONArray("list");
                        List<AddressBean> districtBeanList = new ArrayList<>();
                        for (int k = 0; k < districtArray.length(); k++) {
                            JSONObject districtJson = districtArray.getJSONObject(k);
                            AddressBean district = new AddressBean();
                            district.setId(districtJson.getString("id"));
                            district.setName(districtJson.getString("name"));
                            districtBeanList.add(district);
                        }
                        districtList.add(districtBeanList);
                    }
                    // Appended after each province's cities are read, so index i matches the
                    // province added above.
                    addressCities.add(cities);
                    addressDistricts.add(districtList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * OptionPicker pickerView
     */
    private void showAddressPicker() {
        OptionPicker picker = new OptionPickerBuilder(this,
                new OnOptionSelectListener() {
                    @Override
                    public void onOptionSelected(int options1, int options2, int options3, View v) {
                        // Builds "provinceId,cityId" and appends ",districtId" when a third-column
                        // choice exists. For example, ids 11, 1101 and 110101 give
                        // "11,1101,110101".
                        String region = addressProvinces.get(options1).getId()
                                + ',' + addressCities.get(options1).get(options2).getId();
                        if (options3 >= 0) {
                            region += ',' + addressDistricts.get(options1).get(options2).get(options3).getId();
                        }
                        // Saved as "address"; the reload shows the server's getAddressTxt rather
                        // than this id string.
                        updateUserField("address", region);
                    }
                })
                .setSubmitText("完成")
                .setCancelText("取消")
                .setTitleText("选择地址")
                .setButtonTextSize(16)
                .setTitleTextSize(18)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(0xFFFF4759)
                .setCancelColor(0xFF787A87)
                .setTitleBarColor(0xFFEEEFF3)
                .setColumnsColor(Color.WHITE)
                .setContentTextSize(18)
                .setCyclic(false, false, false)
                .setSelections(0, 0, 0)
                .b(true)
                .a(false)
                .a(2.0f)
                .build();
        picker.setOptions(addressProvinces, addressCities, addressDistricts);
        picker.show();
    }

    /**
     * Item 0 opens the gallery under code 2. Item 1 opens the camera right away when CAMERA is
     * already granted, and otherwise requests it under code 5, where onRequestPermissionsResult
     * picks up again.
     */
    private void showAvatarSourceDialog() {
        String[] items = new String[]{"相册", "拍照"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("头像上传");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case 0:
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 2);
                        break;
                    case 1:
                        //判断拍照权限
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            //申请CAMERA权限
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.CAMERA}, 5);
                        } else {
                            takePhoto();
                        }
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * The camera writes into a timestamped file under photoDir and returns under code 3. An
     * IOException while creating the file is only printed, and the camera still opens.
     */
    private void takePhoto() {
        String timestamp = TimeUtils.formatNow();
        // Kept in the field because the code 3 result arrives in a later callback that needs this
        // path.
        photoPath = photoDir + timestamp + ".jpg";
        File photoFile = new File(photoPath);
        if (!photoFile.exists()) {
            try {
                photoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera receives the uri from FileUriUtil.getFileUri for the pre-created file, the
        // same helper used when that file is passed to startCrop.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.getFileUri(this, photoFile));

        startActivityForResult(captureIntent, 3);
    }
}
