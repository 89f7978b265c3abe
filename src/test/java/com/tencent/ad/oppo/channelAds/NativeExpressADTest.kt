/*
 * Drives NativeExpressAD through each layout type and checks where the SDK's view lands, how large
 * it is, and how many close events each show yields. show() loads and shows in one go. findAdView
 * follows first children down from GetAdView, so it relies on each layout level holding the ad as
 * its first child.
 */
package com.tencent.ad.oppo.channelAds

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener
import com.umeng.Infrastructure.Services.Ads.AdSize
import com.umeng.Scenes.Home.Ui.Floatings.NativeAdButtonView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The default screen here is 320 x 470 px, portrait, with an action bar over the content. */
@RunWith(RobolectricTestRunner::class)
class NativeExpressADTest {
    private val activity = newActivity()
    private val listener = RecordingListener()
    private val ad = NativeExpressAD(activity, listener)

    /** Loads and shows; gives the SDK's view. */
    private fun show(type: Int? = null, size: AdSize? = null): View {
        // A null type uses the one-argument form, which these tests treat as the small layout.
        if (type == null) ad.CreateChannelAds("express-1") else ad.CreateChannelAds("express-1", type, size)
        ad.LoadChannelAds()
        idle()
        ad.ShowChannelAds()
        idle()
        return findAdView()
    }

    private fun findAdView(): View {
        var view: View = ad.GetAdView()!!
        while (view is ViewGroup && view.childCount > 0) view = view.getChildAt(0)
        return view
    }

    @Test
    fun smallInAdsContainerCloseOncePerShow() {
        val adView = show()
        assertTrue(adView.isShown)
        // The small layout with no size wraps the view's content.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, adView.layoutParams.width)
        assertEquals(listOf("loaded", "opening"), listener.names())
        ad.HideChannelAds()
        // A second hide must not report a second close.
        ad.HideChannelAds()
        assertFalse(adView.isShown)
        assertEquals(1, listener.count("closed"))

        // A load after a hide rebuilds the layout, and the ad shows again.
        ad.LoadChannelAds()
        idle()
        ad.ShowChannelAds("ignored")
        idle()
        assertTrue(findAdView().isShown)
        // An SDK close followed by a destroy adds only one close, as the expected list shows.
        sdkListener<INativeTempletAdListener>(ad.getAdWrapper()!!).onAdClose(null)
        ad.DestroyChannelAds()
        assertEquals(listOf("loaded", "opening", "closed", "loaded", "opening", "closed"), listener.names())
    }

    @Test
    fun bannerSpansScreenLess20AtPosEdge() {
        val adView = show(1)
        // 300 is the 320 px width less 20.
        assertEquals(300, adView.layoutParams.width)
        // The layout's bottom meets the container's bottom, which puts the default banner at the
        // bottom edge.
        assertEquals(ad.GetAdView()!!.height, (adView.parent as View).bottom)
        // 150 matches the Banner height that AdsConfig gives.
        assertEquals(150, (adView.parent as View).height)
        assertTrue(adView.isShown)
        ad.HideChannelAds()
        // After a hide the tree's root has no parent, so the whole layout is detached.
        assertNull(adView.rootView.parent)

        val top = NativeExpressAD(activity, listener)
        // An explicit 200 x 100 size with pos "top" overrides the default place and size.
        top.CreateChannelAds("express-2", 1, AdSize(200, 100).apply { pos = "top" })
        top.LoadChannelAds()
        idle()
        top.ShowChannelAds()
        idle()
        val layout = top.GetAdView()!!.getChildAt(0) as ViewGroup
        // A top of 0 pins the layout to the top edge, 100 px high, with the view 200 px wide.
        assertEquals(0, layout.top)
        assertEquals(100, layout.height)
        assertEquals(200, layout.getChildAt(0).width)
    }

    @Test
    fun interstitialAndVideoInDialog() {
        val adView = show(2)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(adView.isShown)
        // 75% of 320 wide; 2.1 times that is over 80% of 470, so the height is capped.
        assertEquals(240, adView.layoutParams.width)
        assertEquals(376, adView.layoutParams.height)
        ad.HideChannelAds()
        assertFalse(dialog.isShowing)
        assertEquals(1, listener.count("closed"))

        val video = NativeExpressAD(activity, listener)
        video.CreateChannelAds("express-3", 3, null)
        video.LoadChannelAds()
        idle()
        video.ShowChannelAds()
        idle()
        val videoDialog = ShadowDialog.getLatestDialog()
        assertTrue(videoDialog.isShowing)
        val videoView = (video.GetAdView()!!.getChildAt(0) as ViewGroup).getChildAt(0)
        // The video layout fills the whole 320 x 470 screen inside its dialog.
        assertEquals(320, videoView.width)
        assertEquals(470, videoView.height)
        // A destroy dismisses the dialog along with the ad.
        video.DestroyChannelAds()
        assertFalse(videoDialog.isShowing)
    }

    @Test
    @Config(qualifiers = "w320dp-h800dp")
    fun interstitialHeightBelowTheCap() {
        val adView = show(2)
        // On a taller screen the ratio-based height stays under the cap and is kept.
        assertEquals(503, adView.layoutParams.height)
    }

    @Test
    @Config(qualifiers = "land")
    fun interstitialInLandscape() {
        val adView = show(2)
        assertEquals(240, adView.layoutParams.height)
        assertEquals(288, adView.layoutParams.width)
    }

    @Test
    fun floatingAtConfiguredPlace() {
        val adView = show(4)
        val floating = ad.GetAdView() as NativeAdButtonView
        assertTrue(adView.isShown)
        // The floating wrapper holds the configuration's view, and that view holds the SDK's view.
        assertSame(ad.fConfiguration!!.view, adView.parent)
        val params = floating.layoutParams as FrameLayout.LayoutParams
        // The wrapper is 160 x 90 px.
        assertEquals(160, params.width)
        assertEquals(90, params.height)
        // 32 and 94 are 10% of the 320 px width and 20% of the 470 px height.
        assertEquals(32, params.leftMargin)
        assertEquals(94, params.topMargin)
        assertEquals(160, adView.width)
        ad.HideChannelAds()
        // A hide removes the floating wrapper from the activity.
        assertNull(floating.parent)
        assertEquals(1, listener.count("closed"))
    }

    @Test
    fun blankIdFails() {
        ad.CreateChannelAds("")
        ad.LoadChannelAds()
        idle()
        // A show after a failed load sends no event.
        ad.ShowChannelAds()
        assertEquals(listOf("failed"), listener.names())
        assertFalse(ad.IsLoaded())
    }
}
