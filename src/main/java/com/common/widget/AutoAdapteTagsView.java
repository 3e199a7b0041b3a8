/*
 * Lays out text tags as rows of inflated TextViews added to this LinearLayout and tracks which are
 * selected. setTags stores the texts and calls fillTagViews. That method works out the usable row
 * width and reads padding and text size from one inflated template. It then either wraps tags
 * greedily by measured text width or puts a fixed number of weighted tags in each row. Each tag
 * gets a TagBean, stored in tagBeans by its text, that links text, position and view; clicks,
 * setSelectIndex and the getters all work through that map. Mode, spacing, padding and width
 * setters only store values, so they must come before setTags or reset to shape the built rows.
 */
package com.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 自适应宽度的标签控件
 *
 */

@SuppressLint("NewApi")
public class AutoAdapteTagsView extends LinearLayout {

    private static final String TAG = "AutoAdapterTagsView";
    /**
     * Texts of the last build; the list overload keeps the caller's list object, while the array
     * overload builds a filtered copy.
     */
    private List<String> tagList;
    /**
     * Layout resource inflated once per tag and once as a template; its root must be a TextView,
     * since every inflation is cast to one.
     */
    private int tagResId;
    /**
     * MODE_LINE_WEIGHT takes the weighted path and every other value takes the wrapping path; it
     * is read only when fillTagViews runs.
     */
    private int itemLayoutMode = MODE_AUTO_LINE_BREAK;

    /**
     * Cleared and refilled on each build and keyed by text, so a repeated text replaces the
     * earlier bean: only the last view with that text is reached by single-select clearing,
     * setSelectIndex and getSelectTags.
     */
    private Map<String, TagBean> tagBeans = new HashMap<String, TagBean>();
    /**
     * When false a click clears every tag in tagBeans before selecting the clicked one; when true
     * a click toggles only the clicked tag.
     */
    private boolean isMutilSelect = true;

    //标签外部文字颜色值
    private int textNorColor = 0xff505568;
    private int textSelectedColor = 0xff505568;
    //标签外部item背景资源
    private int bgNorRes = -1;
    private int bgSelectedRes = -1;

    /**
     * Greedy wrapping: tags keep their measured width and move to a new row when the current row
     * has no room left.
     */
    public static final int MODE_AUTO_LINE_BREAK = 1;

    /**
     * A fixed lineCount tags per row, each row full width and its tags sharing that width by equal
     * weight.
     */
    public static final int MODE_LINE_WEIGHT = 2;

    /**
     * Greedy wrapping in which the tags of a row share its width by weight, with more width
     * reserved per tag while filling.
     */
    public static final int MODE_AUTO_LINE_BREAK_ALIGN = 3;

    /**
     * Greedy wrapping plus horizontal-centre gravity set on this view.
     */
    public static final int MODE_AUTO_LINE_BREAK_HORIZONTAL_CENTER = 4;

    /**
     * Width one row may use, recomputed by every fillTagViews call.
     */
    private int containerInnerWidth;

    private Context context;
    LayoutInflater inflater;

    /**
     * Display width, the last fallback for the row width.
     */
    int screenWitdh;

    private int currentSelectIndex;
    /**
     * Last clicked or index-selected bean; the getters return it only while it is still selected.
     */
    private TagBean currentBean;

    /**
     * -1 means take the value from the template view on the next build; once filled the value
     * stays for later builds.
     */
    int tagPaddingLeftRight = -1;
    int tagPaddingTopBottom = -1;

    /**
     * Subtracted on both sides of the screen width, used only in the last width fallback when this
     * view has no right padding.
     */
    int outPadding = -1;

    /**
     * Row width used when the view has not been measured yet, as when setTags runs before the
     * first layout.
     */
    int layoutInnerWidth = 0;
    /**
     * Tags per row in MODE_LINE_WEIGHT and the divisor for its row count, so it must be above
     * zero.
     */
    private int lineCount = 5;

    public AutoAdapteTagsView(Context context) {
        this(context, null);
    }

    public AutoAdapteTagsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoAdapteTagsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec allows a huge size so the view is measured to its full content height
        // even inside a limiting parent such as a scroll container; the shift by two keeps the
        // size within the bits MeasureSpec leaves beside the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setItemLayoutMode(int mode) {
        itemLayoutMode = mode;
    }

    private void init(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWitdh = wm.getDefaultDisplay().getWidth();
    }

    public void setIsMutilSelect(boolean mutiSelect) {
        isMutilSelect = mutiSelect;
    }

    /**
     * Null or empty entries are dropped first, so tag indexes count only kept texts: for {"a", "",
     * "b"}, "b" gets index 1.
     */
    public void setTags(String tags[], int itemLayoutResId) {
        this.tagResId = itemLayoutResId;
        tagList = new ArrayList<String>();
        for (String tag : tags) {
            if (!TextUtils.isEmpty(tag)) {
                tagList.add(tag);
            }
        }
        fillTagViews();

    }

    /**
     * No filtering here, so an empty string becomes a tag with no text.
     */
    public void setTags(List<String> tags, int itemLayoutResId) {
        tagList = tags;
        this.tagResId = itemLayoutResId;
        fillTagViews();
    }

    /**
     * 设置标签样式
     *
     * @param textNorColor
     * @param textSelectedColor
     * @param bgNorRes          标签正常状态下的背景
     * @param bgSelectedRes     标签选中后的背景
     */
    public void setItemStateStyle(int textNorColor, int textSelectedColor, int bgNorRes, int bgSelectedRes) {
        // Passing -1 keeps the current line spacing and item margin.
        setStyle(-1, -1, textNorColor, textSelectedColor, bgNorRes, bgSelectedRes);
    }

    public void setBgStyle(int bgNorRes, int bgSelectedRes) {
        this.bgNorRes = bgNorRes;
        this.bgSelectedRes = bgSelectedRes;
    }

    /**
     * 设置标签样式
     *
     * @param lineSpace         标签行间距
     * @param itemMargin        每个标签内部item之前的间距
     * @param textNorColor      正常状态下的字体颜色
     * @param textSelectedColor 选中状态下的字体颜色
     * @param bgNorRes          标签正常状态下的背景
     * @param bgSelectedRes     标签选中后的背景
     */
    public void setStyle(int lineSpace, int itemMargin, int textNorColor, int textSelectedColor, int bgNorRes,
                         int bgSelectedRes) {

        // -1 keeps the current value for spacing, margin and both backgrounds; the two colours are
        // always replaced.
        if (lineSpace != -1) {
            this.lineSpace = lineSpace;
        }
        if (itemMargin != -1) {
            this.itemMargin = itemMargin;
        }
        this.textNorColor = textNorColor;
        this.textSelectedColor = textSelectedColor;
        if (bgNorRes != -1) {
            this.bgNorRes = bgNorRes;
        }

        if (bgSelectedRes != -1) {
            this.bgSelectedRes = bgSelectedRes;
        }
    }


    /**
     * Also widens every measured tag by twice this value while wrapping; top and bottom padding
     * still come from the template.
     */
    public void setTagPadding(int paddingLeftRight) {
        tagPaddingLeftRight = paddingLeftRight;
    }


    public void setOutLayoutPadding(int padding) {
        outPadding = padding;
    }


    public void setLayoutInnerWidth(int width) {
        layoutInnerWidth = width;
    }


    /**
     * 标签行间距
     */
    private int lineSpace = 20;

    /**
     * 每个标签内部item之前的间距
     */
    private int itemMargin = 10;

    /**
     * Rebuilds every row from tagList with new beans, so selections from an earlier build are
     * dropped.
     */
    private void fillTagViews() {
        this.removeAllViews();

        // Width order: measured width less padding, then layoutInnerWidth, then the screen width;
        // before the first layout the measured width is 0, which leads to the fallbacks.
        containerInnerWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
        Log.i(TAG, "fillTagViews getMeasuredWidth() :" + getMeasuredWidth());
        Log.i(TAG, "fillTagViews screenWitdh:" + screenWitdh);
        Log.i(TAG, "fillTagViews getPaddingRight:" + getPaddingRight());
        Log.i(TAG, "fillTagViews getPaddingLeft:" + getPaddingLeft());
        Log.i(TAG, "fillTagViews containerInnerWidth:" + containerInnerWidth);
        if (containerInnerWidth == 0) {
            containerInnerWidth = layoutInnerWidth;
        }

        // Throwaway instance of the item layout, used only to read its default padding and text
        // size and never added.
        TextView textView = (TextView) inflater.inflate(tagResId, null);
        if (tagPaddingLeftRight == -1) {
            // getCompoundPaddingLeft counts any left drawable as well as the padding, so that
            // space enters each tag's measured width.
            tagPaddingLeftRight = textView.getCompoundPaddingLeft();
        }
        if (tagPaddingTopBottom == -1) {
            tagPaddingTopBottom = textView.getPaddingBottom();
        }
        if (containerInnerWidth == 0) {
            containerInnerWidth = screenWitdh;

            if (getPaddingRight() == 0) {
                containerInnerWidth = screenWitdh - outPadding * 2;
            }
        }

        // Measuring with the template's text size gives the width a real tag will have for the
        // same text.
        Paint paint = new Paint();
        paint.setColor(textNorColor);
        paint.setTextSize(textView.getTextSize());

        if (itemLayoutMode == MODE_LINE_WEIGHT) {
            proccessWeightMode(paint);
        } else {
            if (itemLayoutMode == MODE_AUTO_LINE_BREAK_HORIZONTAL_CENTER) {
                setGravity(Gravity.CENTER_HORIZONTAL);
            }
            proccessNorMode(paint);
        }

    }

    /**
     * Fills rows left to right and starts a new row when the remaining width is not strictly
     * greater than the next tag. With row width 300, margin 10 and padding 20, two 100-pixel texts
     * are 140 wide each: the first leaves 300-140-10 = 150, the second fits since 150 > 140 and
     * leaves 0, and a third opens a new row at 300.
     */
    private void proccessNorMode(Paint paint) {
        int remainWidth = containerInnerWidth;
        LinearLayout.LayoutParams tagParams;
        // Align mode gives tags zero width and weight 1, so the tags of a row split its width
        // equally.
        if (itemLayoutMode == MODE_AUTO_LINE_BREAK_ALIGN) {
            tagParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        } else {
            tagParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // All tags of a build share this one params object; only the last tag of each row gets
        // fresh params without the right margin.
        tagParams.setMargins(0, 0, itemMargin, 0);

        LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // These shared params give every row, the first included, a top gap of lineSpace.
        linParams.setMargins(0, lineSpace, 0, 0);
        LinearLayout lineLayout = new LinearLayout(context);
        lineLayout.setOrientation(HORIZONTAL);
        lineLayout.setLayoutParams(linParams);
        this.addView(lineLayout);
        tagBeans.clear();
        Log.i(TAG, "tagList.size():" + tagList.size());
        for (int i = 0; i < tagList.size(); i++) {
            TagBean tagbean = new TagBean();
            String text = tagList.get(i);
            tagbean.tagIndex = i;
            tagbean.tagText = text;
            tagBeans.put(text, tagbean);
            float itemWidth = paint.measureText(text) + tagPaddingLeftRight * 2;
            Log.i(TAG, "" + i + "remainWidth[" + remainWidth + " -- itemWidth[" + itemWidth);
            // A tag wider than the whole row still goes on a row of its own; if it is the first
            // tag, the first row stays empty.
            if (remainWidth > itemWidth) {
                addItemView(lineLayout, tagParams, tagbean);
            } else {
                // The full row is closed before switching: its last tag loses its right margin.
                resetTextViewMarginsRight(lineLayout);
                lineLayout = new LinearLayout(context);
                lineLayout.setLayoutParams(linParams);
                lineLayout.setOrientation(HORIZONTAL);
                addItemView(lineLayout, tagParams, tagbean);
                this.addView(lineLayout);
                remainWidth = containerInnerWidth;
            }
            if (itemLayoutMode == MODE_AUTO_LINE_BREAK_ALIGN) {
                // Align mode reserves twice the margin per tag, so its rows hold fewer tags than
                // the plain wrapping mode.
                remainWidth = (int) (remainWidth - itemWidth - itemMargin * 2);
            } else {
                remainWidth = (int) (remainWidth - itemWidth - itemMargin);
            }
        }
        // The final row is closed the same way after the loop.
        resetTextViewMarginsRight(lineLayout);

    }

    public void setLineCount(int count) {
        lineCount = count;
    }

    /**
     * Rows are the tag count rounded up: 12 tags with lineCount 5 give 12/5 = 2 plus 1 for the
     * remainder 2, so 3 rows, the last holding 2. Each tag has zero width and weight 1, so the
     * tags of a short last row stretch across it.
     */
    private void proccessWeightMode(Paint paint) {

        LinearLayout.LayoutParams tagParams2 = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1);
        tagParams2.setMargins(0, 0, itemMargin, 0);
        tagBeans.clear();
        Log.i(TAG, "tagList.size():" + tagList.size());
        int rows = tagList.size() / lineCount;
        int remainder = tagList.size() % lineCount;
        if (remainder > 0) {
            rows += 1;
        }
        int index = 0;
        for (int i = 0; i < rows; i++) {
            LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // Only rows after the first get the lineSpace top gap.
            if (i == 0) {
                linParams.setMargins(0, 0, 0, 0);
            } else {
                linParams.setMargins(0, lineSpace, 0, 0);
            }

            LinearLayout lineLayout = new LinearLayout(context);
            lineLayout.setOrientation(HORIZONTAL);
            lineLayout.setLayoutParams(linParams);
            this.addView(lineLayout);
            for (int j = 0; j < lineCount; j++) {
                // the last row may hold fewer tags than lineCount
                if (index >= tagList.size()) {
                    break;
                }
                TagBean tagbean = new TagBean();
                String text = tagList.get(index);
                tagbean.tagIndex = index;
                tagbean.tagText = text;
                index++;
                tagBeans.put(text, tagbean);
                LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(0,
                        LayoutParams.WRAP_CONTENT, 1);
                // The last column has no right margin, so none trails at the end of a full row.
                if (j == lineCount - 1) {
                    tagParams.setMargins(0, 0, 0, 0);
                } else {
                    tagParams.setMargins(0, 0, itemMargin, 0);
                }
                addItemView(lineLayout, tagParams, tagbean);
            }
        }
    }

    /**
     * Swaps the last child's params for plain wrap-content ones, dropping its right margin and, in
     * align mode, its weight; getChildAt gives null for an empty row, which the check skips.
     */
    private void resetTextViewMarginsRight(ViewGroup viewGroup) {
        TextView tempTextView = (TextView) viewGroup.getChildAt(viewGroup.getChildCount() - 1);
        if (tempTextView != null)
            tempTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
    }

    /**
     * Links view and bean both ways (view tag and bean.tv), so click handlers and setSelectIndex
     * can repaint any tag; a new bean is painted unselected.
     */
    private void addItemView(ViewGroup viewGroup, LinearLayout.LayoutParams params, final TagBean tagbean) {

        final TextView tvItem = (TextView) inflater.inflate(tagResId, null);
        tvItem.setText(tagbean.tagText);
        viewGroup.addView(tvItem, params);
        tvItem.setTag(tagbean);
        tagbean.tv = tvItem;
        tvItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TagBean tBean = (TagBean) tvItem.getTag();
                Log.i(TAG, "isMutilSelect:" + isMutilSelect);
                if (!isMutilSelect) {
                    // Single select: every bean in the map is cleared and repainted before the
                    // clicked one is set.
                    Set<java.util.Map.Entry<String, TagBean>> entrySet = tagBeans.entrySet();
                    for (java.util.Map.Entry<String, TagBean> entry : entrySet) {
                        entry.getValue().isSelected = false;
                        Log.i(TAG, "isMutilSelect set false ");
                        updateTagBgState(entry.getValue().tv, false);
                    }
                    tBean.isSelected = true;

                    currentBean = tBean;
                } else {
                    // Multi select: the clicked tag toggles, and currentBean follows the last
                    // click even when that click deselected it.
                    tBean.isSelected = !tBean.isSelected;
                    currentBean = tBean;

                }
                updateTagBgState(tvItem, tBean.isSelected);
            }
        });
        updateTagBgState(tvItem, tagbean.isSelected);
    }

    /**
     * Null when nothing was chosen or the last chosen tag was since deselected, even if other tags
     * are still selected in multi-select mode.
     */
    public TagBean getCurrentSelectBean() {
        if (currentBean != null && currentBean.isSelected) {
            return currentBean;
        }
        return null;
    }

    /**
     * Selects only the tag at that position in tagList and deselects the rest; a negative index
     * changes nothing and an index with no tag deselects all. It works on the beans of the last
     * build, so it must follow setTags.
     */
    public void setSelectIndex(int selectIndex) {
        if (selectIndex >= 0) {
            currentSelectIndex = selectIndex;
            Set<java.util.Map.Entry<String, TagBean>> entrySet = tagBeans.entrySet();
            for (java.util.Map.Entry<String, TagBean> entry : entrySet) {
                TagBean value = entry.getValue();
                if (value.tagIndex == currentSelectIndex) {
                    value.isSelected = true;
                    currentBean = value;
                } else {
                    value.isSelected = false;
                }

                updateTagBgState(entry.getValue().tv, value.isSelected);

            }
        }
    }

    public String getCurrentSelectTagText() {
        if (currentBean != null && currentBean.isSelected) {
            return currentBean.tagText;
        }
        return null;
    }

    /**
     * Returns every bean of the last build, selected or not, so callers must check isSelected;
     * order follows the HashMap, not tag order.
     */
    public List<TagBean> getSelectTags() {
        Set<java.util.Map.Entry<String, TagBean>> entrySet = tagBeans.entrySet();
        List<TagBean> list = new ArrayList<TagBean>();
        for (java.util.Map.Entry<String, TagBean> entry : entrySet) {
            list.add(entry.getValue());
        }

        return list;
    }

    private void updateTagBgState(TextView tvItem, boolean isSelected) {
        if (isSelected) {
            if (bgSelectedRes != -1)
                tvItem.setBackgroundResource(bgSelectedRes);
            tvItem.setTextColor(textSelectedColor);
        } else {
            tvItem.setTextColor(textNorColor);
            if (bgNorRes != -1)
                tvItem.setBackgroundResource(bgNorRes);
        }
        // Padding is set last because setBackgroundResource can replace the view's padding with
        // the drawable's own padding.
        tvItem.setPadding(tagPaddingLeftRight, tagPaddingTopBottom, tagPaddingLeftRight, tagPaddingTopBottom);
    }

    /**
     * Rebuilds with new beans, so every tag ends up unselected.
     */
    public void reset() {
        currentBean = null;
        fillTagViews();
    }

    /**
     * Links a tag's text, its position in tagList and its view; tagIndex stays -1 until a build
     * sets it.
     */
    public static class TagBean {
        public String tagText;
        public boolean isSelected;
        public int tagIndex = -1;
        private TextView tv;
    }
}
