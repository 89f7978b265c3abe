/*
 * Writes debug and error lines to the Android log, either under the fixed tag ChannelAds or under
 * a LogTag's name with the caller's class name in front.
 */
package com.tencent.utils

import android.util.Log

object LogUtil {
    private const val TAG = "ChannelAds"

    fun Log(msg: String) {
        Log.d(TAG, msg)
    }

    fun LogError(msg: String) {
        Log.e(TAG, msg)
    }

    fun Log(caller: Any, tag: LogTag, msg: String) {
        Log.d(tag.name, caller.javaClass.simpleName + ": " + msg)
    }

    fun LogError(caller: Any, tag: LogTag, msg: String) {
        Log.e(tag.name, caller.javaClass.simpleName + ": " + msg)
    }
}
