/*
 * Drives each adapter through one load, show and hide on a Robolectric activity, printing the
 * listener's callbacks and the text views that end up visible. The SDK's answers and the adapters'
 * UI-thread posts wait on the main looper, so idle() runs after each step before anything is
 * checked.
 */
package com.tencent.ad.oppo.channelAds

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.ad.interfaces.MChannelAdsListener
import com.tencent.ad.oppo.channelAds.common.ChannelAdsBase
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The README's example: the game's part, with Robolectric as the Android host. It creates each
 * ad form, loads it, shows it once loaded, prints what is on screen, then hides it.
 * Run: mvn -q test -Dtest=AdsExample
 */
@RunWith(RobolectricTestRunner::class)
class AdsExample {
    /**
     * One activity is shared by every run in run(), so the ads pile their layers onto the same
     * content.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Runs everything queued on the main looper, which includes the posted UI-thread work and the
     * SDK's callbacks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun printingListener(name: String) = object : MChannelAdsListener {
        override fun onAdLoaded(msg: String) = println("  $name onAdLoaded($msg)")
        override fun onAdFailedToLoad(msg: String) = println("  $name onAdFailedToLoad($msg)")
        override fun onAdOpening(msg: String) = println("  $name onAdOpening($msg)")
        override fun onAdStarted(msg: String) = println("  $name onAdStarted($msg)")
        override fun onAdClick(msg: String) = println("  $name onAdClick($msg)")
        override fun onAdClosed(msg: String) = println("  $name onAdClosed($msg)")
    }

    /** Prints each ad view that shows, in the activity or in a dialog over it. */
    private fun printScreen(view: View) {
        if (view is TextView && view.isShown) {
            val at = IntArray(2).also { view.getLocationOnScreen(it) }
            println("  on screen: \"${view.text}\" ${view.width}x${view.height} at ${at[0]},${at[1]}")
        }
        // The search walks depth first, so ad views are found however deep the adapter nested
        // them.
        if (view is ViewGroup) (0 until view.childCount).forEach { printScreen(view.getChildAt(it)) }
    }

    private fun play(name: String, create: (MChannelAdsListener) -> ChannelAdsBase) {
        println("$name:")
        val ad = create(printingListener(name))
        ad.LoadChannelAds()
        idle()
        // An ad that failed to load is never shown, but it is still hidden below. That runs hide
        // on an ad that was never shown.
        if (ad.IsLoaded()) {
            ad.ShowChannelAds()
            idle()
            printScreen(activity.findViewById<View>(android.R.id.content)!!)
            // Dialog ads live in a window of their own, outside android.R.id.content, so the
            // latest showing dialog is walked as well.
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { printScreen(it.window!!.decorView) }
        }
        ad.HideChannelAds()
        // Lets any removal that hide posted to the UI thread finish before the next ad starts.
        idle()
    }

    @Test
    fun run() {
        // The one-argument CreateChannelAds sets only the unit id.
        play("Banner") { Banner(activity, it).apply { CreateChannelAds("banner-unit") } }
        play("InterstitialAd") { InterstitialAd(activity, it).apply { CreateChannelAds("interstitial-unit") } }
        play("NativeTemplet") { NativeTemplet(activity, it).apply { CreateChannelAds("templet-unit") } }
        play("NativeExpressAD small") { NativeExpressAD(activity, it).apply { CreateChannelAds("express-unit") } }
        // Type 2 opens in a dialog; a null size leaves the sizing to the adapter.
        play("NativeExpressAD interstitial") { NativeExpressAD(activity, it).apply { CreateChannelAds("express-unit", 2, null) } }
        // Type 4 floats over the content.
        play("NativeExpressAD floating") { NativeExpressAD(activity, it).apply { CreateChannelAds("express-unit", 4, null) } }
    }
}
