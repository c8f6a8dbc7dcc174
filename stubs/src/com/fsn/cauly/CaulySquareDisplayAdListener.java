// Stand-in for the Cauly ad SDK (com.fsn.cauly), an ad service that no package registry serves.
package com.fsn.cauly;

public interface CaulySquareDisplayAdListener {
    void onReceiveDisplayAd(CaulySquareDisplayAd displayAd, boolean isChargeableAd);

    void onFailedToReceiveDisplayAd(CaulySquareDisplayAd displayAd, int errCode, String errDesc);

    void onClosedDisplayAd(CaulySquareDisplayAd displayAd);
}
