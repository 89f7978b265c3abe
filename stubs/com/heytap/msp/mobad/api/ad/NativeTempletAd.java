/*
 * Stand-in for the ad network's SDK, which no registry serves: only the members that the
 * project calls, doing plain work on the device. Not the network's code.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.ArrayList;
import java.util.List;

public class NativeTempletAd {
    private final Activity activity;
    private final String posId;
    private final INativeTempletAdListener listener;
    private TempletView adView;

    /** adSize: the template's size, or null for the template's own. */
    public NativeTempletAd(Activity activity, String posId, Object adSize, INativeTempletAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        Placeholder.answer(posId, () -> {
            adView = new TempletView();
            List<INativeTempletAdView> views = new ArrayList<>();
            views.add(adView);
            listener.onAdSuccess(views);
        }, (code, msg) -> listener.onAdFailed(new NativeAdError(code, msg)));
    }

    public void destroyAd() {
        if (adView != null) {
            adView.destroy();
        }
    }

    private final class TempletView implements INativeTempletAdView {
        private final View view = Placeholder.view(activity, Color.rgb(40, 140, 70),
                () -> listener.onAdShow(this), () -> listener.onAdClick(this));

        @Override
        public View getAdView() {
            return view;
        }

        @Override
        public void render() {
            listener.onRenderSuccess(this);
        }

        @Override
        public void destroy() {
            Placeholder.detach(view);
        }
    }
}
