/*
 * Plain holder for three strings: an icon path, a QR-code image path and a web text, each read and
 * set through a getter/setter pair with no checks, so any of them may be null.
 */
package com.ts.chineseisfun.view_2.entity;

public class AboutUs {
    private String icopath;
    private String erweimapath;
    private String webstring;

    public String getIcopath() {
        return icopath;
    }
    public void setIcopath(String icopath) {
        this.icopath = icopath;
    }
    public String getErweimapath() {
        return erweimapath;
    }
    public void setErweimapath(String erweimapath) {
        this.erweimapath = erweimapath;
    }
    public String getWebstring() {
        return webstring;
    }
    public void setWebstring(String webstring) {
        this.webstring = webstring;
    }
}
