/*
 * Holds one row of the flattened city list that UtilJson.getMainAll builds: type "2" letter rows
 * carry only the code, type "1" city rows add the city name, and type "0" rows add a spot's name,
 * id and star.
 */
package com.ts.chineseisfun.view_2.entity;

import java.io.Serializable;

/**
 * @desc: one row of the city list (type 2 letter, 1 city, 0 scenic)
 */
public class CenicCityAll implements Serializable{

    private static final long serialVersionUID = 1L;
    private String type;
    private String code;
    /**
     * Holds a city name on type "1" rows and a spot name on type "0" rows.
     */
    private String name;
    private String scenicid;
    private String scenicstar;

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getScenicid() {
        return scenicid;
    }
    public void setScenicid(String scenicid) {
        this.scenicid = scenicid;
    }
    public String getScenicstar() {
        return scenicstar;
    }
    public void setScenicstar(String scenicstar) {
        this.scenicstar = scenicstar;
    }

}
