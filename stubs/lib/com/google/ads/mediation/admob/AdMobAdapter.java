package com.google.ads.mediation.admob;

/**
 * Stand-in for the ads library's mediation adapter (not the real library): the owner that
 * BannerAdListener and InterstitialAdListener report to their mediation listeners. Nothing calls a
 * member of it.
 */
public class AdMobAdapter {
}
