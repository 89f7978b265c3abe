/*
 * Gives an activity's display width and height in pixels, read from its resources' display
 * metrics.
 */
package com.tencent.utils

import android.app.Activity

object Tools {
    fun getScreenWidthNew(activity: Activity): Int = activity.resources.displayMetrics.widthPixels

    fun getScreenHeightNew(activity: Activity): Int = activity.resources.displayMetrics.heightPixels
}
