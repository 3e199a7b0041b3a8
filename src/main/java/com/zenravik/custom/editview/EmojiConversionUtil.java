/*
 * Builds the emoji keyboard pages once from FACES and turns face codes in text into inline images.
 * initEmojis fills emojiPages on its first call and posts the pages to the listener. addFace wraps
 * a single code in an image span for inserting, and getExpressionString replaces every valid code
 * in a whole string. Both span paths size the drawable through faceSpan, using the emoji_size
 * dimension.
 */
package com.zenravik.custom.editview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.zenravik.custom.component.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情与文字代码的转换: tt_eN 的代码为 "[eN]"。每页 20 个表情加一个删除键(7 列 3 行)。
 */
public class EmojiConversionUtil {

    /**
     * A face's position in this array is its index: FACES[i] gets the code "[e" + i + "]".
     * Reordering the array changes which image an existing code shows.
     */
    private static final int[] FACES = {
            R.drawable.tt_e0, R.drawable.tt_e1, R.drawable.tt_e2, R.drawable.tt_e3, R.drawable.tt_e4,
            R.drawable.tt_e5, R.drawable.tt_e6, R.drawable.tt_e7, R.drawable.tt_e8, R.drawable.tt_e9,
            R.drawable.tt_e10, R.drawable.tt_e11, R.drawable.tt_e12, R.drawable.tt_e13,
            R.drawable.tt_e14, R.drawable.tt_e15, R.drawable.tt_e16, R.drawable.tt_e17,
            R.drawable.tt_e18, R.drawable.tt_e19, R.drawable.tt_e20, R.drawable.tt_e21,
            R.drawable.tt_e22, R.drawable.tt_e23, R.drawable.tt_e24, R.drawable.tt_e25,
            R.drawable.tt_e26, R.drawable.tt_e27, R.drawable.tt_e28, R.drawable.tt_e29,
            R.drawable.tt_e30, R.drawable.tt_e31, R.drawable.tt_e32, R.drawable.tt_e33,
            R.drawable.tt_e34, R.drawable.tt_e35, R.drawable.tt_e36, R.drawable.tt_e37,
            R.drawable.tt_e38, R.drawable.tt_e39, R.drawable.tt_e40, R.drawable.tt_e41,
            R.drawable.tt_e42, R.drawable.tt_e43, R.drawable.tt_e44, R.drawable.tt_e45 };

    /**
     * With 46 faces and 20 per page, initEmojis builds three pages holding 20, 20 and 6 faces,
     * each followed by the delete key.
     */
    private static final int PAGE_SIZE = 20;

    /** The code of a face, as initEmojis names them: "[e" + index + "]". */
    private static final Pattern FACE_CODE = Pattern.compile("\\[e(\\d{1,2})\\]");

    private static EmojiConversionUtil instance;

    private List<List<EmojiBean>> emojiPages;

    public interface EmojiInitListener {
        void onInitFinish(List<List<EmojiBean>> pages);

        void onInitFailure(String msg);
    }

    /**
     * Created on the first call without any locking; later calls return the same instance along
     * with its cached pages.
     */
    public static EmojiConversionUtil getInstace() {
        if (instance == null) {
            instance = new EmojiConversionUtil();
        }
        return instance;
    }

    /**
     * 结果总在主线程回调，且在调用者(EditView 构造)返回之后
     */
    public void initEmojis(Context context, final EmojiInitListener listener) {
        // Pages are built only on the first call. Later calls reuse them and do not use context.
        if (emojiPages == null) {
            List<List<EmojiBean>> pages = new ArrayList<List<EmojiBean>>();
            for (int start = 0; start < FACES.length; start += PAGE_SIZE) {
                List<EmojiBean> page = new ArrayList<EmojiBean>();
                // Math.min stops the last page at the end of FACES, so it may hold fewer than
                // PAGE_SIZE faces.
                for (int i = start; i < Math.min(start + PAGE_SIZE, FACES.length); i++) {
                    page.add(new EmojiBean(FACES[i], "[e" + i + "]"));
                }
                // The delete key is appended after the faces on every page, partial pages
                // included, so it is always the last cell.
                page.add(new EmojiBean(R.drawable.edit_selector_face_del, ""));
                pages.add(page);
            }
            emojiPages = pages;
        }
        // The callback is posted even when the pages are already built. It therefore runs on the
        // main thread in a later loop turn, after the caller has returned, whichever thread
        // called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitFinish(emojiPages);
            }
        });
    }

    /**
     * 显示为表情图片的文字代码
     */
    public SpannableString addFace(Context context, int resId, String character) {
        SpannableString spannable = new SpannableString(character);
        // The span covers the whole code, so the code is drawn as one image while the string still
        // holds its characters.
        spannable.setSpan(faceSpan(context, resId), 0, character.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 文字中的表情代码 "[eN]" 显示为表情图片，其余文字不变
     */
    public SpannableString getExpressionString(Context context, String text) {
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = FACE_CODE.matcher(text);
        while (matcher.find()) {
            // group(1) is always one or two digits, so parseInt cannot fail; "[e7]" gives 7.
            int index = Integer.parseInt(matcher.group(1));
            // Codes past the end of the table, such as "[e60]", stay as plain text.
            if (index < FACES.length) {
                // Each match gets its own span over its exact bounds, so "hi[e1][e2]" shows the
                // text followed by two images.
                spannable.setSpan(faceSpan(context, FACES[index]), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    private ImageSpan faceSpan(Context context, int resId) {
        // The size is the emoji_size dimension in pixels. The drawable's bounds are set to that
        // square, so every face is drawn at the same size whatever its source image.
        int size = context.getResources().getDimensionPixelSize(R.dimen.emoji_size);
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable);
    }
}
