/*
 * Wraps an AdView in a LinearLayout: each constructor inflates the ad layout into this view and
 * keeps a reference to the AdView, and the public methods forward pause, resume, the listener and
 * ad loading to it.
 */
package com.ixvetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixvetec.build_1179.R;

public class VBAdMobLayout extends LinearLayout {

  private AdView adView;

  public VBAdMobLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
    // attachToRoot true adds the inflated children straight into this layout, so findViewById
    // below can reach the ad view.
    inflater.inflate(R.layout.admob_layout, this, true);

    adView = (AdView) findViewById(R.id.ad_view);
  }

  public VBAdMobLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 1);
  }

  public VBAdMobLayout(Context context) {
    this(context, null);
  }

  /**
   * Pause and resume are passed on to the AdView.
   */
  public void onPause() {
    adView.pause();
  }

  public void onResume() {
    adView.resume();
  }

  public void setAdListener(AdListener adListener) {
    adView.setAdListener(adListener);
  }

  public void loadAds() {
    // A default request built with no extra options.
    AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);
  }
}
