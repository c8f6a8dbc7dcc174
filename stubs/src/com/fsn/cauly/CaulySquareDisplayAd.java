// Stand-in for the Cauly ad SDK (com.fsn.cauly), an ad service that no package registry serves.
// A display ad: requested with the ad settings, then shown as a plain dialog.
package com.fsn.cauly;

import android.app.Activity;
import android.content.DialogInterface;

public class CaulySquareDisplayAd {
    private CaulyAdInfo adInfo;
    private CaulySquareDisplayAdListener listener;
    private Activity activity;

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setDisplayAdListener(CaulySquareDisplayAdListener listener) {
        this.listener = listener;
    }

    public void requestDisplayAd(Activity activity) {
        this.activity = activity;
        if (adInfo == null) {
            listener.onFailedToReceiveDisplayAd(this, -100, "No ad settings");
        } else {
            listener.onReceiveDisplayAd(this, false);
        }
    }

    public void show() {
        CaulySquare.show(activity, "Ad", "Display ad of " + adInfo.appCode, new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                listener.onClosedDisplayAd(CaulySquareDisplayAd.this);
            }
        });
    }
}
