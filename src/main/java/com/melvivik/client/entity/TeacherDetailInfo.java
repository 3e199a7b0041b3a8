/*
 * Holds a teacher's profile as plain strings: contact, introduction, ages and years of teaching,
 * school, native place, a head image URL, a group chat id, student and card counts, and income and
 * balance amounts. Each setter stores its argument unchanged and each getter returns it, with no
 * parsing or checks, so unset fields read as null. Fields sit between the accessors in no fixed
 * order, which Java allows. It is Serializable with a fixed version id, so renaming or retyping
 * fields changes its serialized form.
 */
package com.melvivik.client.entity;

import java.io.Serializable;

/**
 * 教练详细信息
 */
public class TeacherDetailInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A count kept as text, so callers must parse it and handle null or non-numeric values.
     */
    private String card_count;
    /**
     * 联系方式
     */
    private String mobilePhone;
    /**
     * 教练简介
     */
    private String introduce;
    /**
     * 教练总收入
     */
    private String all_income_money;
    /**
     * 余额
     */
    private String yu_e;
    /**
     * 预计收入
     */
    private String will_income;

    public String getCard_count() {
        return card_count;
    }

    public void setCard_count(String card_count) {
        this.card_count = card_count;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getIntroduce() {
        return introduce;
    }

    /**
     * Money values come back as text exactly as stored. Total income, balance and expected income
     * are independent fields, and nothing here keeps them consistent.
     */
    public String getAll_income_money() {
        return all_income_money;
    }

    public void setAll_income_money(String all_income_money) {
        this.all_income_money = all_income_money;
    }

    public String getYu_e() {
        return yu_e;
    }

    public void setYu_e(String yu_e) {
        this.yu_e = yu_e;
    }

    public String getWill_income() {
        return will_income;
    }

    public void setWill_income(String will_income) {
        this.will_income = will_income;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getServer_descript() {
        return server_descript;
    }

    public void setServer_descript(String server_descript) {
        this.server_descript = server_descript;
    }

    public String getGroupchat() {
        return groupchat;
    }

    public void setGroupchat(String groupchat) {
        this.groupchat = groupchat;
    }

    /**
     * 服务描述
     */
    private String server_descript;
    /**
     * 群聊ID
     */
    private String groupchat;

    public String getNative_place() {
        return native_place;
    }

    public void setNative_place(String native_place) {
        this.native_place = native_place;
    }

    /**
     * These accessors read and write teach_age. The similarly named teacher_age has its own pair
     * below, and the two fields are never linked.
     */
    public String getTeach_age() {
        return teach_age;
    }

    public void setTeach_age(String teach_age) {
        this.teach_age = teach_age;
    }

    public String getTeacher_age() {
        return teacher_age;
    }

    public void setTeacher_age(String teacher_age) {
        this.teacher_age = teacher_age;
    }

    /**
     * 籍贯
     */
    private String native_place;

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getSchool_name() {
        return school_name;
    }

    /**
     * 教龄
     */

    private String teach_age;

    /**
     * The field name starts with a capital letter and the accessors keep it, so any code that maps
     * by field or accessor name must match this exact spelling.
     */
    public void setBig_teacherHead_img_url(String Big_teacherHead_img_url) {
        this.Big_teacherHead_img_url = Big_teacherHead_img_url;
    }

    public String getBig_teacherHead_img_url() {
        return Big_teacherHead_img_url;
    }

    /**
     * 教练年龄
     */
    private String teacher_age;
    /**
     * 教练名字
     */
    private String teacher_name;
    /**
     * 所属驾校
     */
    private String school_name;

    public void setHad_students(String had_students) {
        this.had_students = had_students;
    }

    /**
     * The student count is text, so parse it before any numeric use.
     */
    public String getHad_students() {
        return had_students;
    }

    /**
     * 教练头像
     */
    private String Big_teacherHead_img_url;
    /**
     * 已带学生数量
     */
    private String had_students;

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }
}
