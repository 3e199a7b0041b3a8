/*
 * Displays text by drawing its own wrapped lines instead of the standard text layout. During
 * onMeasure, when a layout exists, getMaxLineHeight cleans the text, wraps it character by
 * character to the screen width minus twice a dimension resource, and stores the lines, the paint
 * and the extra spacing in fields. onMeasure turns these into the view's height, and onDraw paints
 * the stored lines. Drawing therefore needs a measure pass to have filled texts and mPaint first.
 */
package com.common.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.widget.TextView;

import com.common.client.lib.R;
import com.common.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class HTextView extends TextView {
	private static final String TAG = "TextViewHeightPlus";
	/**
	 * Set in onSizeChanged to (framework line count - 1) * text size, not from texts; 3 lines at
	 * text size 40 give 80.
	 */
	private int actualHeight = 0;
	private Paint mPaint;
	private List<String> texts;
	float lineSpacingExtra = 0;

	public HTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public HTextView(Context context) {
		super(context);
	}

	public int getActualHeight() {
		return actualHeight;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		actualHeight = 0;
		actualHeight = (int) ((getLineCount() - 1) * getTextSize());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The super call runs first so getLayout and getMeasuredWidth are ready; the width is kept
		// and only the height is replaced.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Layout layout = getLayout();
		if (layout != null) {
			int height = (int) FloatMath.ceil(getMaxLineHeight())
					+ getCompoundPaddingTop() + getCompoundPaddingBottom();
			int width = getMeasuredWidth();
			setMeasuredDimension(width, height);
		}
	}

	/**
	 * Returns (lines + 1) * line height + (lines - 1) * extra spacing; 3 lines of height 20 with
	 * spacing 4 give 60 + 20 + 8 = 88. It also sets the paint colour and fills texts and
	 * lineSpacingExtra for onDraw.
	 */
	@SuppressLint("NewApi")
	private float getMaxLineHeight() {
		Logger.i("getMaxLineHeight", "" + getLineCount());
		mPaint = getPaint();
		mPaint.setColor(getResources().getColor(R.color.assist_color));
		String text = getProccessText();
		// The context must be an Activity or this cast throws; lines are sized to the full screen
		// width, not this view's width.
		float screenW = ((Activity) getContext()).getWindowManager()
				.getDefaultDisplay().getWidth();
		Context mContext = getContext();
		float paddingWidth = mContext.getResources().getDimension(
				R.dimen.rl_size_48px);
		float lineWidth = screenW - paddingWidth - paddingWidth;
		texts = autoSplit(text, getPaint(), lineWidth);
		int line = texts.size();
		lineSpacingExtra = getLineSpacingExtra();
		float totalSpacingExtraHeight = (line - 1) * getLineSpacingExtra();
		float lineHeight = getPaint().getFontMetrics().descent
				- getPaint().getFontMetrics().ascent;
		float totalTextHeight = line * lineHeight;
		return totalTextHeight + 1 * lineHeight + totalSpacingExtraHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint.FontMetrics fm = getPaint().getFontMetrics();
		float baseline = fm.descent - fm.ascent;
		float x = 0;
		float y = baseline;
		Log.i(TAG, "texts[" + texts);
		for (String text : texts) {
			Log.i(TAG, "canvas[" + canvas + ":text[" + text + ":mPaint["
					+ mPaint);
			if (TextUtils.isEmpty(text)) {
				text = "";
			}
			canvas.drawText(text, x, y, mPaint);
			y += baseline + lineSpacingExtra;
		}
	}

	/**
	 * Long parts are broken by innerLineSplit at any character, not at spaces. For "ab\n\ncd" the
	 * split gives "ab", "" and "cd", leaving two lines. Empty content measures 0 and yields one
	 * empty line.
	 */
	private List<String> autoSplit(String content, Paint p, float width) {
		Log.i(TAG,
				"autoSplit =======================================================:");
		float textWidth = p.measureText(content);
		List<String> lineList = new ArrayList<String>();
		// Text that fits whole on one line stays one entry. Otherwise the text is split at newlines
		// and empty lines are dropped.
		if (textWidth <= width && content.indexOf('\n') < 0) {
			lineList.add(content);
		} else {
			String[] bigTextArr = content.split("\n");
			for (String bigLineText : bigTextArr) {
				if (bigLineText == null || TextUtils.isEmpty(bigLineText)) {
					continue;
				}
				String[] innerLineSplit = innerLineSplit(bigLineText, p, width);
				for(String innerLineStr : innerLineSplit){
					Log.i(TAG,"innerLineStr:"+innerLineStr);
					lineList.add(innerLineStr);
				}
			}
		}
		return lineList;
	}

	private List<String> autoSplit2(String content, Paint p, float width) {
		Log.i(TAG,
				"autoSplit =======================================================:");
		float textWidth = p.measureText(content);
		List<String> lineList = new ArrayList<String>();
		if (textWidth <= width) {
			lineList.add(content);
		} else {
			String[] bigTextArr = content.split("\n");
			for (String bigText : bigTextArr) {
				if (bigText == null ) {
					continue;
				}
				String[] lineStrArr = bigText.split(" ");
				for (String lineStr : lineStrArr) {
					if (TextUtils.isEmpty(lineStr)) {
						continue;
					}
					String[] innerLineSplit = innerLineSplit(lineStr, p, width);
					for(String innerLineStr : innerLineSplit){
						Log.i(TAG,"innerLineStr:"+innerLineStr);
						lineList.add(innerLineStr);
					}
				}
			}
		}
		return lineList;
	}

	/**
	 * With each character 10 wide and width 25, "abcd" first exceeds width at end 3, so "ab" is
	 * cut and start moves to 2. At end 4 the rest, "cd", is flushed as the last line, giving two
	 * entries.
	 */
	private String[] innerLineSplit(String content, Paint p, float width) {
		Log.i(TAG,
				"autoSplit =======================================================:");
		int length = content.length();
		float textWidth = p.measureText(content);
		String[] lineTexts;
		if (textWidth <= width) {
			lineTexts = new String[]{content};
		} else {
			// Each line holds at least one character, so there are at most length lines. A slot is
			// filled with the run before the character that passes width, and the remainder goes in
			// the last slot; the array is then cut to the slots filled.
			int line = length;
			lineTexts = (String[]) new String[line];
			int start = 0, end = 1, i = 0;
			for (; start < length; ++end) {
				float measureText = p.measureText(content, start, end);
				// The end - 1 > start check keeps at least one character per line: a character
				// wider than width alone is not cut at end = start + 1 but becomes its own line on
				// the next step.
				if (measureText > width && end - 1 > start) {
					lineTexts[i] = (String) content.subSequence(start, end - 1);
					start = end - 1;
					i++;
					Log.i(TAG, "autoSplit :" + i + "---" + lineTexts[i]);
				}

				if (end == length) {
					lineTexts[i] = (String) content.subSequence(start, end);
					break;
				}
			}
			lineTexts = Arrays.copyOf(lineTexts, i + 1);
		}
		return lineTexts;
	}

	/**
	 * ToDBC runs before stringFilter, so full-width ！ and ： are already ASCII when the filter
	 * looks for them. Only the 【】 replacements and the 『』 removal still change anything.
	 */
	private String getProccessText() {
		String text = getText().toString();
		text = ToDBC(text);
		text = stringFilter(text);
		return text;
	}

	/**
	 * Maps the ideographic space (12288) to an ASCII space, and shifts each full-width form from
	 * 65281 to 65374 down by 65248 to ASCII 33 to 126. For example full-width 'Ａ' (65313) becomes
	 * 'A' (65).
	 */
	public String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * None of these characters are regex metacharacters, so replaceAll matches them literally. The
	 * final trim also strips leading and trailing whitespace.
	 */
	public static String stringFilter(String str) {
		String s = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!").replaceAll("：", ":");// 替换中文标号
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		return p.matcher(s).replaceAll("").trim();
	}

}
