/*
 * Immutable pair of a drawable resource id and the text code that stands for that image in
 * messages.
 */
package com.zenravik.custom.editview;

/**
 * 一个表情: 图片资源和文字代码，如 "[e0]"; 删除键的代码为空
 */
public class EmojiBean {
    private int id;
    private String character;

    public EmojiBean(int id, String character) {
        this.id = id;
        this.character = character;
    }

    public int getId() {
        return id;
    }

    public String getCharacter() {
        return character;
    }
}
