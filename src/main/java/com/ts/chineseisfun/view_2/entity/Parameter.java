package com.ts.chineseisfun.view_2.entity;

/**
 * @desc: one name/value pair of a request to the server
 */
public class Parameter {

    private String name;
    private String value;

    /**
     * Neither value may be null, because UtilHttp.Post URL-encodes both.
     */
    public Parameter(String name, String value) {
        this.name = name;
        this.value = value;
    }
    public String getName() {
        return name;
    }
    public String getValue() {
        return value;
    }

}
