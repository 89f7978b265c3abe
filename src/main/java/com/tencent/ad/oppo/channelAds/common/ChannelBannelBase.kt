package com.tencent.ad.oppo.channelAds.common

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tencent.ad.interfaces.MChannelAdsListener

/**
 * Base of banner adapters: a full-width container in adsContainer, at the bottom edge until told
 * otherwise, that the banner's view is added to.
 */
abstract class ChannelBannelBase(activity: Activity, listener: MChannelAdsListener?) :
    ChannelAdsBase(activity, listener) {
    protected var mBannerContainer: ViewGroup? = null
    protected var bannerLayoutParams: ViewGroup.LayoutParams? = null
    // Set when a show put the banner's view in the container, or a destroy releases the ad.
    protected var tryShow = false

    protected fun CreateContainer() {
        mBannerContainer = FrameLayout(mActivity)
        bannerLayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
        )
        adsContainer.addView(mBannerContainer, bannerLayoutParams)
    }

    /** "top" pins the container to the top edge, anything else to the bottom. */
    protected fun ChangePos(pos: String) {
        val params = mBannerContainer!!.layoutParams as FrameLayout.LayoutParams
        params.gravity = if (pos == "top") Gravity.TOP else Gravity.BOTTOM
        mBannerContainer!!.layoutParams = params
    }

    override fun ShowChannelAds() {
        mBannerContainer?.visibility = View.VISIBLE
    }

    override fun HideChannelAds() {
        mBannerContainer?.removeAllViews()
        mBannerContainer?.visibility = View.GONE
        val shown = isShow
        isShow = false
        tryShow = false
        if (shown) {
            adListener.onAdClosed(GetAdsInfo())
        }
    }

    override fun DestroyChannelAds() {
        // Lets the subclass's hide release an ad that was never shown too.
        tryShow = true
        HideChannelAds()
    }

    override fun CustomizeMethod() {
    }

    override fun GetAdView(): ViewGroup? = mBannerContainer
}
