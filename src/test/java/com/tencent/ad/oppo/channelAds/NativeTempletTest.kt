/*
 * Checks the NativeTemplet adapter. A shown ad sits centred over a mask, and hide and destroy
 * remove both. A timed watch closes an ad whose view stops being visible. A show before load only
 * loads, the Banner arguments put the ad at the top, and a blank id fails without showing
 * anything.
 */
package com.tencent.ad.oppo.channelAds

import android.view.View
import android.widget.RelativeLayout
import com.heytap.msp.mobad.api.ad.NativeTempletAd
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeTempletTest {
    private val listener = RecordingListener()
    private val ad = NativeTemplet(newActivity(), listener)

    private fun load() {
        ad.CreateChannelAds("native-1")
        ad.LoadChannelAds()
        idle()
    }

    private fun shownAdView(): View {
        load()
        ad.ShowChannelAds()
        idle()
        // The mask's first child is the SDK's view.
        return ad.GetAdView()!!.getChildAt(0)
    }

    /** Lets the blank-view watch (500 ms, then every 300 ms) run its checks, up to 3 s or a close. */
    private fun watch(millis: Int = 3000) {
        // Polls in 100 ms steps, running due main-thread work each time, and stops early once a
        // close is recorded.
        repeat(millis / 100) {
            Thread.sleep(100)
            idle()
            if (listener.count("closed") > 0) return
        }
    }

    @Test
    fun loadShowHideCentredOverMask() {
        val adView = shownAdView()
        val mask = ad.GetAdView()!!
        assertTrue(mask.isShown)
        assertTrue(adView.isShown)
        val rules = (adView.layoutParams as RelativeLayout.LayoutParams).rules
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT])
        assertEquals(listOf("loaded", "opening"), listener.names())
        // The loaded flag is cleared once the ad has displayed.
        assertFalse(ad.IsLoaded())

        ad.HideChannelAds()
        // The second hide must add no close event.
        ad.HideChannelAds()
        assertNull(mask.parent)
        assertNull(adView.parent)
        // A hide drops both the mask and the SDK ad.
        assertNull(ad.GetAdView())
        assertNull(ad.getAdWrapper())
        assertEquals(listOf("loaded", "opening", "closed"), listener.names())
    }

    @Test
    fun sdkCloseAndDestroyTakeItDown() {
        shownAdView()
        val sdk = ad.getAdWrapper() as NativeTempletAd
        // Plays the SDK's own close. The mask goes at once, with one close reported.
        sdkListener<INativeTempletAdListener>(sdk).onAdClose(null)
        assertNull(ad.GetAdView())
        assertEquals(1, listener.count("closed"))

        // The adapter loads and shows again after a close, and the destroy then reports the second
        // close.
        shownAdView()
        ad.DestroyChannelAds()
        assertNull(ad.GetAdView())
        assertEquals(2, listener.count("closed"))
    }

    @Test
    fun blankViewWatchHidesAdWhoseViewNeverShows() {
        val adView = shownAdView()
        // While the view stays visible, 1200 ms of checks close nothing.
        watch(1200)
        assertEquals(0, listener.count("closed"))

        // Once the view is invisible, the watch hides the ad within the 3 s of polling.
        adView.visibility = View.INVISIBLE
        watch()
        assertEquals(1, listener.count("closed"))
        assertNull(ad.GetAdView())
    }

    @Test
    fun asBanner() {
        ad.CreateChannelAds("native-1")
        // The array is passed without the spread operator, so the adapter receives a single
        // argument: the array itself. The first call only loads.
        ad.ShowChannelAds(arrayOf("Banner", true, 150))
        idle()
        assertEquals(listOf("loaded"), listener.names())

        ad.ShowChannelAds(arrayOf("Banner", true, 150))
        idle()
        val layout = ad.GetAdView()!!.getChildAt(0)
        val params = layout.layoutParams as RelativeLayout.LayoutParams
        assertEquals(150, params.height)
        assertEquals(150, layout.height)
        assertEquals(0, layout.top)
        // true puts the layout at the top edge, centred across it.
        assertEquals(RelativeLayout.TRUE, params.rules[RelativeLayout.ALIGN_PARENT_TOP])
        assertEquals(RelativeLayout.TRUE, params.rules[RelativeLayout.CENTER_HORIZONTAL])
        assertTrue((layout as RelativeLayout).getChildAt(0).isShown)
        assertEquals(listOf("loaded", "opening"), listener.names())
    }

    @Test
    fun failures() {
        ad.CreateChannelAds("")
        ad.LoadChannelAds()
        idle()
        assertEquals(1, listener.count("failed"))
        // The failure message carries the SDK's no-ad error text.
        assertTrue(listener.events[0].contains("-> onNoAD, error code: "))
        ad.ShowChannelAds()
        idle()
        // After a failed load the show attaches nothing and sends no event.
        assertNull(ad.GetAdView()!!.parent)
        assertEquals(1, listener.events.size)
    }
}
