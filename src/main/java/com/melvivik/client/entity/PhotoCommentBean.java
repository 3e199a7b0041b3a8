/*
 * Plain holder for one photo comment: three strings with getters and setters and no logic.
 */
package com.melvivik.client.entity;

/**
 * A comment on a photo post.
 */
public class PhotoCommentBean {
    private String comment_content;
    private String user_nick;
    private String time;

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    /**
     * The time is kept as the string received, not parsed into a date.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
