package com.tencent.utils

import android.os.Handler
import android.os.Looper

object ThreadUtils {
    /** Runs at once on the main thread; from any other thread, posts to it. */
    fun runOnUIThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            Handler(Looper.getMainLooper()).post(runnable)
        }
    }
}
