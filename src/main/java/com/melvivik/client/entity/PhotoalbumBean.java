/*
 * Holds one album post: its id, text content, comment and praise counts, a time and a
 * comma-separated list of image URLs. getImageList turns that list into a new List on each call,
 * while the other accessors store and return strings unchanged, so callers must parse the counts
 * themselves. It is Serializable with a fixed version id.
 */
package com.melvivik.client.entity;

import android.text.TextUtils;

import com.common.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 教练相册对象
 */
public class PhotoalbumBean implements Serializable {


    private static final long serialVersionUID = 1L;
    private static final String TAG = "PhotoalbumBean";
    private String comment_number;
    private String content;
    private String photo_album_id;
    private String praise_number;
    private String teacher_photo_album;
    private String time;

    /**
     * Returns null rather than an empty list when the album string is null or empty, so callers
     * must null-check. Otherwise it splits on commas and keeps the non-empty pieces in order,
     * logging each one. For example "a.jpg,,b.jpg," splits to a.jpg, an empty piece and b.jpg,
     * because String.split drops trailing empties. The empty piece is then skipped, giving [a.jpg,
     * b.jpg]. A string of only commas yields an empty list.
     */
    public List<String> getImageList() {
        List<String> iamgeList = null;
        if (TextUtils.isEmpty(teacher_photo_album)) {
            iamgeList = null;
        } else {
            iamgeList = new ArrayList<String>();
            String[] photos = teacher_photo_album.split(",");
            for (String imgUrl : photos) {
                Logger.i(TAG, "imgUrl:" + imgUrl);
                if (!TextUtils.isEmpty(imgUrl)) {
                    iamgeList.add(imgUrl);
                }
            }
        }
        return iamgeList;
    }

    public void setComment_number(String comment_number) {
        this.comment_number = comment_number;
    }

    public String getComment_number() {
        return comment_number;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setPhoto_album_id(String photo_album_id) {
        this.photo_album_id = photo_album_id;
    }

    public String getPhoto_album_id() {
        return photo_album_id;
    }

    public void setPraise_number(String praise_number) {
        this.praise_number = praise_number;
    }

    public String getPraise_number() {
        return praise_number;
    }

    public void setTeacher_photo_album(String teacher_photo_album) {
        this.teacher_photo_album = teacher_photo_album;
    }

    public String getTeacher_photo_album() {
        return teacher_photo_album;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }
}
