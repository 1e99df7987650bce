package com.lanvora.app.entity;

import java.util.List;

public class NewsBean {

    private List<ListDataBean> listData;
    /**
     * Shown in a bar above the list for 4 s; empty for none.
     */
    private String newTips;
    /**
     * Sent back as renovateTime on the next first-page request.
     */
    private String updateTime;

    public List<ListDataBean> getListData() {
        return listData;
    }

    public String getNewTips() {
        return newTips;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public static class ListDataBean {

        private String id;
        private String title;
        private String description;
        private String picPath;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getPicPath() {
            return picPath;
        }
    }
}
