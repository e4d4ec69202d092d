/*
 * Forwards each Google Mobile Ads banner event to a mediation banner listener, always passing the
 * owning AdMobAdapter as the source, so the mediation side sees the adapter and never the ad view.
 */
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.mediation.MediationBannerListener;

final class BannerAdListener extends AdListener
{
  private final AdMobAdapter adapter;
  private final MediationBannerListener listener;

  public BannerAdListener(AdMobAdapter owner, MediationBannerListener listener)
  {
    this.adapter = owner;
    this.listener = listener;
  }

  @Override
  public void onAdLeftApplication()
  {
    this.listener.onAdLeftApplication(this.adapter);
  }

  @Override
  public void onAdFailedToLoad(int errorCode)
  {
    this.listener.onAdFailedToLoad(this.adapter, errorCode);
  }

  @Override
  public void onAdLoaded()
  {
    this.listener.onAdLoaded(this.adapter);
  }

  @Override
  public void onAdOpened()
  {
    // An open is reported as a click first and then an open, so one open produces both calls, in
    // that order.
    this.listener.onAdClicked(this.adapter);
    this.listener.onAdOpened(this.adapter);
  }

  @Override
  public void onAdClosed()
  {
    this.listener.onAdClosed(this.adapter);
  }
}
