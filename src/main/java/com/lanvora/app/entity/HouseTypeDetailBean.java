/*
 * Holds a single house record rather than a list: picture, id, title, total and unit price, area,
 * content text with its own picture path, and tags. It mirrors HouseTypeBean.HouseDataBean but
 * adds unitPrice, content and contentPicPath and drops acreageTxt. Every member is a plain field
 * behind a getter and setter with no checks.
 */
package com.lanvora.app.entity;

import java.util.List;

public class HouseTypeDetailBean {


    /**
     * A single object, unlike the list in HouseTypeBean; null until setHouseData is called.
     */
    private HouseDataBean houseData;

    public HouseDataBean getHouseData() {
        return houseData;
    }

    public void setHouseData(HouseDataBean houseData) {
        this.houseData = houseData;
    }

    public static class HouseDataBean {

        private String picPath;
        private int houseId;
        private String title;
        /**
         * totalPrice, unitPrice and acreage are independent strings, and nothing here keeps total
         * equal to unit price times area; each is stored exactly as given.
         */
        private String totalPrice;
        private String unitPrice;
        private String acreage;
        /**
         * content and contentPicPath are set separately, so either can be present without the
         * other.
         */
        private String content;
        private String contentPicPath;
        /**
         * Null when never set; the getter returns the stored list itself.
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

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getAcreage() {
            return acreage;
        }

        public String getContent() {
            return content;
        }

        public String getContentPicPath() {
            return contentPicPath;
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

        public void setUnitPrice(String unitPrice) {
            this.unitPrice = unitPrice;
        }

        public void setAcreage(String acreage) {
            this.acreage = acreage;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setContentPicPath(String contentPicPath) {
            this.contentPicPath = contentPicPath;
        }

        public void setTagsList(List<TagsBean> tagsList) {
            this.tagsList = tagsList;
        }

    }
}
