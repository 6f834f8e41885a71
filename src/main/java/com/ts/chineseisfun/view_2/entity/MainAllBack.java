/*
 * Serializable container of three lists (all cities, all scenic entries and hot spots) without the
 * id strings MainAll carries. The getters return the stored lists themselves, so a caller that
 * changes a returned list changes this object.
 */
package com.ts.chineseisfun.view_2.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @desc: main page cache spot
 */
public class MainAllBack implements Serializable{

    private static final long serialVersionUID = 1L;
    private List<CenicCityAll> allcity;
    private List<CenicCenicAll> allscenic;
    private List<ScenicHot> allhot;

    public List<CenicCityAll> getAllcity() {
        return allcity;
    }
    public void setAllcity(List<CenicCityAll> allcity) {
        this.allcity = allcity;
    }
    public List<CenicCenicAll> getAllscenic() {
        return allscenic;
    }
    public void setAllscenic(List<CenicCenicAll> allscenic) {
        this.allscenic = allscenic;
    }
    public List<ScenicHot> getAllhot() {
        return allhot;
    }
    public void setAllhot(List<ScenicHot> allhot) {
        this.allhot = allhot;
    }

}
