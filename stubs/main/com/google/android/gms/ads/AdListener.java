// Stand-in for the ad service's listener (its library is not served here): no ad is ever served,
// so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
