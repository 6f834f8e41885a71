/*
 * Holds one point of interest inside a scenic area, with its description, video and position;
 * getScenicPotNew copies the parsed list into MyApp.scenicPots.
 */
package com.ts.chineseisfun.view_2.entity;

import java.io.Serializable;

/**
 * @desc: scenic spot of a scenic area
 */
public class ScenicPots implements Serializable{

    private static final long serialVersionUID = 1L;
    private String name;
    private String about;
    private String video;
    /**
     * Whole-number positions, unlike the double coordinates of ScenicNear.
     */
    private int position_x;
    private int position_y;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getAbout() {
        return about;
    }
    public void setAbout(String about) {
        this.about = about;
    }
    public String getVideo() {
        return video;
    }
    public void setVideo(String video) {
        this.video = video;
    }
    public int getPosition_x() {
        return position_x;
    }
    public void setPosition_x(int position_x) {
        this.position_x = position_x;
    }
    public int getPosition_y() {
        return position_y;
    }
    public void setPosition_y(int position_y) {
        this.position_y = position_y;
    }

}
