/*
 * Holds a QR code string, a ShareDataBean and a nested user profile of avatar path, name and
 * invite code as plain get/set fields, with no parsing helper of its own.
 */
package com.lanvora.app.entity;

public class MyBean {


    private String qrCode;
    private ShareDataBean shareData;
    private UserInfoBean userInfo;

    public String getQrCode() {
        return qrCode;
    }

    public ShareDataBean getShareData() {
        return shareData;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setShareData(ShareDataBean shareData) {
        this.shareData = shareData;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * A separate type from UserAllInfoBean.UserInfoBean despite the shared simple name, so code
     * that uses both must qualify them; it carries only the three fields below.
     */
    public static class UserInfoBean {

        private String headPath;
        private String userName;
        private String inviteCode;

        public String getHeadPath() {
            return headPath;
        }

        public String getUserName() {
            return userName;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setHeadPath(String headPath) {
            this.headPath = headPath;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }
    }
}
