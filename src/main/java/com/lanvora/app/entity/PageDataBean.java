/*
 * Describes a paging block that Gson parses either alone through objectFromData or as the pageData
 * of MoneyBean.
 */
package com.lanvora.app.entity;

import com.google.gson.Gson;

public class PageDataBean {


    /**
     * All four values are Strings, and Gson stores JSON numbers here as their text. A JSON 2
     * becomes "2", so callers must parse page and pageTotal before comparing them.
     */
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
