/*
 * Serializable trio of strings (tiao, fang and price), each exposed through a getter/setter pair
 * with no validation; values stay null until set.
 */
package com.ts.chineseisfun.view_2.entity;

import java.io.Serializable;

public class Titcktext implements Serializable{
    private static final long serialVersionUID = 1L;
    private String tiao;
    private String fang;
    private String price;

    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public String getFang() {
        return fang;
    }
    public void setFang(String fang) {
        this.fang = fang;
    }
    public String getTiao() {
        return tiao;
    }
    public void setTiao(String tiao) {
        this.tiao = tiao;
    }

}
