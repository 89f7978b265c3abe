/*
 * Wraps the SDK's BannerAd in the ChannelBannelBase lifecycle and places its view in
 * mBannerContainer. LoadChannelAds clears the container, builds a fresh BannerAd and starts a load
 * on the UI thread; onAdReady then sets isLoaded. A show call attaches the ad view and clears
 * isLoaded, so each display needs a new load. The base flags isLoaded, isShow and tryShow are
 * written by the listener and by the show methods, and HideChannelAds reads them to decide whether
 * to destroy the SDK object.
 */
package com.tencent.ad.oppo.channelAds

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.heytap.msp.mobad.api.ad.BannerAd
import com.heytap.msp.mobad.api.listener.IBannerAdListener
import com.tencent.ad.interfaces.MChannelAdsListener
import com.tencent.ad.oppo.channelAds.common.ChannelBannelBase
import com.tencent.utils.LogTag
import com.tencent.utils.LogUtil
import com.tencent.utils.ThreadUtils

class Banner(activity: Activity, listener: MChannelAdsListener?) : ChannelBannelBase(activity, listener) {

    private var bannerAd: BannerAd? = null

    /**
     * Null before the first load and after a hide has destroyed the banner.
     */
    override fun getAdWrapper(): Any? = bannerAd

    override fun CreateChannelAds(adUnitId: String) {
        super.CreateChannelAds(adUnitId)
    }

    /**
     * Each callback updates the shared flags that IsLoaded and HideChannelAds read, then forwards
     * the event to adListener.
     */
    private val hAdListener = object : IBannerAdListener {
        override fun onAdShow() {
            isShow = true
            LogUtil.Log("oppo-banner onADShow.")
            adListener.onAdOpening("onAdShow")
        }

        override fun onAdFailed(s: String) {
            // Clearing isLoaded keeps IsLoaded false until a later load reaches onAdReady.
            isLoaded = false
            val mes = String.format("oppo-banner NoAd id: %s, error msg: %s", mAdUnitId, s)
            LogUtil.LogError(this, LogTag.ADS, mes)
            adListener.onAdFailedToLoad(String.format("adUnitId:%s_errMsg:%s", mAdUnitId, s))
        }

        override fun onAdFailed(i: Int, s: String) {
            isLoaded = false
            val mes = String.format("oppo-banner NoAd2 id: %s, error code: %d", mAdUnitId, i)
            LogUtil.LogError(this, LogTag.ADS, mes)
            // For unit "u", code 1001 and message "x", this reports
            // "adUnitId:u_errCode:1001_errMsg:x".
            adListener.onAdFailedToLoad(String.format("adUnitId:%s_errCode:%s_errMsg:%s", mAdUnitId, i.toString(), s))
        }

        override fun onAdClick() {
            LogUtil.Log("oppo-banner onADClicked.")
            adListener.onAdClick("")
        }

        override fun onAdReady() {
            isLoaded = true
            adListener.onAdLoaded("")
            LogUtil.Log("oppo-banner onAdLoaded id:$mAdUnitId")
        }

        override fun onAdClose() {
            // onAdShow has already set isShow, so this hide destroys the banner rather than only
            // hiding the container.
            HideChannelAds()

            LogUtil.Log("oppo-banner onAdClosed.")
        }

    }

    /**
     * An existing banner is destroyed before its reference is overwritten, so no old SDK object is
     * left behind.
     */
    private fun createBanner() {
        if (bannerAd != null) {
            if (bannerAd != null) {
                bannerAd!!.destroyAd()
            }
        }
        bannerAd = BannerAd(mActivity, mAdUnitId)
        bannerAd!!.setAdListener(hAdListener)
        LogUtil.Log("oppo-banner createBanner." + bannerLayoutParams!!.width)
    }

    override fun LoadChannelAds() {
        // The steps below touch views, so they run on the UI thread; the load result arrives later
        // through hAdListener.
        ThreadUtils.runOnUIThread {
            if (mBannerContainer == null) {
                CreateContainer()
            } else {
                // Views from an earlier show are removed so that only the new banner's view is in
                // the container.
                mBannerContainer!!.removeAllViews()
            }
            if (bannerAd != null) {
                bannerAd!!.destroyAd()
                bannerAd = null
            }
            createBanner()
            LogUtil.Log("vivo-banner LoadChannelAds:$mAdUnitId")
            bannerAd!!.loadAd()
        }
    }

    override fun IsLoaded(): Boolean {
        // All three must hold: an SDK object, a completed load with no show since, and a container
        // to add the view to.
        return bannerAd != null && isLoaded && mBannerContainer != null
    }

    override fun ShowChannelAds() {
        LogUtil.Log("oppo- Show Banner :$mAdUnitId")
        if (!IsLoaded()) {return}
        super.ShowChannelAds()
        // Clearing the flag makes a second show return early until another load completes.
        isLoaded = false
        tryShow = true
        // Unlike the vararg overload, this keeps the container's current position and height.
        mBannerContainer!!.addView(bannerAd!!.getAdView())
        LogUtil.Log("oppo- Show Banner :$mAdUnitId")

    }

    /**
     * obj[1] is the top flag, or with "Pos"/"Position" first the position string ("top" is the top
     * edge). obj[2] is read as the Int height. An empty array skips the show, but missing later
     * elements throw.
     */
    override fun ShowChannelAds(vararg obj: Any) {
        // Checked on the caller's thread; the flags are changed later, inside the posted block.
        if (!IsLoaded()) {return}
        LogUtil.Log("oppo- Show Banner1 :$mAdUnitId")
        ThreadUtils.runOnUIThread {
            if (obj != null && obj.size > 0) {
                if (obj[0] is String) {
                    // With a position key first, the position string in obj[1] is also passed to
                    // ChangePos before showing.
                    if (obj[0] == "Pos" || obj[0] == "Position") {
                        ChangePos(obj[1] as String)
                    }
                }
                super@Banner.ShowChannelAds()
                isLoaded = false
                tryShow = true
                // A Boolean in obj[1] is used as is, and anything else is compared with "top". For
                // example, ("Pos", "top", 150) gives a top banner 150 high, and ("x", false, 100)
                // gives a bottom banner 100 high.
                showBannerView(obj[1] as? Boolean ?: (obj[1] == "top"), obj[2] as Int)
            }
        }

    }

    /**
     * A view can have only one parent, so the ad view is detached from any earlier parent before
     * it is added again.
     */
    private fun showBannerView(isTop: Boolean, height: Int) {
        if (bannerAd != null) {
            if (bannerAd!!.getAdView() != null) {
                if (bannerAd!!.getAdView().getParent() != null) {
                    (bannerAd!!.getAdView().getParent() as ViewGroup).removeView(bannerAd!!.getAdView())
                }
            }
        }
        bannerLayoutParams = mBannerContainer!!.getLayoutParams()
        bannerLayoutParams!!.height = height
        if (isTop) {
            if (bannerLayoutParams is FrameLayout.LayoutParams) {
                (bannerLayoutParams as FrameLayout.LayoutParams).gravity = Gravity.TOP or Gravity.CENTER
            } else if (bannerLayoutParams is RelativeLayout.LayoutParams) {
                (bannerLayoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                (bannerLayoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP)
                (bannerLayoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
        } else {
            if (bannerLayoutParams is FrameLayout.LayoutParams) {
                (bannerLayoutParams as FrameLayout.LayoutParams).gravity = Gravity.BOTTOM or Gravity.CENTER
            } else if (bannerLayoutParams is RelativeLayout.LayoutParams) {
                (bannerLayoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.ALIGN_PARENT_TOP)
                (bannerLayoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                (bannerLayoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
        }
        mBannerContainer!!.setLayoutParams(bannerLayoutParams)
        mBannerContainer!!.addView(bannerAd!!.getAdView())
    }

    override fun HideChannelAds() {
        ThreadUtils.runOnUIThread {
            LogUtil.Log("oppo-banner HideChannelAds")
            // The banner is destroyed only if it appeared or a show was attempted; an unshown
            // loaded banner survives the hide.
            if (isShow || tryShow) {
                if (bannerAd != null) {
                    bannerAd!!.destroyAd()
                    bannerAd = null
                }
            }
            // The base hide runs after any destroy, inside the same UI-thread block.
            super@Banner.HideChannelAds()
        }
    }

    override fun MediationAdapterClassName(): String? = null
}
