/*
 * Serializable holder for one area or school row, so a selection can be carried whole in an Intent
 * or Bundle extra.
 */
package com.melvivik.client.entity;

import java.io.Serializable;

/**
 * A province, city or school row of online_school.db: 6-digit area code (a school code
 * starts with its city code), name and pinyin. index is never set, so it stays 0.
 */
public class AreaBean implements Serializable {

    /**
     * Fixed at 1 so that serialized copies stay readable as long as the fields keep their shape.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    /**
     * Kept as a string so that leading digits survive, and a school code can be matched against
     * its city code by prefix.
     */
    private String code;
    private String name;
    private String pinyin;
    private int index;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getIndex() {
        return index;
    }
}
