/*
 * Mutable holder of four string fields, each with its own getter and setter; every field stays
 * null until its setter is called.
 */
package com.brireren.sdk.bean;

public class User {
    private String user_id;
    private String sdk_flag;
    private String timestamp;
    /**
     * Stored as given; nothing in this class checks or computes it.
     */
    private String sign;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSdk_flag() {
        return sdk_flag;
    }

    public void setSdk_flag(String sdk_flag) {
        this.sdk_flag = sdk_flag;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
