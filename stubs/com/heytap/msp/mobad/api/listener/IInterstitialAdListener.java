/*
 * Stand-in for the ad network's SDK, which no registry serves: only the members that the
 * project calls, doing plain work on the device. Not the network's code.
 */
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);
}
