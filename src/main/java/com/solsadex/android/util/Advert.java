/*
 * Builds an ad banner view that stays hidden until an ad has loaded, and that the game shows or
 * hides through setVisible. The ad callbacks, the periodic runnable and setVisible share two
 * flags: visible is what the game wants, and adLoaded says whether there is an ad to show. A show
 * request only takes effect when both are true. When created with visibleByDefault, a
 * self-rescheduling runnable flips the banner on and off at random intervals until release is
 * called.
 */
package com.solsadex.android.util;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.solsadex.android.engine.R;
import com.solsadex.game.util.L;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;

public class Advert {
    private AdView adView;
    private Handler handler;
    private boolean visible = true;
    private boolean adLoaded = false;
    private DisplayMetrics displayMetrics;

    /**
     * Sets released before destroying the view, so the periodic runnable stops rescheduling itself
     * on its next run.
     */
    public void release() {
        released = true;
        try {
            adView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        adView.pause();
    }

    private boolean released = false;

    public Advert(Activity activity, final boolean visibleByDefault) {

        this.displayMetrics = activity.getResources().getDisplayMetrics();

        int sdk = Integer.valueOf(Build.VERSION.SDK).intValue();

        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.admob_banner));

        // The banner starts hidden; onAdLoaded reveals it only if the game still wants it visible.
        adView.setVisibility(View.GONE);

        AdRequest request = new AdRequest.Builder().build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                L.d(this, "add loaded");
                super.onAdLoaded();
                adLoaded = true;
                if (visible) {
                    adView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                L.d(this, "add failed");
                super.onAdFailedToLoad(errorCode);
                // A failed load hides the banner and keeps later show requests from revealing it
                // until an ad loads.
                adLoaded = false;
                adView.setVisibility(View.GONE);
            }
        });

        adView.loadAd(request);

        // The handler binds to the thread that constructs the advert, so setVisible and the
        // periodic runnable change the view on that thread.
        handler = new Handler();

        if (visibleByDefault) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!released) {
                        try {
                            // While visible is set, each run toggles the banner: a hidden, loaded
                            // banner is shown and a shown banner is hidden. With visible cleared,
                            // the banner is always hidden.
                            if (visible) {
                                if (adView.getVisibility() != View.VISIBLE) {
                                    if (adLoaded) {
                                        adView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    adView.setVisibility(View.GONE);
                                }
                            } else {
                                adView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The next delay is (nextInt(30) + 20) seconds. For example, it is 20000
                        // ms when nextInt returns 0 and 35000 ms when it returns 15.
                        handler.postDelayed(this, (RandomGenerator.nextInt(30) + 20) * 1000);
                    }
                }
            }, (RandomGenerator.nextInt(30) + 20) * 1000);
        }
    }

    /**
     * Posts the change to the handler, so callers on other threads can use this method. Showing
     * still waits until an ad has loaded.
     */
    public void setVisible(final boolean visible) {
        handler.post(new Runnable() {
            public void run() {
                try {
                    Advert.this.visible = visible;

                    if (!visible) {
                        adView.setVisibility(View.GONE);
                    } else {
                        if (adLoaded) {
                            adView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public View getAdView() {
        return adView;
    }

    public V2d getSize() {
        // Before layout the height is 0, so the standard 320x50 dp banner size is converted to
        // pixels instead, for example 640x100 at density 2.0.
        if (adView.getHeight()==0) {
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, displayMetrics);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, displayMetrics);
            return new V2d(width, height);
        } else {
            return new V2d(adView.getWidth(), adView.getHeight());
        }
    }
}
