// Stand-in for the Cauly ad SDK (com.fsn.cauly), an ad service that no package registry serves.
package com.fsn.cauly;

import java.util.ArrayList;

public interface CaulySquareListener {
    void onOfferStatusReceived(int availableOfferCount, String errDesc);

    void onOfferListReceived(int errCode, String errDesc, ArrayList<CaulySquareAd> offerList);

    void onOpenOfferwall();

    void onCloseOfferwall(int reason, String extra);

    void onOpenOfferDetails();

    void onCloseOfferDetails(int reason, String extra);
}
