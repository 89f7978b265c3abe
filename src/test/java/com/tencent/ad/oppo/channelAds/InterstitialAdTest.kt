/*
 * Checks the InterstitialAd adapter. A show before load starts a load instead. The next show opens
 * the SDK's dialog and clears the loaded flag. A back press or a destroy closes it with one
 * onAdClosed, and a blank id reports the SDK's error text.
 */
package com.tencent.ad.oppo.channelAds

import android.app.Dialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import com.heytap.msp.mobad.api.ad.InterstitialAd as SdkInterstitialAd

@RunWith(RobolectricTestRunner::class)
class InterstitialAdTest {
    private val listener = RecordingListener()
    private val ad = InterstitialAd(newActivity(), listener)

    @Test
    fun showBeforeLoadLoadsThenShowsAndCloses() {
        ad.CreateChannelAds("inter-1")
        ad.ShowChannelAds()
        idle()
        // The first show only loads. The message is GetAdsInfo's "channel:oppo_adUnitId:" followed
        // by the id.
        assertEquals(listOf("loaded:channel:oppo_adUnitId:inter-1"), listener.events)
        // Kept to prove that the next load creates a new SDK ad.
        val first = ad.getAdWrapper()
        ad.ShowChannelAds()
        idle()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // started comes before opening. The flag is cleared once the ad is on screen.
        assertEquals(listOf("loaded", "started", "opening"), listener.names())
        assertFalse(ad.IsLoaded())

        // A back press dismisses the dialog as a user would, and that alone reports the close.
        dialog.onBackPressed()
        idle()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("loaded", "started", "opening", "closed"), listener.names())
        // A hide after that close reports nothing more, but it still releases the SDK ad.
        ad.HideChannelAds()
        assertEquals(1, listener.count("closed"))
        assertNull(ad.getAdWrapper())

        ad.LoadChannelAds()
        idle()
        assertNotSame(first, ad.getAdWrapper())
        assertTrue(ad.IsLoaded())
    }

    @Test
    fun destroyDismissesTheShownAd() {
        ad.CreateChannelAds("inter-1")
        ad.LoadChannelAds()
        idle()
        // The show arguments are ignored.
        ad.ShowChannelAds("ignored", 1)
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        ad.DestroyChannelAds()
        idle()
        assertFalse(dialog.isShowing)
        assertEquals(1, listener.count("closed"))
        assertNull(ad.getAdWrapper())
    }

    @Test
    fun blankIdFails() {
        ad.CreateChannelAds(" ")
        ad.LoadChannelAds()
        idle()
        assertEquals(1, listener.events.size)
        // The id is a single space, so it sits between "adUnitId:" and "_errCode:".
        assertTrue(listener.events[0].startsWith("failed:adUnitId: _errCode:"))
        assertTrue(listener.events[0].contains("_errMsg:ad unit id is blank"))
        assertFalse(ad.IsLoaded())
        // A failed load keeps the SDK ad; only a hide or destroy releases it.
        assertTrue(ad.getAdWrapper() is SdkInterstitialAd)
    }
}
