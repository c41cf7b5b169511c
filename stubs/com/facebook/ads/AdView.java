/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): just enough
 * for the screens to set up and show ads. Nothing is fetched; loads succeed on the main looper.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** A grey 50 dp banner placeholder. */
public class AdView extends View implements Ad {

    public static class AdViewLoadConfig {
        AdListener listener;

        public AdViewLoadConfig withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return this;
        }
    }

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(getSuggestedMinimumHeight(), MeasureSpec.EXACTLY));
    }

    public AdViewLoadConfig buildLoadAdConfig() {
        return new AdViewLoadConfig();
    }

    public void loadAd(final AdViewLoadConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always reports success here; the SDK fetches over the network and can call
                // onError instead.
                config.listener.onAdLoaded(AdView.this);
            }
        });
    }

    public void destroy() {
    }
}
