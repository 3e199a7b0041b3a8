/*
 * Holds one row of the account-record lists as strings, exactly as received. Neither the time nor
 * the amount is parsed.
 */
package com.melvivik.client.entity;

/**
 * An account record: record_type "2" income, "3" withdrawal; tip may be empty.
 */
public class AccountRecordBean {
    private String description;
    private String time;
    /**
     * Kept as a string code; values other than the two named in the class comment are passed
     * through unchanged.
     */
    private String record_type;
    /**
     * The amount stays a string, so any formatting or arithmetic is up to the code that shows it.
     */
    private String money;
    private String tip;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRecord_type() {
        return record_type;
    }

    public void setRecord_type(String record_type) {
        this.record_type = record_type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
