/*
 * Splits a digit string into space-separated groups of four for display.
 */
package com.melvivik.client.util;

import com.common.util.Logger;

public class CardNumberUtils {
	private static final String TAG = "CardNumberUtils";

	/**
	 * 输入四位数要加空格隔开，如1234567890123 为 1234 5678 9012 3
	 */
	public static String spitNumber(String numbers) {
		Logger.i(TAG, "spitNumber:" + numbers);
		StringBuilder sb = new StringBuilder();
		// Example: 13 digits give 3 full groups with 1 left over, so a fourth group of one digit
		// is added, giving "1234 5678 9012 3 ".
		int parts = numbers.length() / 4;
		int less = numbers.length() % 4;
		Logger.i(TAG, "spitNumber parts:" + parts);
		Logger.i(TAG, "spitNumber less:" + less);
		if (less != 0) {
			parts = parts + 1;
		}
		for (int i = 0; i < parts; i++) {
			int startIndex = i * 4;
			int endIndex = startIndex + 4;
			if (i == parts - 1 && less != 0) {
				endIndex = startIndex + less;
			}
			Logger.i(TAG, "spitNumber startIndex:" + startIndex + "--endIndex:"
					+ endIndex);
			// Every group, including the last, is followed by a space, and an empty input returns
			// an empty string.
			sb.append(numbers.substring(startIndex, endIndex)).append(' ');
		}
		return sb.toString();
	}
}
