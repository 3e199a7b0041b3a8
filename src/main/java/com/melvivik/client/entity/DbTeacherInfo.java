/*
 * Holds one cached row: the teacher's JSON as a string, with a time string beside it. Neither
 * value is parsed here.
 */
package com.melvivik.client.entity;

/**
 * A cached teacher-info JSON in teacher_info_talbe, keyed by teacher_id.
 */
public class DbTeacherInfo {
    private String teacher_id;
    private String content;
    /**
     * The time is kept as the string given; any freshness check is left to the caller.
     */
    private String time;

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
