/*
 * Builds and manages a native express ad view for a channel. The view can be a small ad, a banner,
 * an interstitial, a video or a floating button, chosen by mNativeType. CreateChannelAds records
 * the type and size, then CreateNativeView inflates the layout on the UI thread and leaves it
 * hidden. ShowChannelAds makes it visible and re-attaches it when needed, and HideChannelAds
 * detaches it and drops both view references. GetSplashDialog can wrap mNativeParent in a
 * full-screen dialog, which hide and destroy dismiss.
 */
package com.tencent.ad.oppo.channelAds.common

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import com.tencent.ACCA
import com.tencent.ad.interfaces.MChannelAdsListener
import com.tencent.utils.LogUtil
import com.tencent.utils.ResourcesUtils
import com.tencent.utils.ThreadUtils
import com.tencent.utils.Tools
import com.umeng.Infrastructure.Services.Ads.AdSize
import com.umeng.Infrastructure.Services.Ads.AdsConfig
import com.umeng.Scenes.Home.Ui.Floatings.FloatingButtonConfiguration
import com.umeng.Scenes.Home.Ui.Floatings.NativeAdButtonView

/**
 * The listener is forced non-null with !!, so passing null throws a NullPointerException while the
 * object is being built.
 */
abstract class ChannelNativeExpressBase(activity: Activity, listener: MChannelAdsListener?) :
    ChannelAdsBase(
        activity,
        listener!!
    ) {
    /**
     * The inflated ad layout. CreateNativeView builds views only while this is null, and
     * HideChannelAds sets it back to null so the next create inflates again.
     */
    protected var mNativeInterstitialView: ViewGroup? = null
    /**
     * The outer view that GetAdView returns. For type 4 it is a NativeAdButtonView; for every
     * other type it is a RelativeLayout added to adsContainer.
     */
    var mNativeParent: ViewGroup? = null
        protected set
    /**
     * 1 banner, 2 interstitial, 3 video, 4 floating; 0 and any other value fall back to the small
     * layout.
     */
    var mNativeType = 0
        protected set
    protected var mAdSize: AdSize? = null
    /**
     * Set only on the floating path, type 4.
     */
    var fConfiguration: FloatingButtonConfiguration? = null

    public override fun IsLoaded(): Boolean {
        return isLoaded()
    }

    public override fun GetAdView(): ViewGroup? {
        return mNativeParent
    }

    /**
     * Resets the type to 0 and keeps any mAdSize left from an earlier call, so a previously
     * computed size is reused.
     */
    override fun CreateChannelAds(adUnitId: String) {
        super.CreateChannelAds(adUnitId)
        mNativeType = 0
        CreateNativeView()
    }

    /**
     * A caller-supplied adSize takes priority, because CreateNativeView fills in a default size
     * only when mAdSize is null.
     */
    fun CreateChannelAds(adUnitId: String, nativeType: Int, adSize: AdSize?) {
        super.CreateChannelAds(adUnitId)
        mAdSize = adSize
        mNativeType = nativeType
        CreateNativeView()
    }

    fun CreateNativeView() {
        ThreadUtils.runOnUIThread {
            // When a view already exists, only the visibility reset at the end runs.
            if (mNativeInterstitialView == null) {
                var layoutName = "ad_native_small_oppo"
                if (mNativeType > 0) {
                    if (mNativeType == 2) {
                        layoutName = "ad_native_interstitial_oppo"
                    } else if (mNativeType == 3) {
                        layoutName = "ad_native_video_oppo"
                    } else if (mNativeType == 4) {
                        layoutName = "ad_native_floating_oppo"
                    } else {
                        layoutName = "ad_native_small_oppo"
                    }
                }

                if (mNativeType == 1) //banner
                {
                    if (mAdSize == null) {
                        mAdSize = AdsConfig.GetAdSizeConfig("Banner")
                        val screenWidthNew: Int

                        // When the orientation value is not 0, the screen height is used as the
                        // width basis. For example, a width basis of 1080 gives a banner width of
                        // 1060.
                        if (ACCA.CommonMethod("ScreenOrientation") == 0) {
                            screenWidthNew = Tools.getScreenWidthNew(mActivity)
                        } else {
                            screenWidthNew = Tools.getScreenHeightNew(mActivity)
                        }

                        mAdSize!!.width = (screenWidthNew - 20)
                    }
                } else if (mNativeType == 2) //插屏
                {
                    if (mAdSize == null) {
                        val width: Int
                        var height: Int
                        // For orientation 0 on a 1080x2340 screen, the width is 810 and the height
                        // cap is 1872. The preferred height is 1701, which is under the cap, so
                        // the height becomes 1701.
                        if (ACCA.CommonMethod("ScreenOrientation") == 0) {
                            width =
                                (Tools.getScreenWidthNew(mActivity) * 0.75f).toInt()
                            height =
                                (Tools.getScreenHeightNew(mActivity) * 0.8f).toInt()
                            // keep the 80% screen height limit when the preferred height exceeds it
                            val preferredHeight = (width * 2.1f).toInt()
                            if (preferredHeight > height) {
                                LogUtil.Log(String.format("超出屏幕 %d,%d", preferredHeight, height))
                            } else {
                                height = preferredHeight
                            }
                        } else {
                            // Otherwise the height is 75% of the screen height and the width is
                            // 1.2 times that. For example, a screen height of 1080 gives 810x972.
                            height =
                                (Tools.getScreenHeightNew(mActivity) * 0.75f).toInt()
                            width = (height * 1.2f).toInt()
                        }
                        mAdSize = AdSize(width, height)
                    }
                } else if (mNativeType == 3) //视频
                {
                    if (mAdSize == null) {
                        // The video ad fills its parent in both directions.
                        mAdSize = AdSize(
                            (RelativeLayout.LayoutParams.MATCH_PARENT),
                            (RelativeLayout.LayoutParams.MATCH_PARENT)
                        )
                    }
                } else if (mNativeType == 4) //浮窗
                {
                    if (mAdSize == null) {
                        //默认浮窗尺寸
                        mAdSize = AdsConfig.GetAdSizeConfig("FloatingNative")
                        mAdSize!!.width =
                            (mActivity!!.resources.getDimension(
                                ResourcesUtils.GetResourcesID(
                                    "ad_native_floating_view_x",
                                    "dimen"
                                )
                            ).toInt())
                        // Keeps a 16:9 ratio from the dimen-based width. For example, a width of
                        // 320 gives a height of 180.
                        mAdSize!!.height = (mAdSize!!.width / 16f * 9f).toInt()
                    }
                }
                if (mNativeType == 4) //悬浮窗
                {
                    // x and y are percentages of the screen; they are only converted to pixels,
                    // not clamped.
                    // E.g. x = 10 on a 1080 wide screen places the view at 108px.
                    val newXPos = (Tools.getScreenWidthNew(mActivity) * (mAdSize!!.x / 100.0f)).toInt()
                    val newYPos = (Tools.getScreenHeightNew(mActivity) * (mAdSize!!.y / 100.0f)).toInt()

                    mNativeInterstitialView = LayoutInflater.from(mActivity).inflate(
                        mActivity!!.resources.getIdentifier(layoutName, "layout", mActivity!!.packageName), null
                    ) as ViewGroup
                    // The floating path wraps the inflated layout in NativeAdButtonView and never
                    // adds it to adsContainer. It is shown and hidden through ShowView and
                    // HideView instead.
                    fConfiguration = FloatingButtonConfiguration(
                        mNativeInterstitialView,
                        mAdSize!!.width, mAdSize!!.height, newXPos, newYPos, null
                    )

                    mNativeParent = NativeAdButtonView(mActivity!!, fConfiguration)
                } else {
                    // Non-floating ads get a transparent wrapper that starts GONE inside
                    // adsContainer, so nothing appears until ShowChannelAds runs.
                    mNativeParent = RelativeLayout(mActivity.applicationContext)
                    mNativeParent!!.setBackgroundColor(Color.TRANSPARENT)
                    mNativeParent!!.visibility = View.GONE
                    adsContainer.addView(mNativeParent)

                    val layoutParams: ViewGroup.LayoutParams?
                    if (mNativeType == 1) //banner
                    {
                        layoutParams = RelativeLayout.LayoutParams(
                            (RelativeLayout.LayoutParams.MATCH_PARENT),
                            (RelativeLayout.LayoutParams.WRAP_CONTENT)
                        )
                        // Any pos other than "top", including null, anchors the banner to the
                        // bottom.
                        layoutParams.addRule(
                            (if (mAdSize!!.pos == "top") RelativeLayout.ALIGN_PARENT_TOP else RelativeLayout.ALIGN_PARENT_BOTTOM)
                        )
                    } else {
                        layoutParams = RelativeLayout.LayoutParams(
                            (RelativeLayout.LayoutParams.MATCH_PARENT),
                            (RelativeLayout.LayoutParams.WRAP_CONTENT)
                        )
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                    mNativeInterstitialView =
                        LayoutInflater.from(mActivity).inflate(
                            mActivity!!.resources.getIdentifier(
                                layoutName,
                                "layout", mActivity!!.packageName
                            ), null
                        ) as ViewGroup
                    mNativeParent!!.addView(mNativeInterstitialView, layoutParams)
                }
            }
            // This re-hides an existing non-floating wrapper even when no new view was built, so
            // calling create again never leaves an old ad visible.
            if (mNativeParent != null && mNativeType != 4) {
                mNativeParent!!.visibility = View.GONE
            }
        }
    }

    override fun ShowChannelAds() {
        // Nothing happens unless the ad reports itself loaded.
        if (isLoaded()) {
            ThreadUtils.runOnUIThread {
                mNativeInterstitialView!!.visibility = View.VISIBLE

                if (mNativeParent != null) {
                    mNativeParent!!.visibility = View.VISIBLE
                    if (mNativeType != 4) {
                        // A banner removed by HideChannelAds has no parent, so it is re-attached
                        // here. Without this check, addView would fail for a view that is already
                        // attached.
                        if (mNativeParent!!.parent == null) {
                            adsContainer.addView(mNativeParent!!)
                        }
                    }
                }
                if (mNativeType == 4) {
                    (mNativeParent as NativeAdButtonView).ShowView()
                }
            }
        }
    }


    override fun HideChannelAds() {
        ThreadUtils.runOnUIThread {
            // The listener is notified and the views are torn down only when isShow is set, so
            // hiding an ad that is not showing does nothing.
            if (isShow) {
                adListener.onAdClosed(GetAdsInfo())
                isShow = false

                if (mNativeInterstitialView != null) {
                    mNativeInterstitialView!!.visibility = View.GONE
                    mNativeInterstitialView = null
                }
                if (mNativeParent != null) {
                    if (mNativeType == 1) //banner
                    {
                        (mNativeParent!!.parent as ViewGroup).removeView(mNativeParent)
                    }
                    mNativeParent!!.visibility = View.GONE
                }
                if (mNativeType != 1) {
                    if (mNativeType == 4 && mNativeParent != null) {
                        (mNativeParent as NativeAdButtonView).HideView()
                    } else {
                        // Interstitial, video and small ads may be shown through the splash
                        // dialog, so that dialog is closed and dropped here.
                        if (SplashDialog != null) {
                            SplashDialog!!.dismiss()
                            SplashDialog!!.cancel()
                            SplashDialog = null
                        }
                    }
                }
                // Clearing the wrapper means a later show needs CreateNativeView to run again
                // first.
                mNativeParent = null
            }
        }
    }

    override fun DestroyChannelAds() {
        ThreadUtils.runOnUIThread {
            if (mNativeParent != null) {
                HideChannelAds()
                // The hide skips an ad that was never shown, so its wrapper and dialog go here.
                (mNativeParent?.parent as? ViewGroup)?.removeView(mNativeParent)
                SplashDialog?.dismiss()
                SplashDialog = null
                mNativeParent = null
                mNativeInterstitialView = null
            }
        }
    }

    private var SplashDialog: Dialog? = null

    /**
     * Creates the dialog lazily around mNativeParent and then reuses it until hide or destroy
     * clears SplashDialog.
     */
    protected fun GetSplashDialog(): Dialog {
        if (null == SplashDialog) {
            SplashDialog = CreateSplashDialog(mNativeParent)
        }
        return SplashDialog!!
    }

    /**
     * _view must be non-null, because the !! throws otherwise. The dialog also stores itself in
     * SplashDialog, so calling this directly replaces any earlier dialog reference.
     */
    fun CreateSplashDialog(_view: View?): Dialog {
        LogUtil.Log("NativeExpressAD CreateSplashDialog mActivity: " + mActivity + " , " + mActivity.isFinishing)


        val dialog = Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)

        SplashDialog = dialog

        // Non-cancelable, so the back key does not close it; only HideChannelAds or
        // DestroyChannelAds dismiss it.
        dialog.setCancelable(false)

        dialog.setContentView(_view!!)
        val drawable = ColorDrawable(Color.BLACK)
        // An alpha of 100 out of 255 gives a semi-transparent black backdrop behind the ad.
        drawable.alpha = 100
        dialog.window!!.setBackgroundDrawable(drawable)
        dialog.window!!.setDimAmount(0.5f) //背景灰度0.0f-1.0f

        // The cutout mode only exists from Android P. The flags let the window extend into the
        // display cutout and keep it from taking input focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (dialog.window != null) {
                dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

                val layoutParams: WindowManager.LayoutParams = dialog.window!!.attributes
                layoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                dialog.window!!.attributes = layoutParams
            }
        }

        return dialog
    }

    /**
     * Intentionally does nothing for this ad type.
     */
    override fun CustomizeMethod() {

    }
}
