/*
 * Pairs a price string with a list of TitckBean entries for one spot.
 */
package com.ts.chineseisfun.view_2.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @desc: ticket price and tickets of a spot
 */
public class XiechenBean implements Serializable{

    private static final long serialVersionUID = 1L;
    private String price;
    private List<TitckBean> beans;

    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public List<TitckBean> getBeans() {
        return beans;
    }
    public void setBeans(List<TitckBean> beans) {
        this.beans = beans;
    }

}
