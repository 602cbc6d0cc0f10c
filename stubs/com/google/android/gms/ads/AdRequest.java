package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request, whose SDK no reachable registry serves. There is no
 * ad network here, so the test devices it is given are not used.
 */
public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
