/*
 * Holds one share: it is built with setters and then read by ShareHelper, which joins title,
 * content and url into one text.
 */
package com.lanvora.app.entity;

/**
 * What one share sends: an image, a title, a text and the link.
 */
public class OnekeyShareInfo {

    private String imgUrl;
    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
