/*
 * Checks the Banner adapter against the SDK's BannerAd. A show after load puts the SDK view in the
 * adapter's container, repeated hides report one close, and a show before load does nothing. The
 * show arguments set the container's edge and height, and a blank id fails.
 */
package com.tencent.ad.oppo.channelAds

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.heytap.msp.mobad.api.ad.BannerAd
import com.heytap.msp.mobad.api.listener.IBannerAdListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BannerTest {
    /**
     * JUnit builds a new instance for each test method, so every test starts with a fresh listener
     * and banner.
     */
    private val listener = RecordingListener()
    private val banner = Banner(newActivity(), listener)

    private fun loaded(): Banner {
        banner.CreateChannelAds("banner-1")
        banner.LoadChannelAds()
        idle()
        return banner
    }

    @Test
    fun loadShowHide() {
        loaded()
        assertEquals(listOf("loaded"), listener.names())
        // The view is taken before the show because the hide releases the wrapper, as checked
        // below.
        val sdkView = (banner.getAdWrapper() as BannerAd).adView
        banner.ShowChannelAds()
        idle()
        assertSame(banner.GetAdView(), sdkView.parent)
        assertTrue(sdkView.isShown)
        assertEquals(listOf("loaded", "opening"), listener.names())
        banner.HideChannelAds()
        // The second hide must not report another close.
        banner.HideChannelAds()
        assertNull(sdkView.parent)
        assertNull(banner.getAdWrapper())
        assertEquals(View.GONE, banner.GetAdView()!!.visibility)
        assertEquals(1, listener.count("closed"))
    }

    @Test
    fun sdkCloseAndClickReachTheListener() {
        loaded()
        val sdk = banner.getAdWrapper() as BannerAd
        banner.ShowChannelAds()
        idle()
        sdk.adView.performClick()
        // Calls the listener the adapter gave the SDK, as the SDK would on a user's close.
        sdkListener<IBannerAdListener>(sdk).onAdClose()
        assertEquals(listOf("loaded", "opening", "click", "closed"), listener.names())
        // The SDK's close removes the view from the container.
        assertNull(sdk.adView.parent)
    }

    @Test
    fun showBeforeLoadOrTwiceDoesNothing() {
        banner.CreateChannelAds("banner-1")
        banner.ShowChannelAds()
        // Neither show form creates the container before a load.
        banner.ShowChannelAds("Banner", true, 150)
        idle()
        assertNull(banner.GetAdView())
        loaded()
        banner.ShowChannelAds()
        // A second show while shown must not add the view again.
        banner.ShowChannelAds()
        idle()
        assertEquals(1, banner.GetAdView()!!.childCount)
    }

    @Test
    fun blankIdFails() {
        // An empty id ends in one failure callback and no loaded state.
        banner.CreateChannelAds("")
        banner.LoadChannelAds()
        idle()
        assertFalse(banner.IsLoaded())
        assertEquals(listOf("failed"), listener.names())
    }

    @Test
    fun placedByArguments() {
        // true puts the banner at the top edge, and 150 is its height.
        loaded().ShowChannelAds("Banner", true, 150)
        idle()
        val container = banner.GetAdView()!!
        var params = container.layoutParams as FrameLayout.LayoutParams
        assertEquals(150, params.height)
        assertEquals(Gravity.TOP, params.gravity and Gravity.VERTICAL_GRAVITY_MASK)
        assertEquals(0, container.top)
        assertTrue((banner.getAdWrapper() as BannerAd).adView.isShown)

        banner.HideChannelAds()
        // The same container object is checked again, so the adapter reuses it across loads. false
        // moves it to the bottom.
        loaded().ShowChannelAds("Banner", false, 100)
        idle()
        params = container.layoutParams as FrameLayout.LayoutParams
        assertEquals(Gravity.BOTTOM, params.gravity and Gravity.VERTICAL_GRAVITY_MASK)
        // Its bottom equals the parent's height, so it is flush with the bottom edge.
        assertEquals((container.parent as View).height, container.bottom)
        assertEquals(100, container.height)
        assertTrue((banner.getAdWrapper() as BannerAd).adView.isShown)

        banner.HideChannelAds()
        // The "Pos" form takes the edge as a string, as ChangePos reads it.
        loaded().ShowChannelAds("Pos", "top", 120)
        idle()
        params = container.layoutParams as FrameLayout.LayoutParams
        assertEquals(Gravity.TOP, params.gravity and Gravity.VERTICAL_GRAVITY_MASK)
        assertEquals(120, container.height)
        assertTrue((banner.getAdWrapper() as BannerAd).adView.isShown)
    }
}
