/*
 * Holds one entry of the province list that getProvince reads from the "china" or "korea" array of
 * the bundled provinces.json asset.
 */
package com.ts.chineseisfun.view_2.entity;

import java.io.Serializable;

/**
 * @desc: province or region of the province list
 */
public class Province implements Serializable{

    private static final long serialVersionUID = 1L;
    private String id;
    private String p_name;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getP_name() {
        return p_name;
    }
    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

}
