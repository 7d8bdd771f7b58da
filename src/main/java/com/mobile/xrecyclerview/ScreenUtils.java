/*
 * Converts dp to the nearest whole pixel count using the screen density, so 10 dp at density 1.5
 * gives 15 px.
 */
package com.mobile.xrecyclerview;

import android.content.Context;

public class ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
