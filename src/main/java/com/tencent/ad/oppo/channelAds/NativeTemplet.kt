/*
 * Wraps the ad SDK's NativeTempletAd as a ChannelAdsBase channel ad that shows either as a centred
 * overlay or as a banner pinned to the top or bottom. LoadChannelAds builds a RelativeLayout
 * container and a fresh SDK ad, and the SDK listener keeps the first returned template view and
 * reports the load result to adListener. Showing attaches the container to adsContainer, adds the
 * template view and calls render. A successful render starts a watchdog coroutine. The SDK close
 * callback, DestroyChannelAds and the watchdog all go through HideChannelAds. The flags isLoaded,
 * isShow, tryShow and isBanner are shared by SDK callbacks, UI-thread runnables and the coroutine,
 * and they decide what HideChannelAds tears down and whether onAdClosed fires.
 */
package com.tencent.ad.oppo.channelAds

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.heytap.msp.mobad.api.ad.NativeTempletAd
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener
import com.heytap.msp.mobad.api.params.INativeTempletAdView
import com.heytap.msp.mobad.api.params.NativeAdError
import com.tencent.ad.interfaces.MChannelAdsListener
import com.tencent.ad.oppo.channelAds.common.ChannelAdsBase
import com.tencent.utils.LogUtil
import com.tencent.utils.ThreadUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NativeTemplet(activity: Activity, listener: MChannelAdsListener) :
    ChannelAdsBase(activity, listener) {

    /**
     * SDK ad object, destroyed and rebuilt on every load and set to null by HideChannelAds.
     */
    private var mNativeTempletAd: NativeTempletAd? = null

    /**
     * First template view from the latest successful load; the show paths detach, attach and
     * render it.
     */
    private var mINativeTempletAdView: INativeTempletAdView? = null

    /**
     * Watchdog job from checkViewContent, kept so a repeated render callback does not start a
     * second one and so HideChannelAds can cancel it.
     */
    private var checkViewContentCoroutine: Job? = null

    /**
     * Set on render success and cleared by HideChannelAds; it keeps the watchdog loop running and
     * lets HideChannelAds tear down views even when onAdShow never set isShow.
     */
    private var tryShow = false

    override fun getAdWrapper(): Any? {
        return mNativeTempletAd
    }

    /**
     * Null before CreateNativeView has run and again after HideChannelAds.
     */
    override fun GetAdView(): ViewGroup? {
        return mNativeInterstitialView
    }

    override fun CreateChannelAds(adUnitId: String) {
        super.CreateChannelAds(adUnitId)
    }

    private fun initNativeTempletAd() {
        // The previous ad is destroyed first, so only the newest SDK ad is left reporting to this
        // listener.
        mNativeTempletAd?.destroyAd()
        mNativeTempletAd = null
        val iNativeTempletAdListener: INativeTempletAdListener =
            object : INativeTempletAdListener {
                override fun onAdSuccess(iNativeTempletAdViewList: MutableList<INativeTempletAdView>?) {
                    // Only the first view is used; a null or empty list is reported as a load
                    // failure.
                    if (iNativeTempletAdViewList != null && iNativeTempletAdViewList.size > 0) {
                        mINativeTempletAdView = iNativeTempletAdViewList[0]
                        isLoaded = true
                        val msg = "oppo NativeTemplet onADLoaded: $mAdUnitId"
                        LogUtil.Log(msg)
                        adListener.onAdLoaded(msg)
                    } else {
                        isLoaded = false
                        adListener.onAdFailedToLoad("onAdFailedToLoad")
                    }
                }

                override fun onAdFailed(aderror: NativeAdError?) {
                    val errMsg =
                        "oppo- NativeTemplate: $mAdUnitId -> onNoAD, error code: ${aderror!!.code} -- msg: ${aderror.msg}"
                    LogUtil.LogError(errMsg)
                    isLoaded = false
                    adListener.onAdFailedToLoad(errMsg)
                }

                override fun onAdClick(iNativeTempletAdView: INativeTempletAdView?) {
                    LogUtil.Log("oppo NativeTemplet onAdClicked:")
                    adListener.onAdClick("onAdClick")
                }

                override fun onAdShow(iNativeTempletAdView: INativeTempletAdView?) {
                    LogUtil.Log("oppo NativeTemplet onAdOpened")
                    isShow = true
                    // Clearing isLoaded makes IsLoaded false, so a later ShowChannelAds(obj)
                    // starts a new load instead of showing again.
                    isLoaded = false
                    adListener.onAdOpening("onAdOpened")
                }

                override fun onAdClose(iNativeTempletAdView: INativeTempletAdView?) {
                    LogUtil.Log("oppo NativeTemplet onAdClosed")
                    HideChannelAds()
                }

                override fun onRenderSuccess(iNativeTempletAdView: INativeTempletAdView?) {
                    tryShow = true
                    LogUtil.Log("oppo NativeTemplet onRenderSuccess")
                    isLoaded = false
                    // Starts the watchdog, which returns at once for banners.
                    checkViewContent()
                }

                override fun onRenderFailed(
                    adError: NativeAdError?,
                    iNativeTempletAdView: INativeTempletAdView?
                ) {
                    LogUtil.LogError(
                        "oppo- NativeTemplet: $mAdUnitId -> onRenderFailed, error code: ${adError?.code} -- msg: ${adError?.msg}"
                    )
                }
            }
        mNativeTempletAd =
            NativeTempletAd(mActivity, mAdUnitId, null, iNativeTempletAdListener)
        mNativeTempletAd!!.loadAd()
    }

    override fun LoadChannelAds() {
        ThreadUtils.runOnUIThread {
            LogUtil.Log("oppo NativeTemplet LoadChannelAds : $mAdUnitId")
            // The container must exist before the load succeeds, because IsLoaded also needs
            // mNativeInterstitialView to be non-null.
            CreateNativeView()
            initNativeTempletAd()
        }
    }

    override fun ShowChannelAds() {
        LogUtil.Log("vivo-NativeTemplet ShowChannelAds $mAdUnitId")
        if (IsLoaded()) {
            ThreadUtils.runOnUIThread {
                LogUtil.Log("oppo NativeTemplet ShowChannelAds ")
                // An Android view can have only one parent, so the ad view is detached from any
                // earlier parent before it is added here.
                if (mINativeTempletAdView!!.adView != null && mINativeTempletAdView!!.adView.parent != null) {
                    (mINativeTempletAdView!!.adView.parent!! as ViewGroup).removeView(
                        mINativeTempletAdView!!.adView
                    )
                }
                showAd()
                // mLayoutParams centres the ad view in the translucent container.
                mNativeInterstitialView!!.addView(mINativeTempletAdView!!.adView, mLayoutParams)
                mINativeTempletAdView!!.render()
            }
        } else {
            LogUtil.LogError("oppo-NativeTemplet $mAdUnitId 没有加载成功")
        }
    }

    override fun ShowChannelAds(obj: Array<Any?>?) {
        LogUtil.Log("vivo-NativeTemplet ShowChannelAds2 $mAdUnitId")
        super.ShowChannelAds(obj)
        // obj[0] is a mode string. For "Banner", obj[1] is a Boolean (true means top) and obj[2]
        // is an Int height in pixels. When nothing is loaded, any string only starts a load, so
        // the caller has to call again to show.
        if (obj != null && obj.size > 0 && obj[0] is String) {
            if (IsLoaded()) {
                if (obj[0] == "Banner") {
                    ThreadUtils.runOnUIThread { showBannerAd(obj[1]!! as Boolean, obj[2]!! as Int) }
                }
            } else {
                LoadChannelAds()
            }
        }
    }

    private var isBanner = false

    /**
     * Example: top=false and height=150 give a transparent wrapper aligned to the bottom and
     * centred horizontally, 150 px tall, that holds the ad view.
     */
    private fun showBannerAd(top: Boolean, height: Int) {
        try {
            // Setting isBanner stops checkViewContent from watching this show.
            isBanner = true
            showAd()
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.addRule(if (top) RelativeLayout.ALIGN_PARENT_TOP else RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            layoutParams.height = height

            //布局
            val layout = RelativeLayout(mActivity.applicationContext)
            layout.setBackgroundColor(Color.TRANSPARENT)
            if (mINativeTempletAdView!!.adView != null && mINativeTempletAdView!!.adView.parent != null) {
                (mINativeTempletAdView!!.adView.parent!! as ViewGroup).removeView(
                    mINativeTempletAdView!!.adView
                )
            }
            layout.addView(mINativeTempletAdView!!.adView)
            mNativeInterstitialView!!.addView(layout, layoutParams)
            // Replaces the grey backdrop from CreateNativeView so a banner does not dim the
            // screen.
            mNativeInterstitialView!!.setBackgroundColor(Color.TRANSPARENT)
            mINativeTempletAdView!!.render()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Makes the container visible and moves it into adsContainer; any exception here is swallowed.
     */
    private fun showAd() {
        ThreadUtils.runOnUIThread {
            try {
                mNativeInterstitialView!!.visibility = View.VISIBLE
                if (mNativeInterstitialView!!.parent != null) {
                    (mNativeInterstitialView!!.parent!! as ViewGroup).removeView(mNativeInterstitialView)
                }
                adsContainer.addView(mNativeInterstitialView)
            } catch (ignored: Exception) {
            }
        }
    }

    override fun HideChannelAds() {
        LogUtil.Log("oppo -NativeTemplet HideChannelAds : $isShow")
        ThreadUtils.runOnUIThread {
            // Teardown runs if the ad was shown or merely rendered. It removes the container's
            // children, detaches the container and destroys both SDK objects.
            if (isShow || tryShow) {
                tryShow = false
                mNativeInterstitialView?.let {
                    it.removeAllViews()
                    it.visibility = View.GONE
                    if (it.parent != null) {
                        (it.parent!! as ViewGroup).removeView(it)
                    }
                    // With the container gone, IsLoaded stays false until LoadChannelAds creates a
                    // new one.
                    mNativeInterstitialView = null
                    LogUtil.Log("oppo -NativeTemplet HideChannelAds 已销毁mNativeInterstitialView")
                }
                mNativeTempletAd?.let {
                    it.destroyAd()
                    mNativeTempletAd = null
                }
                mINativeTempletAdView?.let {
                    if (it.adView != null){
                        mINativeTempletAdView!!.adView.visibility=View.GONE
                    }
                    it.destroy()
                    mINativeTempletAdView = null
                }
            }
            // onAdClosed is reported only when onAdShow fired; a teardown after render only is
            // silent.
            if (isShow) {
                isBanner = false
                isShow = false
                isLoaded = false
                checkViewContentCoroutine?.let {
                    if (it.isActive) {
                        it.cancel()
                        checkViewContentCoroutine = null
                    }
                }
                adListener.onAdClosed(GetAdsInfo())
            }
        }
    }

    override fun DestroyChannelAds() {
        if (mNativeTempletAd != null) {
            // Lets the hide tear down an ad that was never shown or rendered too.
            tryShow = true
            HideChannelAds()
        }
    }

    override fun IsLoaded(): Boolean {
        // Both a loaded ad and an existing container are required, so a hide between load and show
        // makes the ad unshowable.
        return isLoaded && mNativeInterstitialView != null
    }

    override fun CustomizeMethod() {
    }

    override fun MediationAdapterClassName(): String {
        return ""
    }

    private fun CreateNativeView() {
        ThreadUtils.runOnUIThread {
            if (mNativeInterstitialView == null) {
                mNativeInterstitialView = RelativeLayout(mActivity.applicationContext)
                mNativeInterstitialView?.visibility = View.GONE
                // Alpha 0xaa puts a mostly opaque grey backdrop behind the centred ad.
                mNativeInterstitialView!!.setBackgroundColor(Color.argb(0xaa, 99, 99, 99))
            }
            if (mLayoutParams == null) {
                mLayoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                mLayoutParams!!.addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }

    /**
     * After render, watches for the container being visible while the template view is not, and
     * hides the ad when that is seen twice.
     */
    private fun checkViewContent() {
        if (isBanner) {
            return
        }
        if (checkViewContentCoroutine?.isActive == true) return
        // Runs on the Default dispatcher: the first check comes after 500 ms, then a check every
        // 300 ms while tryShow stays true.
        checkViewContentCoroutine = CoroutineScope(Dispatchers.Default).launch {
            var lastDefect = true
            delay(500)
            while (tryShow) {
                val nativeView = mNativeInterstitialView
                val innerViewHidden = mINativeTempletAdView?.adView?.isShown != true
                if (nativeView != null && nativeView.isShown && innerViewHidden) {
                    // lastDefect is never set back to true, so the second bad check hides the ad
                    // even if good checks came between. Example: a bad check at 500 ms is only
                    // logged, and a bad check at 800 ms posts HideChannelAds.
                    if (lastDefect) {
                        lastDefect = false
                        LogUtil.Log("oppo -NativeTemplet 检测到异常")
                    } else {
                        // The container stayed visible without the ad view on two checks in a row
                        ThreadUtils.runOnUIThread(Runnable { HideChannelAds() })
                        // HideChannelAds also clears tryShow, which would end the loop anyway;
                        // break stops it from posting more hides.
                        break
                    }
                }
                delay(300)
            }
        }
    }


    /**
     * Shared container that is added to adsContainer; it is created by CreateNativeView and set to
     * null by HideChannelAds.
     */
    protected var mNativeInterstitialView: ViewGroup? = null
    protected var mLayoutParams: RelativeLayout.LayoutParams? = null

}
