/*
 * Describes one project in detail: an outer holder wraps a single ProjectDataBean with location,
 * price, commission, amenity and contact text, an embedded ArticleDataBean, tag lists, picture and
 * banner path lists, and a list of house entries. Every member is a plain field behind a getter
 * and setter with no parsing, defaults or checks, so each value is exactly what was last set, and
 * lists go out and come in by reference. The nested HouseDataBean is separate from the same-named
 * classes in HouseTypeBean and HouseTypeDetailBean; it has both area fields but no price or tags.
 */
package com.lanvora.app.entity;

import java.util.List;

public class HouseDetailBean {


    /**
     * The only field, and a holder that was never filled returns null here, so callers must check
     * it before reading any project value.
     */
    private ProjectDataBean projectData;

    public ProjectDataBean getProjectData() {
        return projectData;
    }

    public void setProjectData(ProjectDataBean projectData) {
        this.projectData = projectData;
    }

    /**
     * Most values are strings even where they look numeric, such as familyNum, parkingSpaceNum,
     * the prices and the coordinates, so the text is kept as given and callers parse it when they
     * need numbers.
     */
    public static class ProjectDataBean {

        private String address;
        private String description;
        private String averagePrice;
        private String projectId;
        private String newAveragePrice;
        private String market;
        private String familyNum;
        private String hospital;
        private String parkingSpaceNum;
        private String school;
        private String allPeopleMarketingTxt;
        /**
         * Both coordinates are strings; to use them as numbers parse each one, e.g. "30.25" to
         * 30.25, and guard against null or empty text, since Double.parseDouble throws on both.
         */
        private String latitude;
        private String longitude;
        private String propertyType;
        private String traffic;
        /**
         * An int rather than a boolean, so any code can be stored here; it reads 0 when never set.
         */
        private int allPeopleMarketing;
        private String title;
        private String openTime;
        private String commissionRate;
        private String telephone;
        /**
         * A single nested object that is null when never set, while the int articleId inside an
         * existing one reads 0 when unset.
         */
        private ArticleDataBean articleData;
        private String commissionRules;
        /**
         * setIsCollect changes only this field of this object; any other object holding the same
         * project keeps its own value.
         */
        private int isCollect;
        private List<TagsBean> tagsList;
        private List<TagsBean> allPeopleMarketingList;
        /**
         * pictureData and bannerPathData hold plain path strings, while newPictureData holds
         * NewPictureDataBean entries; each list is set on its own and any of them may be null or
         * empty without the others.
         */
        private List<String> pictureData;
        /**
         * The house entries for this project; each carries an int houseId that reads 0 when not
         * set.
         */
        private List<HouseDataBean> houseData;
        private List<String> bannerPathData;
        private List<NewPictureDataBean> newPictureData;

        public String getAddress() {
            return address;
        }

        public String getDescription() {
            return description;
        }

        public String getAveragePrice() {
            return averagePrice;
        }

        public String getProjectId() {
            return projectId;
        }

        public String getNewAveragePrice() {
            return newAveragePrice;
        }

        public String getMarket() {
            return market;
        }

        public String getFamilyNum() {
            return familyNum;
        }

        public String getHospital() {
            return hospital;
        }

        public String getParkingSpaceNum() {
            return parkingSpaceNum;
        }

        public String getSchool() {
            return school;
        }

        public String getAllPeopleMarketingTxt() {
            return allPeopleMarketingTxt;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getPropertyType() {
            return propertyType;
        }

        public String getTraffic() {
            return traffic;
        }

        public int getAllPeopleMarketing() {
            return allPeopleMarketing;
        }

        public String getTitle() {
            return title;
        }

        public String getOpenTime() {
            return openTime;
        }

        public String getCommissionRate() {
            return commissionRate;
        }

        public String getTelephone() {
            return telephone;
        }

        public ArticleDataBean getArticleData() {
            return articleData;
        }

        public String getCommissionRules() {
            return commissionRules;
        }

        public int getIsCollect() {
            return isCollect;
        }

        /**
         * List getters return the stored list itself, not a copy, so changing the returned list
         * changes this object.
         */
        public List<TagsBean> getTagsList() {
            return tagsList;
        }

        public List<TagsBean> getAllPeopleMarketingList() {
            return allPeopleMarketingList;
        }

        public List<String> getPictureData() {
            return pictureData;
        }

        public List<HouseDataBean> getHouseData() {
            return houseData;
        }

        public List<String> getBannerPathData() {
            return bannerPathData;
        }

        public List<NewPictureDataBean> getNewPictureData() {
            return newPictureData;
        }



        public void setAddress(String address) {
            this.address = address;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setAveragePrice(String averagePrice) {
            this.averagePrice = averagePrice;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public void setNewAveragePrice(String newAveragePrice) {
            this.newAveragePrice = newAveragePrice;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public void setFamilyNum(String familyNum) {
            this.familyNum = familyNum;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }

        public void setParkingSpaceNum(String parkingSpaceNum) {
            this.parkingSpaceNum = parkingSpaceNum;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public void setAllPeopleMarketingTxt(String allPeopleMarketingTxt) {
            this.allPeopleMarketingTxt = allPeopleMarketingTxt;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setPropertyType(String propertyType) {
            this.propertyType = propertyType;
        }

        public void setTraffic(String traffic) {
            this.traffic = traffic;
        }

        public void setAllPeopleMarketing(int allPeopleMarketing) {
            this.allPeopleMarketing = allPeopleMarketing;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setOpenTime(String openTime) {
            this.openTime = openTime;
        }

        public void setCommissionRate(String commissionRate) {
            this.commissionRate = commissionRate;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setArticleData(ArticleDataBean articleData) {
            this.articleData = articleData;
        }

        public void setCommissionRules(String commissionRules) {
            this.commissionRules = commissionRules;
        }

        public void setIsCollect(int isCollect) {
            this.isCollect = isCollect;
        }

        public void setTagsList(List<TagsBean> tagsList) {
            this.tagsList = tagsList;
        }

        public void setAllPeopleMarketingList(List<TagsBean> allPeopleMarketingList) {
            this.allPeopleMarketingList = allPeopleMarketingList;
        }

        /**
         * List setters keep the reference passed in, so later changes the caller makes to that
         * list show through the getters.
         */
        public void setPictureData(List<String> pictureData) {
            this.pictureData = pictureData;
        }

        public void setHouseData(List<HouseDataBean> houseData) {
            this.houseData = houseData;
        }

        public void setBannerPathData(List<String> bannerPathData) {
            this.bannerPathData = bannerPathData;
        }

        public void setNewPictureData(List<NewPictureDataBean> newPictureData) {
            this.newPictureData = newPictureData;
        }


        /**
         * Embedded article summary: an int id plus title and description text, with no link to any
         * other field in the project.
         */
        public static class ArticleDataBean {

            private int articleId;
            private String description;
            private String title;

            public int getArticleId() {
                return articleId;
            }

            public String getDescription() {
                return description;
            }

            public String getTitle() {
                return title;
            }

            public void setArticleId(int articleId) {
                this.articleId = articleId;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * A lighter house record than the one in HouseTypeDetailBean, with area text but no price,
         * content or tags.
         */
        public static class HouseDataBean {

            /**
             * acreage and acreageTxt are two separate strings and neither is derived from the
             * other here, so setting one leaves the other unchanged.
             */
            private String acreage;
            /**
             * Primitive id, 0 when never set, so callers cannot tell a missing id from an id of 0.
             */
            private int houseId;
            private String picPath;
            private String title;
            private String acreageTxt;

            public String getAcreage() {
                return acreage;
            }

            public int getHouseId() {
                return houseId;
            }

            public String getPicPath() {
                return picPath;
            }

            public String getTitle() {
                return title;
            }

            public String getAcreageTxt() {
                return acreageTxt;
            }

            public void setAcreage(String acreage) {
                this.acreage = acreage;
            }

            public void setHouseId(int houseId) {
                this.houseId = houseId;
            }

            public void setPicPath(String picPath) {
                this.picPath = picPath;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setAcreageTxt(String acreageTxt) {
                this.acreageTxt = acreageTxt;
            }
        }

    }
}
