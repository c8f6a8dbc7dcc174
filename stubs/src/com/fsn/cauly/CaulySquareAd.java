// Stand-in for the Cauly ad SDK (com.fsn.cauly), an ad service that no package registry serves.
// One offer of the offer wall: plain data that a host or a test fills.
package com.fsn.cauly;

public class CaulySquareAd {
    public final String title;

    public CaulySquareAd(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
