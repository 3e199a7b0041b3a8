/*
 * Pairs a group id with its do-not-disturb value, both kept as raw strings that the accessors
 * store and return unchecked.
 */
package com.melvivik.client.entity;

public class GroupDisturbStatusBean {

    private String dontdisturb;
    private String group_id;
    public void setDontdisturb(String dontdisturb) {
        this.dontdisturb = dontdisturb;
    }
    public String getDontdisturb() {
        return dontdisturb;
    }
    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
    public String getGroup_id() {
        return group_id;
    }
}
