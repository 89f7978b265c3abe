/*
 * Wraps the SDK's interstitial in ChannelAdsBase. CreateChannelAds builds the SDK object once, and
 * LoadChannelAds rebuilds it if a hide or destroy has cleared it, then starts a load. The listener
 * sets isLoaded on ready and isShow on display. ShowChannelAds shows only when isLoaded is set and
 * otherwise starts a load. Closing runs HideChannelAds, which destroys the SDK object and reports
 * onAdClosed only after a show.
 */
package com.tencent.ad.oppo.channelAds

import android.app.Activity
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener
import com.tencent.ad.interfaces.MChannelAdsListener
import com.tencent.ad.oppo.channelAds.common.ChannelAdsBase
import com.tencent.utils.LogTag
import com.tencent.utils.LogUtil
import com.tencent.utils.ThreadUtils

class InterstitialAd(activity: Activity, adListener: MChannelAdsListener) : ChannelAdsBase(activity, adListener) {

    private var mInterstitialAd: com.heytap.msp.mobad.api.ad.InterstitialAd? = null
    override fun getAdWrapper(): Any? = mInterstitialAd

    override fun CreateChannelAds(adUnitId: String) {
        super.CreateChannelAds(adUnitId)
        LogUtil.Log(this, LogTag.ADS, "oppo-Create InterstitialAd:nodeId= adUnitId=$adUnitId")

        CreateInterstitialAD()
    }

    private fun CreateInterstitialAD() {
        // Creation happens only when no object exists, so repeated create or load calls reuse the
        // same SDK instance.
        if (mInterstitialAd == null) {
            mInterstitialAd = com.heytap.msp.mobad.api.ad.InterstitialAd(mActivity, mAdUnitId)
            mInterstitialAd!!.setAdListener(mAdListener)
        }
    }

    private val mAdListener = object : IInterstitialAdListener {
        override fun onAdFailed(s: String) {
            // Either failure clears isLoaded, so a show call after a failure falls through to a
            // new load.
            isLoaded = false
            val mes = "oppo-InterstitialAd onNoAD2  mAdUnitId：" + mAdUnitId + ",error:" + s
            LogUtil.LogError(this, LogTag.ADS, mes)
            adListener.onAdFailedToLoad(String.format("adUnitId:%s_errMsg:%s", mAdUnitId, s))
        }

        override fun onAdFailed(i: Int, s: String) {
            isLoaded = false
            LogUtil.LogError(this, LogTag.ADS, "oppo-InterstitialAd onNoAD2  mAdUnitId：" + mAdUnitId + ", Code:" + i.toString() + ",error:" +s)
            adListener.onAdFailedToLoad(String.format("adUnitId:%s_errCode:%s_errMsg:%s", mAdUnitId, i.toString(),s))
        }

        override fun onAdReady() {
            isLoaded = true
            LogUtil.Log(this, LogTag.ADS, "oppo-InterstitialAd load onAdReady mAdUnitId：$mAdUnitId")
            adListener.onAdLoaded(GetAdsInfo());
        }

        override fun onAdShow() {
            isShow = true
            // The flag is cleared on display, so a second show call loads again instead of
            // reshowing.
            isLoaded = false
            adListener.onAdOpening("onAdOpening")
            LogUtil.Log(this, LogTag.ADS, "oppo-InterstitialAd onAdOpened mAdUnitId:$mAdUnitId")
        }

        override fun onAdClick() {
            LogUtil.Log(this, LogTag.ADS, "oppo-InterstitialAd onADClicked.")
            adListener.onAdClick("")
        }

        override fun onAdClose() {
            LogUtil.Log(this, LogTag.ADS, "oppo-InterstitialAd onADClosed：$mAdUnitId")
            HideChannelAds()
        }
    }

    override fun LoadChannelAds() {
        LogUtil.Log(this, LogTag.ADS, "oppo-InterstitialAd_load Ad:$mAdUnitId")
        ThreadUtils.runOnUIThread {
            // Recreation is needed because HideChannelAds and DestroyChannelAds null
            // mInterstitialAd.
            CreateInterstitialAD()
            mInterstitialAd!!.loadAd()
        }
    }

    /**
     * Only the ready flag is checked, unlike the banner, which also requires an SDK object and a
     * container.
     */
    override fun IsLoaded(): Boolean = isLoaded

    override fun CustomizeMethod() {
    }

    override fun ShowChannelAds() {
        LogUtil.Log("oppo-InterstitialAd_show: $mAdUnitId")
        ThreadUtils.runOnUIThread{
            if (isLoaded) {
                // Log the SDK's internal implementation object behind the wrapper
                val implField = mInterstitialAd!!.javaClass.getDeclaredField("mInterstitialAdImpl")
                implField.isAccessible = true
                val realAd = implField.get(mInterstitialAd!!)
                if(realAd != null){
                   LogUtil.Log("oppo-InterstitialAd_Wrapper: $realAd")

                }
                // onAdStarted is reported before showAd; the SDK then confirms through onAdShow.
                adListener.onAdStarted("")

                mInterstitialAd!!.showAd()
            } else {
                // This only loads; the caller has to call show again after onAdLoaded arrives.
                LoadChannelAds()
            }
        }
    }

    override fun ShowChannelAds(vararg obj: Any) {
        ThreadUtils.runOnUIThread {
            // The arguments are ignored; the inner ShowChannelAds posts again to the UI thread.
            ShowChannelAds()
        }
    }

    override fun HideChannelAds() {
        ThreadUtils.runOnUIThread{
            // The info is read before the flags are reset, so the close report describes the ad
            // that was shown.
            val mes = GetAdsInfo()
            LogUtil.Log(String.format("oppo-InterstitialAd Close  mAdUnitId：%s ,mes: %s", mAdUnitId, mes))
            // Without a prior show, nothing is destroyed and onAdClosed is not sent.
            if (isShow) {
                if (mInterstitialAd != null) {
                    mInterstitialAd!!.destroyAd()
                }
                mInterstitialAd = null
                isLoaded = false
                isShow = false
                adListener.onAdClosed(mes)
            }
        }
    }

    /**
     * HideChannelAds skips when nothing was shown, so a loaded but unshown ad is destroyed here.
     */
    override fun DestroyChannelAds() {
        if (mInterstitialAd != null) {
            HideChannelAds()
            ThreadUtils.runOnUIThread {
                // The safe call allows for HideChannelAds having already nulled the object.
                mInterstitialAd?.destroyAd()
                mInterstitialAd = null
                isLoaded = false
            }
        }
        LogUtil.Log("oppo-InterstitialAd_Destroy:$mAdUnitId")
    }

    override fun MediationAdapterClassName(): String? = null
}
