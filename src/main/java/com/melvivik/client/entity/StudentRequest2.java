/*
 * Holds one student request and its response as plain strings: address, coordinates, car type,
 * period, price, training time, request and response ids, messages, status and times, plus the
 * requesting user's id, nickname, phone and password. Every setter stores its argument unchanged
 * and every getter returns it, so nothing is parsed, validated or defaulted, and unset fields read
 * as null. It implements Serializable with a fixed version id, and no field is transient, so every
 * field, including password, is part of its serialized form.
 */
package com.melvivik.client.entity;

import java.io.Serializable;

public class StudentRequest2 implements Serializable {


    private static final long serialVersionUID = 1L;
    private String address;
    private String car_type;
    private String head_img_url;
    /**
     * Coordinates are text, so callers must parse them, for example with Double.parseDouble, and
     * must handle null or non-numeric values because nothing here checks them.
     */
    private String latitude;
    private String longitude;
    private String message;
    private String mobilePhone;
    /**
     * Stored and returned exactly as given; this class applies no hashing or masking.
     */
    private String password;
    private String period;
    /**
     * Price is a string, so any arithmetic needs parsing first, and a null or empty value would
     * make such a parse fail.
     */
    private String price;
    private String request_id;
    /**
     * Any string is accepted as a status; no set of allowed values is enforced here.
     */
    private String request_status;
    private String response_id;
    private String response_message;
    /**
     * time, training_time and response_time are unformatted strings, so comparing them as strings
     * orders them correctly only if every value uses a sortable format.
     */
    private String response_time;
    private String time;
    private String training_time;
    private String user_id;
    private String user_nick;

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPeriod() {
        return period;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_status(String request_status) {
        this.request_status = request_status;
    }

    public String getRequest_status() {
        return request_status;
    }

    public void setResponse_id(String response_id) {
        this.response_id = response_id;
    }

    public String getResponse_id() {
        return response_id;
    }

    public void setResponse_message(String response_message) {
        this.response_message = response_message;
    }

    public String getResponse_message() {
        return response_message;
    }

    public void setResponse_time(String response_time) {
        this.response_time = response_time;
    }

    public String getResponse_time() {
        return response_time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setTraining_time(String training_time) {
        this.training_time = training_time;
    }

    public String getTraining_time() {
        return training_time;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public String getUser_nick() {
        return user_nick;
    }
}
