/*
 * Adapts the SDK's NativeTempletAd to the ChannelAdsBase lifecycle. LoadChannelAds rebuilds the
 * native layout and starts a new SDK ad on the UI thread. The SDK listener keeps the first
 * returned view and reports success or failure to the game's listener. ShowChannelAds runs only
 * while isLoaded is set: it moves that view into mNativeInterstitialView, first opening a dialog
 * for the interstitial and video types, and then renders it. isLoaded is set on load success and
 * cleared on failure, on display and on destroy. An SDK close goes through the same HideChannelAds
 * that the game calls.
 */
package com.tencent.ad.oppo.channelAds

import android.app.Activity
import android.view.ViewGroup
import com.heytap.msp.mobad.api.ad.NativeTempletAd
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener
import com.heytap.msp.mobad.api.params.INativeTempletAdView
import com.heytap.msp.mobad.api.params.NativeAdError
import com.tencent.ad.interfaces.MChannelAdsListener
import com.tencent.ad.oppo.channelAds.common.ChannelNativeExpressBase
import com.tencent.utils.LogTag
import com.tencent.utils.LogUtil
import com.tencent.utils.ThreadUtils

/**
 * A native express ad of the SDK's NativeTempletAd, shown in the layout that
 * ChannelNativeExpressBase builds for its type (0 small, 1 banner, 2 interstitial, 3 video,
 * 4 floating).
 */
class NativeExpressAD(activity: Activity, listener: MChannelAdsListener?) : ChannelNativeExpressBase(activity, listener) {

    /**
     * The SDK ad from the latest load. Each load destroys it and replaces it, so the adapter keeps
     * one at a time.
     */
    private var mNativeTempletAd: NativeTempletAd? = null
    /**
     * The first view from the last successful load. ShowChannelAds attaches it and renders it.
     */
    private var mINativeTempletAdView: INativeTempletAdView? = null

    override fun getAdWrapper(): Any? = mNativeTempletAd

    /**
     * A single listener object, shared by every NativeTempletAd this adapter creates.
     */
    private val mAdListener = object : INativeTempletAdListener {
        override fun onAdSuccess(views: MutableList<INativeTempletAdView>?) {
            // A null or empty list counts as a failure. It is reported with errMsg "no ad" and
            // never goes through onAdFailed.
            if (views != null && views.size > 0) {
                // Only the first view is kept; any others are dropped.
                mINativeTempletAdView = views[0]
                isLoaded = true
                LogUtil.Log(this, LogTag.ADS, "oppo-NativeExpressAD onAdSuccess: $mAdUnitId")
                adListener.onAdLoaded(GetAdsInfo())
            } else {
                isLoaded = false
                adListener.onAdFailedToLoad(String.format("adUnitId:%s_errMsg:%s", mAdUnitId, "no ad"))
            }
        }

        override fun onAdFailed(error: NativeAdError?) {
            isLoaded = false
            // error may be null, and String.format then prints "null" for both parts, e.g.
            // "adUnitId:u_errCode:null_errMsg:null".
            val mes = String.format("adUnitId:%s_errCode:%s_errMsg:%s", mAdUnitId, error?.code, error?.msg)
            LogUtil.LogError(this, LogTag.ADS, "oppo-NativeExpressAD $mes")
            adListener.onAdFailedToLoad(mes)
        }

        // Clearing isLoaded on display stops the same ad from being shown twice.
        override fun onAdShow(view: INativeTempletAdView?) {
            isShow = true
            isLoaded = false
            adListener.onAdOpening("onAdShow")
        }

        override fun onAdClick(view: INativeTempletAdView?) {
            // The click is reported with an empty message, unlike the load events, which carry the
            // id.
            adListener.onAdClick("")
        }

        override fun onAdClose(view: INativeTempletAdView?) {
            // A close from the SDK and a hide from the game take the same path. The tests expect
            // one onAdClosed per show either way.
            HideChannelAds()
        }

        override fun onRenderSuccess(view: INativeTempletAdView?) {
            LogUtil.Log(this, LogTag.ADS, "oppo-NativeExpressAD onRenderSuccess: $mAdUnitId")
        }

        override fun onRenderFailed(error: NativeAdError?, view: INativeTempletAdView?) {
            // A render failure only reaches the log; the game's listener hears nothing.
            LogUtil.LogError(this, LogTag.ADS, "oppo-NativeExpressAD onRenderFailed: ${error?.code} ${error?.msg}")
        }
    }

    override fun LoadChannelAds() {
        // View work must run on the main thread. Called from any other thread, the whole load is
        // posted and happens later.
        ThreadUtils.runOnUIThread {
            // A hide drops the views, so they are built again for the next show.
            CreateNativeView()
            // The previous SDK ad is destroyed before a new one takes its place.
            mNativeTempletAd?.destroyAd()
            mNativeTempletAd = NativeTempletAd(mActivity, mAdUnitId, null, mAdListener)
            mNativeTempletAd!!.loadAd()
        }
    }

    override fun ShowChannelAds() {
        // Checked before posting, so a show with nothing loaded queues no work and sends no event.
        if (!isLoaded()) return
        ThreadUtils.runOnUIThread {
            // This is not null here because isLoaded only becomes true alongside this view.
            val adView = mINativeTempletAdView!!.adView
            (adView.parent as? ViewGroup)?.removeView(adView)
            // Types 2 and 3 are the interstitial and video layouts.
            if (mNativeType == 2 || mNativeType == 3) {
                // A view can't have two parents: the dialog takes mNativeParent from adsContainer.
                (mNativeParent!!.parent as? ViewGroup)?.removeView(mNativeParent)
                GetSplashDialog().show()
            }
            // The layout shows first: the SDK reports onAdShow, which clears isLoaded, once its view
            // is attached.
            super.ShowChannelAds()
            // mAdSize is copied to a local so the null check holds as a smart cast. With no size,
            // the view wraps its content.
            val size = mAdSize
            val params = if (size != null) ViewGroup.LayoutParams(size.width, size.height)
                else ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mNativeInterstitialView!!.addView(adView, params)
            // Rendering follows attachment. Its outcome is only logged, through onRenderSuccess or
            // onRenderFailed.
            mINativeTempletAdView!!.render()
        }
    }

    /**
     * The arguments are ignored.
     */
    override fun ShowChannelAds(vararg obj: Any) {
        ShowChannelAds()
    }

    override fun DestroyChannelAds() {
        // The base's teardown runs at once on the calling thread. The SDK ad is released on the UI
        // thread after it.
        super.DestroyChannelAds()
        ThreadUtils.runOnUIThread {
            mNativeTempletAd?.destroyAd()
            mNativeTempletAd = null
            // Once this is cleared, a later ShowChannelAds does nothing until the next successful
            // load.
            isLoaded = false
        }
    }

    /**
     * This ad has no mediation adapter class.
     */
    override fun MediationAdapterClassName(): String? = null
}
