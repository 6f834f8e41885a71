/*
 * Serializable picture entry with an index, an image URI in Logo and caption text in About, all
 * held as strings.
 */
package com.ts.chineseisfun.view_2.entity;

import java.io.Serializable;

/**
 * @desc: scenic picture
 */
public class ScenicPhoto implements Serializable{

    /**
     * Explicit serialVersionUID; stored copies deserialize only while this number stays the same.
     */
    private static final long serialVersionUID = -460239831060221746L;
    private String index;
    public String getIndex() {
        return index;
    }
    public void setIndex(String index) {
        this.index = index;
    }
    /**
     * The setter assigns Logo without this because its parameter name differs in case.
     */
    private String Logo;//uri
    public String getLogo() {
        return Logo;
    }
    public void setLogo(String logo) {
        Logo = logo;
    }
    private String About;
    public String getAbout() {
        return About;
    }
    public void setAbout(String about) {
        About = about;
    }
}
