/*
 * Holds one phone entry: its own id, the owning user's id, the mobile number and the user's
 * nickname, all as strings. Accessors store and return values unchanged, with no formatting or
 * validation of the number.
 */
package com.melvivik.client.entity;

public class PhoneNumber {
    private String  mobile_phone_id;
    private String  user_id;
    private String  user_mobile;
    private String  user_nick;

    public void setMobile_phone_id(String mobile_phone_id) {
        this.mobile_phone_id = mobile_phone_id;
    }

    public String getMobile_phone_id() {
        return mobile_phone_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public String getUser_nick() {
        return user_nick;
    }
}
