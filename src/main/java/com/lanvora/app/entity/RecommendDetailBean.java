/*
 * Parses one recommendation's detail from JSON with Gson, where the outer object only wraps a
 * recommendData block. That block holds project, contact and note strings plus a stateList array.
 * Each array element becomes a StateListBean with a status id, status text, date, document link
 * and reason. The objectFromData at each level parses JSON shaped for that level only: the outer
 * one needs the wrapper object, and the inner ones need a bare block or list element.
 */
package com.lanvora.app.entity;

import com.google.gson.Gson;

import java.util.List;

public class RecommendDetailBean {


    /**
     * Null when the JSON lacks a recommendData key, in which case
     * getRecommendData().getStateList() throws NullPointerException.
     */
    private RecommendDataBean recommendData;

    public static RecommendDetailBean objectFromData(String str) {

        return new Gson().fromJson(str, RecommendDetailBean.class);
    }

    public RecommendDataBean getRecommendData() {
        return recommendData;
    }

    public void setRecommendData(RecommendDataBean recommendData) {
        this.recommendData = recommendData;
    }

    public static class RecommendDataBean {

        private String projectTxt;
        private String recommendId;
        private String expiredDateTxt;
        private String averagePrice;
        private String projectSchedule;
        private String note;
        private String telephone;
        private String projectId;
        private String userName;
        /**
         * Gson builds this list from a JSON array. An absent key leaves it null while an empty
         * array gives an empty list, so callers see two different cases.
         */
        private List<StateListBean> stateList;

        public static RecommendDataBean objectFromData(String str) {

            return new Gson().fromJson(str, RecommendDataBean.class);
        }

        public String getProjectTxt() {
            return projectTxt;
        }


        public String getRecommendId() {
            return recommendId;
        }

        public String getExpiredDateTxt() {
            return expiredDateTxt;
        }

        public String getAveragePrice() {
            return averagePrice;
        }

        public String getProjectSchedule() {
            return projectSchedule;
        }

        public String getNote() {
            return note;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getProjectId() {
            return projectId;
        }

        public String getUserName() {
            return userName;
        }

        public List<StateListBean> getStateList() {
            return stateList;
        }

        public void setProjectTxt(String projectTxt) {
            this.projectTxt = projectTxt;
        }


        public void setRecommendId(String recommendId) {
            this.recommendId = recommendId;
        }


        public void setExpiredDateTxt(String expiredDateTxt) {
            this.expiredDateTxt = expiredDateTxt;
        }

        public void setAveragePrice(String averagePrice) {
            this.averagePrice = averagePrice;
        }

        public void setProjectSchedule(String projectSchedule) {
            this.projectSchedule = projectSchedule;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setStateList(List<StateListBean> stateList) {
            this.stateList = stateList;
        }

        /**
         * Nested two levels deep, so outside this file it is named
         * RecommendDetailBean.RecommendDataBean.StateListBean. Its underscore field names are what
         * Gson matches against the JSON keys.
         */
        public static class StateListBean {

            private String status_id;
            private String status;
            private String date;
            private String document_url;
            private String reason;

            /**
             * Expects one element of the stateList array; passed the outer payload, no key matches
             * and every field stays null.
             */
            public static StateListBean objectFromData(String str) {

                return new Gson().fromJson(str, StateListBean.class);
            }

            public String getStatus_id() {
                return status_id;
            }

            public String getStatus() {
                return status;
            }

            public String getDate() {
                return date;
            }

            public String getDocument_url() {
                return document_url;
            }

            public String getReason() {
                return reason;
            }

            public void setStatus_id(String status_id) {
                this.status_id = status_id;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setDocument_url(String document_url) {
                this.document_url = document_url;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

        }
    }
}
