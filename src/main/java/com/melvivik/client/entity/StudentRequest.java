/*
 * Holds one booking-list row as strings. It is Serializable so that a row can be put whole into an
 * Intent or Bundle. The status fields are string codes compared as text, and any field the server
 * leaves out stays null.
 */
package com.melvivik.client.entity;

import java.io.Serializable;

/**
 * A row of the v1.2 booking list: type "1" is a contact request, any other a request.
 * see_statu "1" means the phone number is revealed, response_statu "1" that it was replied.
 */
public class StudentRequest implements Serializable {

    /**
     * Kept at 1 so that serialized rows stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String type;
    /**
     * booking_id and response_id are stored side by side; this class does not check which of them
     * is set.
     */
    private String booking_id;
    private String response_id;
    /**
     * The phone field is stored whatever this holds. Only see_statu says whether the number is
     * revealed, and only response_statu says whether the request was replied to.
     */
    private String see_statu;
    private String head_img_url;
    private String user_nick;
    private String time;
    private String user_mobile_Phone;
    private String car_type;
    private String message;
    private String response_statu;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public String getResponse_id() {
        return response_id;
    }

    public void setResponse_id(String response_id) {
        this.response_id = response_id;
    }

    public String getSee_statu() {
        return see_statu;
    }

    public void setSee_statu(String see_statu) {
        this.see_statu = see_statu;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUser_mobile_Phone() {
        return user_mobile_Phone;
    }

    public void setUser_mobile_Phone(String user_mobile_Phone) {
        this.user_mobile_Phone = user_mobile_Phone;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResponse_statu() {
        return response_statu;
    }

    public void setResponse_statu(String response_statu) {
        this.response_statu = response_statu;
    }
}
