/*
 * Describes one scenic spot by id, name and star. It appears inside city and letter groups of the
 * mainall response, and MainHotFragment reads these three values to switch the current area.
 */
package com.ts.chineseisfun.view_2.entity;

import java.io.Serializable;

/**
 * @desc: spot of a city
 */
public class CenicCitySceniccityList implements Serializable{

    private static final long serialVersionUID = 1L;
    private String scenicid;
    private String scenicname;
    private String scenicstar;

    public String getScenicid() {
        return scenicid;
    }
    public void setScenicid(String scenicid) {
        this.scenicid = scenicid;
    }
    public String getScenicname() {
        return scenicname;
    }
    public void setScenicname(String scenicname) {
        this.scenicname = scenicname;
    }
    public String getScenicstar() {
        return scenicstar;
    }
    public void setScenicstar(String scenicstar) {
        this.scenicstar = scenicstar;
    }

}
