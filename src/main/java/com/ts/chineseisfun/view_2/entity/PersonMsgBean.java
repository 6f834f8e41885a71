/*
 * Holds one feedback message from the getmessage list; per the class note, type "1" marks a
 * message sent by the user and any other value marks a reply.
 */
package com.ts.chineseisfun.view_2.entity;

import java.io.Serializable;

/**
 * @desc: feedback message (type 1 user, else admin)
 */
public class PersonMsgBean implements Serializable{

    private static final long serialVersionUID = 1L;
    private String message;
    private String type;
    private String time;
    /**
     * Filled from the response alongside time; this code does not read either field.
     */
    private String timeb;

    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public String getTimeb() {
        return timeb;
    }
    public void setTimeb(String timeb) {
        this.timeb = timeb;
    }

}
