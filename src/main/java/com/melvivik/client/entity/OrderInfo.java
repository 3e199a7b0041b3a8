/*
 * Holds one order as plain strings: ids for the order, class, school and teacher, several prices,
 * status, type and payment type, the buyer's names, a service description and step, and a time.
 * Every accessor just stores or returns its field, with no parsing, defaults or validation, so a
 * field never set reads as null. Field declarations are spread among the accessors, which Java
 * permits, and each getter and setter reaches its field wherever it is declared. The class does
 * not implement Serializable.
 */
package com.melvivik.client.entity;

public class OrderInfo {
    /**
     * app_price, discount_price, official_price, real_price and last_price are all text; nothing
     * here parses them or derives one from another, so any sum, comparison or formatting must
     * parse them first and handle null or non-numeric values.
     */
    private String app_price;
    private String class_description;
    private String class_id;
    private String class_name;
    private String discount_price;
    private String official_price;
    private String order_id;
    /**
     * Status, type and payment type accept any string; no set of allowed values is checked here.
     */
    private String order_status;
    private String order_type;
    private String real_price;
    private String payment_type;
    private String user_real_name;
    private String user_nick;

    public String getUser_nick() {
        return user_nick;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public String getUser_real_name() {
        return user_real_name;
    }

    public void setUser_real_name(String user_real_name) {
        this.user_real_name = user_real_name;
    }

    /**
     * Reads server_description, which is declared lower in the class; where a field sits does not
     * change what its getter returns.
     */
    public String getServer_description() {
        return server_description;
    }

    public void setServer_description(String server_description) {
        this.server_description = server_description;
    }

    public String getServer_step() {
        return server_step;
    }

    public void setServer_step(String server_step) {
        this.server_step = server_step;
    }

    public String getLast_price() {
        return last_price;
    }

    public void setLast_price(String last_price) {
        this.last_price = last_price;
    }

    /**
     * Declared after its accessors; moving declarations around has no effect on behavior.
     */
    private String last_price;
    private String schoo_name;

    public String getSchoo_name() {
        return schoo_name;
    }

    public void setSchoo_name(String schoo_name) {
        this.schoo_name = schoo_name;
    }

    /**
     * Ids are strings, so matching an order to a school or teacher is string equality, and "7" and
     * "07" count as different.
     */
    private String school_id;
    private String teacher_id;
    private String teacher_name;
    /**
     * Stored exactly as given; no date format is applied or checked.
     */
    private String time;
    private String server_description;
    private String server_step;
    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public void setApp_price(String app_price) {
        this.app_price = app_price;
    }
    public String getApp_price() {
        return app_price;
    }
    public void setClass_description(String class_description) {
        this.class_description = class_description;
    }
    public String getClass_description() {
        return class_description;
    }
    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }
    public String getClass_id() {
        return class_id;
    }
    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }
    public String getClass_name() {
        return class_name;
    }
    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }
    public String getDiscount_price() {
        return discount_price;
    }
    public void setOfficial_price(String official_price) {
        this.official_price = official_price;
    }
    public String getOfficial_price() {
        return official_price;
    }
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
    public String getOrder_id() {
        return order_id;
    }
    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }
    public String getOrder_status() {
        return order_status;
    }
    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }
    public String getOrder_type() {
        return order_type;
    }
    public void setReal_price(String real_price) {
        this.real_price = real_price;
    }
    public String getReal_price() {
        return real_price;
    }
}
