/*
 * Target type for parsing the stored push JSON. TipMsgListActivity turns each jsoncontent into one
 * of these and shows its title and content.
 */
package com.melvivik.client.entity;

/**
 * The push payload: type "6"/"7" a new student request, "9"/"10" open Home, others are tips.
 */
public class PushMessage {
    private String id;
    /**
     * The type stays a string code, so callers compare it with equals against values such as "6".
     */
    private String type;
    private String title;
    private String content;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Lists all four fields, for logging.
     */
    @Override
    public String toString() {
        return "PushMessage [id=" + id + ", type=" + type + ", title=" + title + ", content=" + content + "]";
    }
}
