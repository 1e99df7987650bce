/*
 * Parses a paged project listing from JSON with Gson. The outer object has a pageData block and a
 * listData array whose elements each carry a title and a project id. The nested PageDataBean
 * shadows the package-level PageDataBean inside this class. As a result, pageData here is a
 * different type from MoneyBean's even though the fields match, and values cannot be assigned
 * across them.
 */
package com.lanvora.app.entity;

import com.google.gson.Gson;

import java.util.List;

public class ProjectBean {


    private PageDataBean pageData;
    private List<ListDataBean> listData;

    /**
     * A null or empty string returns null, so check the result before calling getListData.
     * listData is also null, not an empty list, when its key is missing.
     */
    public static ProjectBean objectFromData(String str) {

        return new Gson().fromJson(str, ProjectBean.class);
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
     * Has the same four String fields as the top-level PageDataBean, but editing one class does
     * not change the other, so a change to the JSON paging block needs both edited.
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

        private String title;
        private String projectId;

        public static ListDataBean objectFromData(String str) {

            return new Gson().fromJson(str, ListDataBean.class);
        }

        public String getTitle() {
            return title;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

    }
}
