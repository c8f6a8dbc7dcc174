// Stand-in for the Cauly ad SDK (com.fsn.cauly), an ad service that no package registry serves.
// It answers through the listener at once, from the offers that it holds (plain data that a host
// or a test fills), and shows the offer wall and an offer's details as plain dialogs.
package com.fsn.cauly;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.ArrayList;

public class CaulySquare {
    public static final ArrayList<CaulySquareAd> offers = new ArrayList<CaulySquareAd>();

    private CaulySquareListener listener;
    private String customId;

    public static CaulySquare initWithAdInfo(Activity activity, CaulyAdInfo adInfo) {
        return new CaulySquare();
    }

    public void setListener(CaulySquareListener listener) {
        this.listener = listener;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public void onResume() {
    }

    public void requestOfferStatus(Activity activity) {
        listener.onOfferStatusReceived(offers.size(), null);
    }

    public void requestOfferList(Activity activity) {
        if (offers.isEmpty()) {
            listener.onOfferListReceived(0, "No offers available", null);
        } else {
            listener.onOfferListReceived(1, null, new ArrayList<CaulySquareAd>(offers));
        }
    }

    public void showOfferwall(Activity activity, String title) {
        show(activity, title, "user " + customId + "\n" + TextUtils.join("\n", offers), new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                listener.onCloseOfferwall(0, customId);
            }
        });
        listener.onOpenOfferwall();
    }

    public void showOfferDetailDialog(Activity activity, CaulySquareAd offer) {
        show(activity, "Offer", offer.title, new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                listener.onCloseOfferDetails(0, customId);
            }
        });
        listener.onOpenOfferDetails();
    }

    static void show(Activity activity, String title, String message, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setOnDismissListener(onDismiss).show();
    }
}
