/*
 * Carries two path strings, bigPath and smallPath, with plain accessors and no checks, so either
 * may be null.
 */
package com.lanvora.app.entity;

public class NewPictureDataBean {


    private String bigPath;
    private String smallPath;

    public String getBigPath() {
        return bigPath;
    }

    public String getSmallPath() {
        return smallPath;
    }

    public void setBigPath(String bigPath) {
        this.bigPath = bigPath;
    }

    public void setSmallPath(String smallPath) {
        this.smallPath = smallPath;
    }
}
