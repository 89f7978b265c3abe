package com.tencent.ad.interfaces

/**
 * What the game hears from a channel's ad adapter. Each call carries a message, often GetAdsInfo().
 */
interface MChannelAdsListener {
    fun onAdLoaded(msg: String)
    fun onAdFailedToLoad(msg: String)
    fun onAdOpening(msg: String)
    fun onAdStarted(msg: String)
    fun onAdClick(msg: String)
    fun onAdClosed(msg: String)
}
