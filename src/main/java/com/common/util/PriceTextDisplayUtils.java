/*
 * Shows a price string in a TextView and scales down the first "人" or "天" so the unit looks
 * smaller than the amount. Any other string is shown unchanged.
 */
package com.common.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

public class PriceTextDisplayUtils {

	private static final String TAG = "PriceTextDisplayUtils";

	public static void handlerPriceText(TextView tv_price, String price) {
		Logger.i(TAG, "handlerPriceText:" + price);
        // Uses a default scale of 0.6 of the normal text size.
        handlerPriceText(tv_price, price, 0.6f);
    }

    public static void handlerPriceText(TextView tv_price, String price, float size) {
		Logger.i(TAG, "handlerPriceText size:" + size);
        // A null or empty price leaves the TextView's current text in place.
        if (!TextUtils.isEmpty(price)) {
			SpannableString msp = new SpannableString(price);
			// "人" is checked first, so in "100/人/天" only "人" is shrunk.
			if (price.contains("人")) {
				int startIndex = price.indexOf("人");
				int length = "人".length();
				// The span covers exactly the one character, from startIndex to startIndex + 1.
				msp.setSpan(new RelativeSizeSpan(size), startIndex, startIndex
						+ length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				tv_price.setText(msp);
			} else if (price.contains("天")) {
				int startIndex = price.indexOf("天");
				int length = "天".length();
				msp.setSpan(new RelativeSizeSpan(size), startIndex, startIndex
						+ length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				tv_price.setText(msp);
			} else {
				tv_price.setText(price);
			}
		}
	}

}
