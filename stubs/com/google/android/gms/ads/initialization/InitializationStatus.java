// Stand-in for Google Mobile Ads' initialization status: there is no ad service to report on.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
