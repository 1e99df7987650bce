/*
 * Wraps a list of project entries together with a PageDataBean of paging data. Each entry is a
 * ListDataBean with text, price, commission and contact strings, two int flags and two TagsBean
 * lists. Every member is a plain field behind a getter and setter, with no parsing or checks. Its
 * fields match HomeBean.ListDataBean by name and type, but it is a separate class, so a list of
 * one cannot be assigned to the other and a field added to one must be added to the other by hand.
 */
package com.lanvora.app.entity;

import java.util.List;

public class FavoriteBean {
    /**
     * Null until set; the getter hands back this same list, not a copy, so adding to it changes
     * this object.
     */
    private List<ListDataBean> listData;
    private PageDataBean pageData;

    public List<ListDataBean> getListData() {
        return listData;
    }

    public PageDataBean getPageData() {
        return pageData;
    }

    public void setListData(List<ListDataBean> listData) {
        this.listData = listData;
    }

    public void setPageData(PageDataBean pageData) {
        this.pageData = pageData;
    }

    /**
     * Prices and the commission rate are kept as text, so any arithmetic needs the caller to parse
     * them, and an empty or null value must be handled before parsing.
     */
    public static class ListDataBean {

        private String iconPath;
        private String allPeopleMarketingTxt;
        private String title;
        private String newAveragePrice;
        private String commissionRate;
        private String projectId;
        private String telephone;
        private String averagePrice;
        /**
         * isSale and allPeopleMarketing are ints rather than booleans, so any code can be stored,
         * and they read 0 when never set.
         */
        private int isSale;
        private int allPeopleMarketing;
        private String description;
        /**
         * Both tag lists share the TagsBean type and either may be null when never set, so check
         * for null before iterating.
         */
        private List<TagsBean> tagsList;
        private List<TagsBean> allPeopleMarketingList;

        public String getIconPath() {
            return iconPath;
        }

        public String getAllPeopleMarketingTxt() {
            return allPeopleMarketingTxt;
        }

        public String getTitle() {
            return title;
        }

        public String getNewAveragePrice() {
            return newAveragePrice;
        }

        public String getCommissionRate() {
            return commissionRate;
        }

        public String getProjectId() {
            return projectId;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getAveragePrice() {
            return averagePrice;
        }

        public int getIsSale() {
            return isSale;
        }

        public int getAllPeopleMarketing() {
            return allPeopleMarketing;
        }

        public String getDescription() {
            return description;
        }

        public List<TagsBean> getTagsList() {
            return tagsList;
        }

        public List<TagsBean> getAllPeopleMarketingList() {
            return allPeopleMarketingList;
        }

        /**
         * Setters store the value as given, with no trimming or checks, so an empty string stays
         * empty rather than becoming null.
         */
        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }

        public void setAllPeopleMarketingTxt(String allPeopleMarketingTxt) {
            this.allPeopleMarketingTxt = allPeopleMarketingTxt;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setNewAveragePrice(String newAveragePrice) {
            this.newAveragePrice = newAveragePrice;
        }

        public void setCommissionRate(String commissionRate) {
            this.commissionRate = commissionRate;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setAveragePrice(String averagePrice) {
            this.averagePrice = averagePrice;
        }

        public void setIsSale(int isSale) {
            this.isSale = isSale;
        }

        public void setAllPeopleMarketing(int allPeopleMarketing) {
            this.allPeopleMarketing = allPeopleMarketing;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setTagsList(List<TagsBean> tagsList) {
            this.tagsList = tagsList;
        }

        public void setAllPeopleMarketingList(List<TagsBean> allPeopleMarketingList) {
            this.allPeopleMarketingList = allPeopleMarketingList;
        }
    }


}
