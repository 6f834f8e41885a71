/*
 * Holds the account and profile of the current user. userLoginnew replaces MyApp.USER with a User
 * parsed from the login response and stores its id, and PersonInfoActivity shows its fields.
 */
package com.ts.chineseisfun.view_2.entity;

import java.io.Serializable;

/**
 * @desc: current user
 */
public class User implements Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * Copied into MyApp.userid and saved to shared preferences after a successful login.
     */
    private String id;
    private String name;
    private String nicheng;
    private String borthday;
    /**
     * Starts as "" so a User created without an avatar passes PersonInfoActivity's equals("") test
     * instead of failing on null. A value containing "http" is loaded as an image URL, and any
     * other non-empty value is decoded as Base64 image bytes.
     */
    private String imaheader = "";
    private String imaback;
    private String sex;
    private String mail;
    private String phone;
    /**
     * addressa, addressb and addressc are shown as province, city and street address.
     */
    private String addressa;
    private String addressb;
    private String addressc;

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
    public String getNicheng() {
        return nicheng;
    }
    public void setNicheng(String nicheng) {
        this.nicheng = nicheng;
    }
    public String getBorthday() {
        return borthday;
    }
    public void setBorthday(String borthday) {
        this.borthday = borthday;
    }
    public String getImaheader() {
        return imaheader;
    }
    public void setImaheader(String imaheader) {
        this.imaheader = imaheader;
    }
    public String getImaback() {
        return imaback;
    }
    public void setImaback(String imaback) {
        this.imaback = imaback;
    }
    public String getSex() {
        return sex;
    }
    public void setSex(String sex) {
        this.sex = sex;
    }
    public String getMail() {
        return mail;
    }
    public void setMail(String mail) {
        this.mail = mail;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getAddressa() {
        return addressa;
    }
    public void setAddressa(String addressa) {
        this.addressa = addressa;
    }
    public String getAddressb() {
        return addressb;
    }
    public void setAddressb(String addressb) {
        this.addressb = addressb;
    }
    public String getAddressc() {
        return addressc;
    }
    public void setAddressc(String addressc) {
        this.addressc = addressc;
    }

}
