/*
 * Holds the introduction of the current scenic area as returned by the scenicjian request; the
 * same response also fills several MyApp fields in getScenicJian3, so this object carries only
 * text, video, star and image path.
 */
package com.ts.chineseisfun.view_2.entity;

import java.io.Serializable;

/**
 * @desc: spot introduction
 */
public class ScenicJianJie implements Serializable{

    private static final long serialVersionUID = 1L;
    private String scenictext;
    private String video;
    /**
     * The star rating, under the same "start" name used by CenicCenicAll.
     */
    private String start;
    private String imgpath;

    public String getScenictext() {
        return scenictext;
    }
    public void setScenictext(String scenictext) {
        this.scenictext = scenictext;
    }
    public String getVideo() {
        return video;
    }
    public void setVideo(String video) {
        this.video = video;
    }
    public String getStart() {
        return start;
    }
    public void setStart(String start) {
        this.start = start;
    }
    public String getImgpath() {
        return imgpath;
    }
    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

}
