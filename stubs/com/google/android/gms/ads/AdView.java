// Stand-in for the Google Mobile Ads SDK: an empty view of a banner's size that never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize = AdSize.BANNER;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The unit id is dropped, unlike the real AdView, which uses it when loading.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * This does nothing, where the real AdView requests an ad over the network and shows it;
     * resume, pause and destroy are empty as well.
     */
    public void loadAd(AdRequest request) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (adSize.width * density), widthMeasureSpec),
                resolveSize((int) (adSize.height * density), heightMeasureSpec));
    }
}
