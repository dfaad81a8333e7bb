// Stand-in for the mobile ads SDK's start-up status; the stand-in has no adapters to report on.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
