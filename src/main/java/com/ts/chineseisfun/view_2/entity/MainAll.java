/*
 * Serializable bundle of three id strings, each paired with a typed list: cities, lettered scenic
 * groups and hot spots. Being Serializable, it can be written whole to a cache and read back. The
 * id strings are kept as raw text, and nothing here parses them or checks that they agree with
 * their lists.
 */
package com.ts.chineseisfun.view_2.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @desc: cache spot data
 */
public class MainAll implements Serializable{

    /**
     * Fixed at 1; Java rejects previously serialized copies with InvalidClassException if this
     * number changes.
     */
    private static final long serialVersionUID = 1L;
    private String citysa;//(5,6,7,8,)spot_city cityid
    private List<CenicCity> citys;

    private String scenicsa;//	spot_scenic cityid,spotid,(5,6,7,8,④32,33,34/6,7,8,④32,33,34/1,2,3,4,5/..)
    private List<CenicCenicLetter> scenics;

    private String hotsa;//spot_hot spotid.(32,33,34,35,36,37,38)
    private List<ScenicHot> hots;

    public String getCitysa() {
        return citysa;
    }
    public void setCitysa(String citysa) {
        this.citysa = citysa;
    }
    public String getScenicsa() {
        return scenicsa;
    }
    public void setScenicsa(String scenicsa) {
        this.scenicsa = scenicsa;
    }
    public String getHotsa() {
        return hotsa;
    }
    public void setHotsa(String hotsa) {
        this.hotsa = hotsa;
    }
    public List<CenicCity> getCitys() {
        return citys;
    }
    public void setCitys(List<CenicCity> citys) {
        this.citys = citys;
    }
    public List<CenicCenicLetter> getScenics() {
        return scenics;
    }
    public void setScenics(List<CenicCenicLetter> scenics) {
        this.scenics = scenics;
    }
    public List<ScenicHot> getHots() {
        return hots;
    }
    public void setHots(List<ScenicHot> hots) {
        this.hots = hots;
    }

}
