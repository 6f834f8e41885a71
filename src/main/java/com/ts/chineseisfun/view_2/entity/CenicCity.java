/*
 * Serializable node pairing a code with a list of CenicCityNameList entries; MainAll keeps a list
 * of these, and each entry holds its own list in turn, forming a nested tree.
 */
package com.ts.chineseisfun.view_2.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @desc: all spot city
 */
public class CenicCity implements Serializable{

    private static final long serialVersionUID = 1L;
    private String code;
    private List<CenicCityNameList> nameList;
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public List<CenicCityNameList> getNameList() {
        return nameList;
    }
    public void setNameList(List<CenicCityNameList> nameList) {
        this.nameList = nameList;
    }

}
