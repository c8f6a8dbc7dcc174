// Stand-in for the Cauly ad SDK (com.fsn.cauly), an ad service that no package registry serves.
// The ad settings that a request is made with.
package com.fsn.cauly;

public class CaulyAdInfo {
    final String appCode;

    CaulyAdInfo(String appCode) {
        this.appCode = appCode;
    }
}
