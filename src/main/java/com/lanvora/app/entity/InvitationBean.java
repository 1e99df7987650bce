/*
 * Holds the list of invited users that a reply carries, where each entry keeps its name, phone,
 * identity and three counts as strings.
 */
package com.lanvora.app.entity;

import java.util.List;

public class InvitationBean {

    /**
     * The field has no initializer, so it stays null when nothing fills it, and callers check for
     * that before iterating.
     */
    private List<ListDataBean> listData;

    public List<ListDataBean> getListData() {
        return listData;
    }

    /**
     * One invited user, with the counts of customers, deals and invitations of their own.
     */
    public static class ListDataBean {

        private String userName;
        private String telephone;
        private String identityName;
        /**
         * The counts are strings, so a caller that needs numbers parses them and handles null or
         * non-numeric text.
         */
        private String customerNum;
        private String dealNum;
        private String inviteNum;

        public String getUserName() {
            return userName;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getIdentityName() {
            return identityName;
        }

        public String getCustomerNum() {
            return customerNum;
        }

        public String getDealNum() {
            return dealNum;
        }

        public String getInviteNum() {
            return inviteNum;
        }
    }
}
