/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): just enough
 * for the screens to set up and show ads. Nothing is fetched; loads succeed on the main looper.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
