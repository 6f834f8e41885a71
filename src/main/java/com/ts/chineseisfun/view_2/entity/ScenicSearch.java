/*
 * Holds one spot from the search request, with its star and the province and city it lies in;
 * getSearchResult fills a list of these from the response.
 */
package com.ts.chineseisfun.view_2.entity;

import java.io.Serializable;

/**
 * @desc: spot search result
 */
public class ScenicSearch implements Serializable{

    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String start;
    private String province;
    private String city;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getStart() {
        return start;
    }
    public void setStart(String start) {
        this.start = start;
    }
    public String getProvince() {
        return province;
    }
    public void setProvince(String province) {
        this.province = province;
    }
    public String getCity() {
        return city;
    }
    public void setCity(String city) {
        this.city = city;
    }

}
