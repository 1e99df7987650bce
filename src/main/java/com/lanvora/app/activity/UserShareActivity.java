/*
 * Shows the user's invite QR code and offers sharing to WeChat and Moments. initBaseUi sends a
 * logged-out user to login and closes the screen. Otherwise it sizes the code to half the screen
 * width, reads the qrCode text and the share data from the extras, draws the code through
 * showQrCode and builds shareInfo, which onClick hands to ShareHelper.
 */
package com.lanvora.app.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lanvora.app.R;
import com.lanvora.app.activity.base.ActionBarFragment;
import com.lanvora.app.entity.OnekeyShareInfo;
import com.lanvora.app.entity.ShareDataBean;
import com.lanvora.app.util.BitmapUtils;
import com.lanvora.app.util.ShareHelper;
import com.lanvora.app.util.UiUtil;
import com.lanvora.app.util.UserSession;

import java.util.Hashtable;

//用户的推荐码 和二维码
public class UserShareActivity extends ActionBarFragment {
    private ImageView qrImage;

    /**
     * Defaults that initBaseUi replaces before drawing; showQrCode reads these fields, so they
     * must be set before it runs.
     */
    private int qrWidth = 500;
    private int qrHeight = 500;

    private ShareDataBean shareData;
    private OnekeyShareInfo shareInfo;
    private String qrCode = "";

    /**
     * Returns without drawing when codeUrl is null or empty. Otherwise it encodes with high error
     * correction, UTF-8 and no quiet zone, then writes each dark module as black into an int
     * array; untouched entries stay 0, which leaves the light modules transparent. Example: on a
     * 1080-pixel-wide screen the code is 540×540, the module at x=3, y=2 lands at index 2*540+3 =
     * 1083, and halfH is 270.
     */
    private void showQrCode(String codeUrl, ImageView imageView) {
        try {
            if (codeUrl == null || "".equals(codeUrl)
                    || codeUrl.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 0);

            BitMatrix bitMatrix = new MultiFormatWriter().encode(codeUrl,
                    BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
            Bitmap[] bitmaps = new Bitmap[1];
            bitmaps[0] = Bitmap.createBitmap(qrWidth, qrHeight,
                    Bitmap.Config.ARGB_8888);

            int halfH = qrHeight / 2;

            int[] pixels = new int[qrWidth * qrHeight];

            for (int y = 0; y < qrHeight; y++) {
                for (int x = 0; x < qrWidth; x++) {

                    if (bitMatrix.get(x, y)) {
                        pixels[y * qrWidth + x] = Color.BLACK;
                    }

                }
            }

            bitmaps[0].setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);

            try {

                // OutOfMemoryError is an Error, not an Exception, so only this inner catch handles
                // it; the outer catch covers encoding failures.
                imageView.setImageBitmap(BitmapUtils.mergeBitmaps(bitmaps,
                        qrWidth, halfH));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected int getContentLayout() {
        return R.layout.activity_user_qrcode;
    }

    @Override
    protected void initBaseUi() {
        super.initBaseUi();
        // Logged-out users get the login screen and this screen is closed, so none of the setup
        // below runs for them.
        if (!MyApplication.isLoggedIn()) {
            UserSession.gotoLogin();
            finish();
        } else {
            int screenWidth = UiUtil.getScreenWidth();
            qrWidth = screenWidth / 2;
            qrHeight = screenWidth / 2;

            updateTitle("邀请注册");

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                qrCode = bundle.getString("qrCode");
                shareData = (ShareDataBean) bundle.getSerializable("shareData");
            }

            qrImage = findViewById(R.id.iv_qr_code);
            findView(R.id.tv_share_wechat, true);
            findView(R.id.tv_share_moments, true);
            showQrCode(qrCode, qrImage);

            // shareInfo is created even without share data, so the share buttons always pass a
            // non-null object, possibly with no fields set.
            shareInfo = new OnekeyShareInfo();
            // The my page hands no share data on before its user info has loaded.
            if (shareData != null) {
                shareInfo.setImgUrl(shareData.getLogo());
                shareInfo.setTitle(shareData.getTitle());
                shareInfo.setContent(shareData.getDescription());
                shareInfo.setUrl(shareData.getUrl());
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_share_wechat:
                new ShareHelper(this).shareToWechat(shareInfo);
                break;
            case R.id.tv_share_moments:
                new ShareHelper(this).shareToWechatMoments(shareInfo);
                break;

        }
    }
}
