/*
 * Holds one booking entry as plain strings: the booking id, the booked user's id, phone and
 * nickname, a large head image URL, a see status and a time. Each setter stores its argument
 * unchanged and each getter returns it, so nothing is parsed, trimmed or defaulted. It implements
 * Serializable with a fixed version id, so renaming or retyping fields changes its serialized
 * form.
 */
package com.melvivik.client.entity;

import java.io.Serializable;

/**
 * Marked deprecated, so each use draws a compiler warning, but the class still behaves the same.
 */
@Deprecated
public class BookingStudent implements Serializable {


    private static final long serialVersionUID = 1L;
    private String booking_id;
    private String user_id;
    private String user_mobile_Phone;
    private String user_nick;
    /**
     * 约见大头像URL
     */
    private String head_img_url;
    private String see_statu;
    private String time;

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public String getSee_statu() {
        return see_statu;
    }

    public void setSee_statu(String see_statu) {
        this.see_statu = see_statu;
    }


    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_mobile_Phone(String user_mobile_Phone) {
        this.user_mobile_Phone = user_mobile_Phone;
    }

    public String getUser_mobile_Phone() {
        return user_mobile_Phone;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public String getUser_nick() {
        return user_nick;
    }
}
