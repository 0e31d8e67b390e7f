package meltarel.screenrecorder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class HistoryAdListener extends AdListener {
final History history;

HistoryAdListener(History history) {
    super();
    this.history = history;
}

/**
 * Each closed ad loads a fresh request into history.interstitialAd.
 */
@Override
public void onAdClosed() {
    history.interstitialAd.loadAd(new AdRequest.Builder().build());
}
}
