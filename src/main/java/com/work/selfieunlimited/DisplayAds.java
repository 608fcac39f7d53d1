package com.work.selfieunlimited;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class DisplayAds {

	InterstitialAd interstitial;

	/**
	 * The banner and the interstitial share one AdRequest. The interstitial shows itself as soon
	 * as it loads, once for each DisplayAds created.
	 */
	DisplayAds(Context context, String adunit_id, AdView adv) {
		interstitial = new InterstitialAd(context);
		// Insert the Ad Unit ID
		interstitial.setAdUnitId(adunit_id);

		AdRequest adRequest = new AdRequest.Builder().build();
		adv.loadAd(adRequest);

		// Load the interstitial and show it as soon as it is loaded
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				displayInterstitial();
			}
		});

	}

	/**
	 * Does nothing if the interstitial has not finished loading.
	 */
	public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
