/*
 * Models one response that holds banner entries, a list of plain strings, paging data and project
 * entries, with static objectFromData factories that parse a JSON string through a new Gson
 * instance. HomeBean.objectFromData parses the whole tree in one call, nesting into BannerListBean
 * and ListDataBean by matching field names; the nested factories parse a single element on its
 * own. JSON keys that match no field are ignored, and fields with no key stay null or 0.
 */
package com.lanvora.app.entity;

import com.google.gson.Gson;

import java.util.List;

public class HomeBean {

    /**
     * Null when the JSON has no bannerList key; an empty JSON array gives an empty list instead.
     */
    private List<BannerListBean> bannerList;
    /**
     * Gson fills this only from an array of strings or other primitives; an array of objects makes
     * parsing throw.
     */
    private List<String> dealList;
    private PageDataBean pageData;
    private List<ListDataBean> listData;

    /**
     * Gson matches JSON keys to these field names exactly, so renaming a field silently drops that
     * value on parse; a null string yields null and malformed JSON throws JsonSyntaxException.
     */
    public static HomeBean objectFromData(String str) {
        return new Gson().fromJson(str, HomeBean.class);
    }

    public List<BannerListBean> getBannerList() {
        return bannerList;
    }

    public List<String> getDealList() {
        return dealList;
    }

    public List<ListDataBean> getListData() {
        return listData;
    }

    public PageDataBean getPageData() {
        return pageData;
    }


    public void setBannerList(List<BannerListBean> bannerList) {
        this.bannerList = bannerList;
    }

    public void setDealList(List<String> dealList) {
        this.dealList = dealList;
    }

    public void setListData(List<ListDataBean> listData) {
        this.listData = listData;
    }

    public void setPageData(PageDataBean pageData) {
        this.pageData = pageData;
    }

    public static class BannerListBean {

        /**
         * Typed as Object, so Gson fills it with whatever shape the JSON holds: a map for an
         * object, a Double for any number, a String or a list; check the runtime type before
         * casting.
         */
        private Object action;
        private String picPath;
        private String title;

        /**
         * Parses one banner by itself, with the same null and error behaviour as the outer
         * factory.
         */
        public static BannerListBean objectFromData(String str) {

            return new Gson().fromJson(str, BannerListBean.class);
        }

        public Object getAction() {
            return action;
        }

        public String getPicPath() {
            return picPath;
        }

        public String getTitle() {
            return title;
        }

        public void setAction(Object action) {
            this.action = action;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Same fields as FavoriteBean.ListDataBean, plus its own parser; the two are separate types.
     */
    public static class ListDataBean {

        private String iconPath;
        private String allPeopleMarketingTxt;
        private String title;
        /**
         * Gson also accepts a JSON number for these string fields and stores its text, so a price
         * sent as 12000 is read back as "12000".
         */
        private String newAveragePrice;
        private String commissionRate;
        private String projectId;
        private String telephone;
        private String averagePrice;
        /**
         * A non-numeric value for either int makes Gson throw during parsing, and an absent key
         * leaves the field at 0.
         */
        private int isSale;
        private int allPeopleMarketing;
        private String description;
        private List<TagsBean> tagsList;
        private List<TagsBean> allPeopleMarketingList;

        /**
         * Parses a single entry; tagsList and allPeopleMarketingList are nested TagsBean arrays
         * and stay null when their keys are absent.
         */
        public static ListDataBean objectFromData(String str) {

            return new Gson().fromJson(str, ListDataBean.class);
        }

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
