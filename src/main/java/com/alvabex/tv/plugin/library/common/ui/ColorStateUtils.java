/*
 * Builds ColorStateLists for view tinting; rows are matched top to bottom and the first match
 * wins, so each list ends with a catch-all row holding the normal color.
 */
package com.alvabex.tv.plugin.library.common.ui;

import android.content.res.ColorStateList;

public class ColorStateUtils {

	public static ColorStateList createThreeStateColorList(int normalColor, int activeColor, int focusColor) {
		// A view that is both activated and focused gets activeColor because that row is checked
		// first.
		int[][] States = new int[][]{new int[]{android.R.attr.state_activated}, new int[]{android.R.attr.state_focused}, new int[]{0}};
		int[] colors = new int[]{activeColor, focusColor, normalColor};
		return new ColorStateList(States, colors);
	}


	public static ColorStateList createTwoStateColorList(int normalColor, int focusColor) {
		int[][] States = new int[][]{new int[]{android.R.attr.state_focused}, new int[]{0}};
		int[] colors = new int[]{focusColor, normalColor};
		return new ColorStateList(States, colors);
	}
}
