/*
 * Builds the account screen: a header with avatar, name and invite code, plus rows that each open
 * another screen. When logged in, loadUserInfo fetches the profile, fills the header, and keeps
 * the QR code and share data for the share screen. It runs when the view is created, on resume,
 * and whenever the fragment is shown again. When logged out, onResume resets the header to the
 * default avatar and a login prompt, and tapping the avatar, name or info row leads to login
 * instead.
 */
package com.lanvora.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.net.http.HttpCallback;
import com.net.http.HttpClient;
import com.net.http.RequestParams;
import com.lanvora.app.R;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.activity.MyApplication;
import com.lanvora.app.activity.UserAboutActivity;
import com.lanvora.app.activity.UserInfoActivity;
import com.lanvora.app.activity.UserInvitationActivity;
import com.lanvora.app.activity.UserMoneyActivity;
import com.lanvora.app.activity.UserRecommendActivity;
import com.lanvora.app.activity.UserShareActivity;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.entity.MyBean;
import com.lanvora.app.entity.ShareDataBean;
import com.lanvora.app.util.ImageLoaderHelper;
import com.lanvora.app.util.UserSession;

public class UserFragment extends BaseFragment {

    ImageView headImage;

    TextView nameText;

    TextView inviteCodeText;

    ImageLoaderHelper imageLoader;

    /**
     * Set by the last successful profile load; null until then, and passed unchanged to the share
     * screen.
     */
    String qrCode;

    ShareDataBean shareData;

    private void loadUserInfo(final boolean isShowDialog){
        // Logged-out users send no request, so the header keeps whatever onResume last set.
        if(MyApplication.isLoggedIn()){
            RequestParams params=new RequestParams();
            String url= ApiUrls.myInfoUrl;
            HttpClient.request(url,true,params,new HttpCallback(isShowDialog){
                @Override
                public void onSuccess(HttpResponse result) {
                    MyBean myBean=result.getDataToBean(MyBean.class);
                    MyBean.UserInfoBean userInfoBean=myBean.getUserInfo();
                    imageLoader.displayImage(headImage,userInfoBean.getHeadPath());
                    nameText.setText(userInfoBean.getUserName());
                    // The code view is made visible only here, after a successful load; the
                    // logged-out branch of onResume blanks its text but leaves its visibility as
                    // it is.
                    inviteCodeText.setText("邀请码："+userInfoBean.getInviteCode());
                    inviteCodeText.setVisibility(View.VISIBLE);

                    qrCode=myBean.getQrCode();
                    shareData=myBean.getShareData();
                }
            });
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.fragment_user,null);
        findClickableView(R.id.tv_user_name,true);
        findClickableView(R.id.tv_user_money,true);
        findClickableView(R.id.tv_user_invitation,true);
        findClickableView(R.id.tv_user_recommend,true);
        findClickableView(R.id.tv_user_info,true);
        findClickableView(R.id.tv_user_qr,true);
        findClickableView(R.id.tv_user_about,true);
        // The avatar and name views are kept so loadUserInfo and onResume can update them; the
        // other rows are only registered for onClick.
        headImage=findClickableView(R.id.iv_user_head,true);
        nameText=findClickableView(R.id.tv_user_name,true);
        inviteCodeText=findView(R.id.tv_user_code);

        imageLoader=new ImageLoaderHelper(getActivity(),R.mipmap.default_user);

        // The first load shows the loading dialog; reloads from onResume and onHiddenChanged pass
        // false.
        loadUserInfo(true);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_user_head:
            case R.id.tv_user_name:
            case R.id.tv_user_info:
                // The avatar, the name and the info row share one target: login first when logged
                // out, otherwise the profile screen.
                if(!MyApplication.isLoggedIn()){
                    UserSession.gotoLogin();
                } else {
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                }
                break;
            case R.id.tv_user_money:
                startActivity(new Intent(getActivity(), UserMoneyActivity.class));
                break;
            case R.id.tv_user_invitation:
                startActivity(new Intent(getActivity(), UserInvitationActivity.class));
                break;
            case R.id.tv_user_recommend:
                startActivity(new Intent(getActivity(), UserRecommendActivity.class));
                break;
            // qrCode and shareData are still null here if no profile load has succeeded yet.
            case R.id.tv_user_qr:
                Intent intent=new Intent(getActivity(),UserShareActivity.class);
                intent.putExtra("qrCode",qrCode);
                intent.putExtra("shareData",shareData);
                startActivity(intent);
                break;
            case R.id.tv_user_about:
                startActivity(new Intent(getActivity(), UserAboutActivity.class));
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible while logged in triggers a reload; being hidden does nothing.
        if(!hidden&&MyApplication.isLoggedIn()){
            loadUserInfo(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(MyApplication.isLoggedIn()){
            loadUserInfo(false);
        } else {
            // The logged-out header is reset here, because loadUserInfo sends nothing without a
            // login.
            headImage.setImageResource(R.mipmap.default_user);
            nameText.setText("请登录");
            inviteCodeText.setText("");
        }
    }
}
