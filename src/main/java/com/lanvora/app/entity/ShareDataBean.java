package com.lanvora.app.entity;

import java.io.Serializable;

/**
 * The invite-link share of the user's page, passed on to UserShareActivity as "shareData".
 */
public class ShareDataBean implements Serializable {

    private String logo;
    private String title;
    private String description;
    private String url;

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
