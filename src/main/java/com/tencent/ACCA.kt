package com.tencent

import android.content.res.Configuration
import android.content.res.Resources

object ACCA {
    /** "ScreenOrientation": 0 in portrait, 1 in landscape. Any other name gives -1. */
    fun CommonMethod(name: String): Int = when (name) {
        "ScreenOrientation" ->
            if (Resources.getSystem().configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 1 else 0
        else -> -1
    }
}
