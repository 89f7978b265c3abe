/*
 * Stand-in for the ad network's SDK, which no registry serves: only the members that the
 * project calls, doing plain work on the device. Not the network's code.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd {
    private final Activity activity;
    private final String posId;
    private IInterstitialAdListener listener;
    // The full-screen dialog of a filled ad; null before a fill and once destroyed.
    private Dialog mInterstitialAdImpl;

    public InterstitialAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Placeholder.answer(posId, () -> {
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(Placeholder.view(activity, Color.rgb(170, 40, 40),
                    () -> listener.onAdShow(), () -> listener.onAdClick()));
            // Back or a dismiss closes the ad; destroyAd clears the field first, so it reports nothing.
            dialog.setOnDismissListener(d -> {
                if (mInterstitialAdImpl == d) {
                    mInterstitialAdImpl = null;
                    listener.onAdClose();
                }
            });
            mInterstitialAdImpl = dialog;
            listener.onAdReady();
        }, (code, msg) -> listener.onAdFailed(code, msg));
    }

    public void showAd() {
        if (mInterstitialAdImpl != null) {
            mInterstitialAdImpl.show();
        }
    }

    public void destroyAd() {
        Dialog dialog = mInterstitialAdImpl;
        mInterstitialAdImpl = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
