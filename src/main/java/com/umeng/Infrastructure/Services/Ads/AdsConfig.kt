package com.umeng.Infrastructure.Services.Ads

import android.view.ViewGroup

object AdsConfig {
    /** A fresh AdSize each call, as callers change it; null for a name with no config. */
    fun GetAdSizeConfig(name: String): AdSize? = when (name) {
        "Banner" -> AdSize(ViewGroup.LayoutParams.MATCH_PARENT, 150)
        "FloatingNative" -> AdSize(320, 180).apply {
            x = 10
            y = 20
        }
        else -> null
    }
}
