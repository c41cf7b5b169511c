/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): just enough
 * for the screens to set up and show ads. Nothing is fetched; loads succeed on the main looper.
 */
package com.facebook.ads;

public enum CacheFlag {
    VIDEO
}
