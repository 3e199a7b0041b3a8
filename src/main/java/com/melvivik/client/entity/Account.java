/*
 * Plain holder for the signed-in teacher's session and profile values, all kept as strings. It has
 * no behaviour, and every field stays null until its setter is called.
 */
package com.melvivik.client.entity;

/**
 * The signed-in account as stored in account_info_talbe; account_id is the row key.
 */
public class Account {
    /**
     * Token of the current session. Like every field here it is only stored and read back, and
     * null means it was never set.
     */
    private String token;
    private String account;
    private String account_id;
    /**
     * Kept as the plain string that was set; this class neither hashes nor checks it.
     */
    private String password;
    private String nick;
    private String avatar;
    private String chat_group_id;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getChat_group_id() {
        return chat_group_id;
    }

    public void setChat_group_id(String chat_group_id) {
        this.chat_group_id = chat_group_id;
    }
}
