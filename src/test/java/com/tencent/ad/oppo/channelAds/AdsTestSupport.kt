package com.tencent.ad.oppo.channelAds

import android.app.Activity
import android.os.Looper
import com.tencent.ad.interfaces.MChannelAdsListener
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Records each callback as "name:msg", in order. */
class RecordingListener : MChannelAdsListener {
    val events = mutableListOf<String>()
    override fun onAdLoaded(msg: String) { events += "loaded:$msg" }
    override fun onAdFailedToLoad(msg: String) { events += "failed:$msg" }
    override fun onAdOpening(msg: String) { events += "opening:$msg" }
    override fun onAdStarted(msg: String) { events += "started:$msg" }
    override fun onAdClick(msg: String) { events += "click:$msg" }
    override fun onAdClosed(msg: String) { events += "closed:$msg" }

    fun names() = events.map { it.substringBefore(':') }
    fun count(name: String) = names().count { it == name }
}

fun newActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/** Runs what is due on the main thread: the SDK's answers, posts and layout passes. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The listener that an adapter handed to the SDK's ad, to play the SDK's own close. */
fun <T> sdkListener(sdkAd: Any): T {
    val field = sdkAd.javaClass.getDeclaredField("listener")
    field.isAccessible = true
    @Suppress("UNCHECKED_CAST")
    return field.get(sdkAd) as T
}
