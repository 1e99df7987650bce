/*
 * Checks that WeChat is installed, then starts its share screen directly with a plain-text send
 * intent. The two public methods differ only in which screen they name.
 */
package com.lanvora.app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lanvora.app.entity.OnekeyShareInfo;

/**
 * Shares a link as text to WeChat's friend or moments share screen.
 */
public class ShareHelper {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void shareToWechat(OnekeyShareInfo info) {
        share(info, "com.tencent.mm.ui.tools.ShareImgUI");
    }

    public void shareToWechatMoments(OnekeyShareInfo info) {
        share(info, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }

    private void share(OnekeyShareInfo info, String screen) {
        try {
            // This lookup throws when the package is missing, and a toast then replaces the share.
            activity.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtils.showToast("请先安装微信");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Setting the component sends the intent straight to that screen, with no app chooser.
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, screen));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, info.getTitle());
        // The title goes both into the subject and onto the first of three lines, followed by the
        // content and the url.
        intent.putExtra(Intent.EXTRA_TEXT, info.getTitle() + "\n" + info.getContent() + "\n" + info.getUrl());
        activity.startActivity(intent);
    }
}
