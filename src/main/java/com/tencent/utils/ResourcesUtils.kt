package com.tencent.utils

import android.content.Context

object ResourcesUtils {
    /** Set by ChannelAdsBase from the activity that the ads are created with. */
    var context: Context? = null

    fun GetResourcesID(name: String, type: String): Int {
        val ctx = context!!
        return ctx.resources.getIdentifier(name, type, ctx.packageName)
    }
}
