/*
 * Serializable ticket record, built in one step by a fifteen-argument constructor and then read or
 * adjusted through per-field getters and setters. It carries ids linking a spot, a product and a
 * tid, two prices, two times, a text field, and three pairs of display strings. There is no
 * no-argument constructor, so every instance comes from the full constructor.
 */
package com.ts.chineseisfun.view_2.entity;

import java.io.Serializable;

public class TitckBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Prices and times are plain strings; nothing here parses or validates them, so callers doing
     * arithmetic or time comparison must convert them first.
     */
    private String pricea;
    private String priceb;
    private String timea;
    private String timeb;
    private String tid;//车次id
    private String productid;//车票id
    private String spotid;
    private String text;

    /**
     * Each unsuffixed text field has an "a"-suffixed partner, and the stems price, fang and tiao
     * are the same as Titcktext's field names.
     */
    private String textpricea;
    private String textprice;
    private String textfanga;
    private String textfang;
    private String texttiaoa;
    private String texttiao;

    /**
     * The argument order differs from the field order: spotid, productid and tid come before name.
     * All parameters are Strings, so arguments swapped by position still compile and land in the
     * wrong field. For example, passing name first stores it as spotid.
     */
    public TitckBean(String spotid,String productid,String tid, String name, String pricea, String priceb,
                     String timea, String timeb,String text,String textpricea,String textprice,String textfanga,String textfang,String texttiaoa,String texttiao) {
        this.spotid = spotid;
        this.productid=productid;
        this.tid=tid;
        this.name = name;
        this.pricea = pricea;
        this.priceb = priceb;
        this.timea = timea;
        this.timeb = timeb;
        this.text=text;
        this.textpricea=textpricea;
        this.textprice=textprice;
        this.textfanga=textfanga;
        this.textfang=textfang;
        this.texttiaoa=texttiaoa;
        this.texttiao=texttiao;
    }

    public String getTextpricea() {
        return textpricea;
    }

    public void setTextpricea(String textpricea) {
        this.textpricea = textpricea;
    }

    public String getTextfanga() {
        return textfanga;
    }

    public void setTextfanga(String textfanga) {
        this.textfanga = textfanga;
    }

    public String getTexttiaoa() {
        return texttiaoa;
    }

    public void setTexttiaoa(String texttiaoa) {
        this.texttiaoa = texttiaoa;
    }

    public String getTextprice() {
        return textprice;
    }

    public void setTextprice(String textprice) {
        this.textprice = textprice;
    }

    public String getTextfang() {
        return textfang;
    }

    public void setTextfang(String textfang) {
        this.textfang = textfang;
    }

    public String getTexttiao() {
        return texttiao;
    }

    public void setTexttiao(String texttiao) {
        this.texttiao = texttiao;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSpotid() {
        return spotid;
    }

    public void setSpotid(String spotid) {
        this.spotid = spotid;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPricea() {
        return pricea;
    }

    public void setPricea(String pricea) {
        this.pricea = pricea;
    }

    public String getPriceb() {
        return priceb;
    }

    public void setPriceb(String priceb) {
        this.priceb = priceb;
    }

    public String getTimea() {
        return timea;
    }

    public void setTimea(String timea) {
        this.timea = timea;
    }

    public String getTimeb() {
        return timeb;
    }

    public void setTimeb(String timeb) {
        this.timeb = timeb;
    }
}
