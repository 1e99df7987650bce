/*
 * Parses a paged list of recommendation records with Gson. objectFromData reads the whole payload,
 * filling pageData with the nested paging class and listData with nested ListDataBean entries.
 * Each entry holds a project label and id, a recommendation id, a schedule state with its text, a
 * phone, a user name and a last-update string. Every entry field is a String, so a missing key
 * reads as null and numeric JSON values arrive as text.
 */
package com.lanvora.app.entity;

import com.google.gson.Gson;

import java.util.List;

public class RecommendBean {


    private PageDataBean pageData;
    private List<ListDataBean> listData;

    public static RecommendBean objectFromData(String str) {

        return new Gson().fromJson(str, RecommendBean.class);
    }

    public PageDataBean getPageData() {
        return pageData;
    }

    public List<ListDataBean> getListData() {
        return listData;
    }

    public void setPageData(PageDataBean pageData) {
        this.pageData = pageData;
    }

    public void setListData(List<ListDataBean> listData) {
        this.listData = listData;
    }

    /**
     * Another copy of the paging class, distinct from ProjectBean.PageDataBean and the
     * package-level PageDataBean, so a value of one cannot be passed where another is expected.
     */
    public static class PageDataBean {

        private String page;
        private String pageSize;
        private String pageTotal;
        private String recordCount;

        public static PageDataBean objectFromData(String str) {

            return new Gson().fromJson(str, PageDataBean.class);
        }

        public String getPage() {
            return page;
        }

        public String getPageSize() {
            return pageSize;
        }

        public String getPageTotal() {
            return pageTotal;
        }

        public String getRecordCount() {
            return recordCount;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public void setPageSize(String pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageTotal(String pageTotal) {
            this.pageTotal = pageTotal;
        }

        public void setRecordCount(String recordCount) {
            this.recordCount = recordCount;
        }
    }

    public static class ListDataBean {

        private String projectTxt;
        private String recommendId;
        private String scheduleStateTxt;
        /**
         * Unlike commisionState in MoneyBean, this state is a String. Comparisons must use equals
         * on text such as "1" rather than ==, and an absent key gives null, not 0.
         */
        private String scheduleState;
        private String telephone;
        private String userName;
        private String lastUpDate;
        private String projectId;

        /**
         * Parses one entry's JSON object. The outer payload has none of these keys, so passing it
         * yields an object whose fields are all null.
         */
        public static ListDataBean objectFromData(String str) {

            return new Gson().fromJson(str, ListDataBean.class);
        }

        public String getProjectTxt() {
            return projectTxt;
        }

        public String getRecommendId() {
            return recommendId;
        }

        public String getScheduleStateTxt() {
            return scheduleStateTxt;
        }

        public String getScheduleState() {
            return scheduleState;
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

        public void setProjectTxt(String projectTxt) {
            this.projectTxt = projectTxt;
        }

        public void setRecommendId(String recommendId) {
            this.recommendId = recommendId;
        }

        public void setScheduleStateTxt(String scheduleStateTxt) {
            this.scheduleStateTxt = scheduleStateTxt;
        }

        public void setScheduleState(String scheduleState) {
            this.scheduleState = scheduleState;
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
