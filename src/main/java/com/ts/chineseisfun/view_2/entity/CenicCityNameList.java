/*
 * Middle level of the city tree: a name with its list of CenicCitySceniccityList entries, reached
 * from CenicCity. Both fields stay null until set, so callers walking the tree must check each
 * level.
 */
package com.ts.chineseisfun.view_2.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @desc: all spot city
 */
public class CenicCityNameList implements Serializable{

    private static final long serialVersionUID = 1L;
    private String name;
    private List<CenicCitySceniccityList> sceniccityList;
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public List<CenicCitySceniccityList> getSceniccityList() {
        return sceniccityList;
    }
    public void setSceniccityList(List<CenicCitySceniccityList> sceniccityList) {
        this.sceniccityList = sceniccityList;
    }
}
