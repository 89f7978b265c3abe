package com.tencent.ad.oppo.channelAds.common;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ad.interfaces.MChannelAdsListener;
import com.tencent.utils.LogUtil;
import com.tencent.utils.ResourcesUtils;

/**
 * Base of every OPPO ad adapter. The game creates an adapter with its Activity and a listener,
 * then drives it by CreateChannelAds, LoadChannelAds, ShowChannelAds, HideChannelAds and
 * DestroyChannelAds.
 */
public abstract class ChannelAdsBase {
    protected Activity mActivity;
    protected MChannelAdsListener adListener;
    protected String mAdUnitId;
    protected boolean isLoaded;
    protected boolean isShow;
    private FrameLayout mAdsContainer;

    public ChannelAdsBase(Activity activity, MChannelAdsListener listener) {
        mActivity = activity;
        adListener = listener;
        ResourcesUtils.INSTANCE.setContext(activity.getApplicationContext());
    }

    /**
     * The full-screen layer over the activity's content that the ads' views go into, added on
     * first use.
     */
    protected ViewGroup getAdsContainer() {
        if (mAdsContainer == null) {
            mAdsContainer = new FrameLayout(mActivity);
            mActivity.addContentView(mAdsContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mAdsContainer;
    }

    public void CreateChannelAds(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String GetAdsInfo() {
        return "channel:oppo_adUnitId:" + mAdUnitId;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /** Adapters that read arguments override this; here it only logs. */
    public void ShowChannelAds(Object... obj) {
        LogUtil.INSTANCE.Log("oppo ShowChannelAds with " + (obj == null ? 0 : obj.length) + " args: " + mAdUnitId);
    }

    public ViewGroup GetAdView() {
        return null;
    }

    public abstract Object getAdWrapper();

    public abstract void LoadChannelAds();

    public abstract boolean IsLoaded();

    public abstract void ShowChannelAds();

    public abstract void HideChannelAds();

    public abstract void DestroyChannelAds();

    public abstract void CustomizeMethod();

    public abstract String MediationAdapterClassName();
}
