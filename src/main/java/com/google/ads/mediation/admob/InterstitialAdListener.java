/*
 * Forwards each interstitial ad event to a mediation interstitial listener, one call per event,
 * with the owning AdMobAdapter as the source. Unlike the banner relay, an open is reported only as
 * an open and never as a click.
 */
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;

final class InterstitialAdListener extends AdListener
{
  private final AdMobAdapter adapter;
  private final MediationInterstitialListener listener;

  public InterstitialAdListener(AdMobAdapter owner, MediationInterstitialListener listener)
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
    this.listener.onAdOpened(this.adapter);
  }

  @Override
  public void onAdClosed()
  {
    this.listener.onAdClosed(this.adapter);
  }
}
