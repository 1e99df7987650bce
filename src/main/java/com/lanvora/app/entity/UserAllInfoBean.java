/*
 * Pairs a list of professions, each an int id with a name, with a nested user profile of identity,
 * contact, address, invitation, bank-card and avatar strings. Unlike most beans in this package it
 * imports no Gson and has no objectFromData helper, so it is filled through its setters or by a
 * deserializer the caller runs. Every field starts null or 0 until set.
 */
package com.lanvora.app.entity;

import java.util.List;

public class UserAllInfoBean {


    private List<ProfessionListBean> professionList;
    private UserInfoBean userInfo;

    public List<ProfessionListBean> getProfessionList() {
        return professionList;
    }

    public void setProfessionList(List<ProfessionListBean> professionList) {
        this.professionList = professionList;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public static class ProfessionListBean {
        /**
         * An int, so an entry whose id was never set reads as 0, which a caller cannot tell apart
         * from a real id of 0.
         */
        private int id;
        private String professionName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getProfessionName() {
            return professionName;
        }

        public void setProfessionName(String professionName) {
            this.professionName = professionName;
        }
    }

    /**
     * A third user-profile type in the package, alongside MyBean.UserInfoBean and the top-level
     * UserInfo. They share no base type, so moving data between them means copying field by field.
     */
    public static class UserInfoBean {

        /**
         * identityName and identityVal are separate strings, and nothing here keeps them
         * consistent: setting one leaves the other unchanged.
         */
        private String identityName;
        private String telephone;
        private String addressTxt;
        /**
         * tobeInvited and tobeInvitedTxt are stored independently, as are address and addressTxt,
         * so a setter on one member of a pair leaves the other as it was.
         */
        private String tobeInvited;
        private String headPath;
        private String identityVal;
        /**
         * bindingSwitch is a String rather than a boolean, so it must be compared as text and is
         * null when unset.
         */
        private String bindingSwitch;
        private String userName;
        private String tobeBankCard;
        private String tobeInvitedTxt;
        private String idCard;
        private String address;

        public String getIdentityName() {
            return identityName;
        }

        public void setIdentityName(String identityName) {
            this.identityName = identityName;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getAddressTxt() {
            return addressTxt;
        }

        public void setAddressTxt(String addressTxt) {
            this.addressTxt = addressTxt;
        }

        public String getTobeInvited() {
            return tobeInvited;
        }

        public void setTobeInvited(String tobeInvited) {
            this.tobeInvited = tobeInvited;
        }

        public String getHeadPath() {
            return headPath;
        }

        public void setHeadPath(String headPath) {
            this.headPath = headPath;
        }

        public String getIdentityVal() {
            return identityVal;
        }

        public void setIdentityVal(String identityVal) {
            this.identityVal = identityVal;
        }

        public String getBindingSwitch() {
            return bindingSwitch;
        }

        public void setBindingSwitch(String bindingSwitch) {
            this.bindingSwitch = bindingSwitch;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getTobeBankCard() {
            return tobeBankCard;
        }

        public void setTobeBankCard(String tobeBankCard) {
            this.tobeBankCard = tobeBankCard;
        }

        public String getTobeInvitedTxt() {
            return tobeInvitedTxt;
        }

        public void setTobeInvitedTxt(String tobeInvitedTxt) {
            this.tobeInvitedTxt = tobeInvitedTxt;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

    }

}
