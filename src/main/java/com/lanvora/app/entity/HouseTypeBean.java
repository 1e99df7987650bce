/*
 * Wraps a list of house records, each with a picture path, an int id, a title, a total price, two
 * area strings and tags, all through plain getters and setters. Its HouseDataBean is a separate
 * class from the same-named ones in HouseDetailBean and HouseTypeDetailBean; unlike the one in
 * HouseDetailBean it has totalPrice and tagsList.
 */
package com.lanvora.app.entity;

import java.util.List;

public class HouseTypeBean {


    /**
     * Null until set; the getter returns this same list, so changes to it show here.
     */
    private List<HouseDataBean> houseData;

    public List<HouseDataBean> getHouseData() {
        return houseData;
    }

    public void setHouseData(List<HouseDataBean> houseData) {
        this.houseData = houseData;
    }

    public static class HouseDataBean {

        private String picPath;
        /**
         * Primitive id that reads 0 when never set.
         */
        private int houseId;
        private String title;
        /**
         * Price and area values stay as strings, so callers parse them before doing any
         * arithmetic.
         */
        private String totalPrice;
        private String acreageTxt;
        private String acreage;
        /**
         * May be null when never set, so check before iterating.
         */
        private List<TagsBean> tagsList;

        public String getPicPath() {
            return picPath;
        }

        public int getHouseId() {
            return houseId;
        }

        public String getTitle() {
            return title;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getAcreageTxt() {
            return acreageTxt;
        }

        public String getAcreage() {
            return acreage;
        }

        public List<TagsBean> getTagsList() {
            return tagsList;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

        public void setHouseId(int houseId) {
            this.houseId = houseId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setAcreageTxt(String acreageTxt) {
            this.acreageTxt = acreageTxt;
        }

        public void setAcreage(String acreage) {
            this.acreage = acreage;
        }

        public void setTagsList(List<TagsBean> tagsList) {
            this.tagsList = tagsList;
        }

    }
}
