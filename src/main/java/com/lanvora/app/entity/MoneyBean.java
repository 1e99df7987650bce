/*
 * Maps a JSON object with a total amount string, a paging block and a list of entries onto plain
 * Java objects through Gson. objectFromData on the outer class parses the whole payload in one
 * call. Gson fills pageData with the package-level PageDataBean and each listData element with the
 * nested ListDataBean, matching JSON keys to field names. The nested class's own objectFromData
 * parses a single entry by itself. Keys missing from the JSON leave fields at their Java defaults.
 */
package com.lanvora.app.entity;

import com.google.gson.Gson;

import java.util.List;

public class MoneyBean {


    /**
     * Gson binds this field only to a JSON key spelled exactly the same, so renaming the field
     * silently stops it from being filled.
     */
    private String commisionAmount;
    private PageDataBean pageData;
    private List<ListDataBean> listData;

    /**
     * Builds a new Gson for each call. Malformed JSON raises a JsonSyntaxException, and a null or
     * empty input returns null rather than an object.
     */
    public static MoneyBean objectFromData(String str) {

        return new Gson().fromJson(str, MoneyBean.class);
    }

    public String getCommisionAmount() {
        return commisionAmount;
    }

    public PageDataBean getPageData() {
        return pageData;
    }

    public List<ListDataBean> getListData() {
        return listData;
    }

    public void setCommisionAmount(String commisionAmount) {
        this.commisionAmount = commisionAmount;
    }

    public void setPageData(PageDataBean pageData) {
        this.pageData = pageData;
    }

    public void setListData(List<ListDataBean> listData) {
        this.listData = listData;
    }

    public static class ListDataBean {

        private String commisionAmount;
        /**
         * Held as an int, so an absent key reads as 0, whereas every String field here reads as
         * null.
         */
        private int commisionState;
        private String commisionStateTxt;
        private String projectTxt;
        private String recommendId;
        private String telephone;
        private String userName;
        private String lastUpDate;
        private String projectId;

        /**
         * Expects the JSON of one list element, not the outer payload. Given the outer payload,
         * only commisionAmount would match a key and every other field would stay at its default.
         */
        public static ListDataBean objectFromData(String str) {

            return new Gson().fromJson(str, ListDataBean.class);
        }

        public String getCommisionAmount() {
            return commisionAmount;
        }

        public int getCommisionState() {
            return commisionState;
        }

        public String getCommisionStateTxt() {
            return commisionStateTxt;
        }

        public String getProjectTxt() {
            return projectTxt;
        }

        public String getRecommendId() {
            return recommendId;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getUserName() {
            return userName;
        }

        public String getLastUpDate() {
            return lastUpDate;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setCommisionAmount(String commisionAmount) {
            this.commisionAmount = commisionAmount;
        }

        public void setCommisionState(int commisionState) {
            this.commisionState = commisionState;
        }

        public void setCommisionStateTxt(String commisionStateTxt) {
            this.commisionStateTxt = commisionStateTxt;
        }

        public void setProjectTxt(String projectTxt) {
            this.projectTxt = projectTxt;
        }

        public void setRecommendId(String recommendId) {
            this.recommendId = recommendId;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setLastUpDate(String lastUpDate) {
            this.lastUpDate = lastUpDate;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }
    }
}
