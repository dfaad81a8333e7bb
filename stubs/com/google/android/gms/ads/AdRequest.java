// Stand-in for an ad request of the mobile ads SDK; no request ever fills.
package com.google.android.gms.ads;

public class AdRequest {

    /** What a load is told when no ad fills the request. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
