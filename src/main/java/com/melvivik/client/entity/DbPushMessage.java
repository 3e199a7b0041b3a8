/*
 * Row holder for the push-message table, read and written through MelvivikDao. TipMsgListActivity
 * parses jsoncontent into a PushMessage and writes status "1" back for each row it shows.
 */
package com.melvivik.client.entity;

/**
 * A push message as stored in the pushmessages table: status "0" unread, "1" read;
 * jsoncontent is the raw push JSON.
 */
public class DbPushMessage {
    private String id;
    private String type;
    private String status;
    private String jsoncontent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJsoncontent() {
        return jsoncontent;
    }

    public void setJsoncontent(String jsoncontent) {
        this.jsoncontent = jsoncontent;
    }

    /**
     * The whole raw JSON goes into the string, so logging an instance prints the full payload.
     */
    @Override
    public String toString() {
        return "DbPushMessage [id=" + id + ", type=" + type + ", status=" + status + ", jsoncontent=" + jsoncontent + "]";
    }
}
