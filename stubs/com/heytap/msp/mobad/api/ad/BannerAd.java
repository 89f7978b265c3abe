/*
 * Stand-in for the ad network's SDK, which no registry serves: only the members that the
 * project calls, doing plain work on the device. Not the network's code.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd {
    private final String posId;
    private final View adView;
    private IBannerAdListener listener;

    public BannerAd(Activity activity, String posId) {
        this.posId = posId;
        adView = Placeholder.view(activity, Color.rgb(30, 90, 180), () -> listener.onAdShow(), () -> listener.onAdClick());
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Placeholder.answer(posId, () -> listener.onAdReady(), (code, msg) -> listener.onAdFailed(code, msg));
    }

    public View getAdView() {
        return adView;
    }

    public void destroyAd() {
        Placeholder.detach(adView);
    }
}
