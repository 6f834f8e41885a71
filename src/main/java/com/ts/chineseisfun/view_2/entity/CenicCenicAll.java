/*
 * Holds one row of the flattened scenic-by-letter list that UtilJson.getMainAll builds: type "2"
 * rows are letter headers carrying only type and code, and type "0" rows add the spot's id, name
 * and star.
 */
package com.ts.chineseisfun.view_2.entity;

import java.io.Serializable;

/**
 * @desc: one row of the scenic letter list (type 2 letter, 0 scenic)
 */
public class CenicCenicAll implements Serializable{

    private static final long serialVersionUID = 1L;
    private String type;
    private String code;
    private String id;
    private String name;
    /**
     * Set from the spot's scenicstar value.
     */
    private String start;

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

}
