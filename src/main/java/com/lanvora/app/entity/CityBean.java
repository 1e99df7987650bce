/*
 * Holds a list of city entries, each a plain record with tab text, parent and region ids, region
 * name and a flag, read and written only through getters and setters. Nothing here parses, checks
 * or fills values, and extending the empty BaseBean adds no members. An entry that is never filled
 * keeps null strings and a false flag.
 */
package com.lanvora.app.entity;

import java.util.List;

public class CityBean extends BaseBean{

    /**
     * Null until setCityData is called; the getter returns this same list rather than a copy, so
     * changes the caller makes to it show here.
     */
    private List<CityDataBean> cityData;

    public List<CityDataBean> getCityData() {
        return cityData;
    }

    public void setCityData(List<CityDataBean> cityData) {
        this.cityData = cityData;
    }

    /**
     * The ids are strings, so callers compare them with equals rather than by number.
     */
    public static class CityDataBean {

        private String firstTab;
        private String parentId;
        private String regionId;
        private String regionName;
        /**
         * Primitive flag, so it reads false when never set rather than null.
         */
        private boolean showInitial;

        public String getFirstTab() {
            return firstTab;
        }

        public String getParentId() {
            return parentId;
        }

        public String getRegionId() {
            return regionId;
        }

        public String getRegionName() {
            return regionName;
        }

        public boolean isShowInitial() {
            return showInitial;
        }

        public void setFirstTab(String firstTab) {
            this.firstTab = firstTab;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public void setRegionId(String regionId) {
            this.regionId = regionId;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }

        public void setShowInitial(boolean showInitial) {
            this.showInitial = showInitial;
        }
    }
}
