/*
 * Maps a count to one of four hex color strings by range, with the week bands twice as wide as the
 * time bands.
 */
package com.velnetra.app.ui.utils;

public class ColorUtil {

	public static String getTimeColor(int num) {
		String color;
		if (num > 0 && num <= 5) {
			color = "#E0FFFF";
		} else if (num > 5 && num <= 10) {
			color = "#DAA520";
		} else if (num > 10 && num <= 15) {
			color = "#E066FF";
		} else {
			// Zero, negatives and values above the top band all land here; for example,
			// getTimeColor(0) and getTimeColor(16) both return this color.
			color = "#DC143C";
		}
		return color;
	}

	public static String getWeekColor(int num) {
		String color;
		if (num > 0 && num <= 10) {
			color = "#E0FFFF";
		} else if (num > 10 && num <= 20) {
			color = "#DAA520";
		} else if (num > 20 && num <= 30) {
			color = "#E066FF";
		} else {
			color = "#DC143C";
		}
		return color;
	}

}
