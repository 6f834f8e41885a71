/*
 * Groups the spots that the mainall response lists under one index letter; getMainAll turns each
 * group into a header row followed by one row per entry of sceniclist.
 */
package com.ts.chineseisfun.view_2.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @desc: all spot of one letter
 */
public class CenicCenicLetter implements Serializable{

    private static final long serialVersionUID = 1L;
    private String code;
    /**
     * Iterated without a null check in getMainAll, so the response must supply it.
     */
    private List<CenicCitySceniccityList> sceniclist;

    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public List<CenicCitySceniccityList> getSceniclist() {
        return sceniclist;
    }
    public void setSceniclist(List<CenicCitySceniccityList> sceniclist) {
        this.sceniclist = sceniclist;
    }

}
