// Stand-in for the Inneractive SDK's video settings (an outside ad SDK, not served).
package com.inneractive.api.ads.sdk;

public class InneractiveVideoConfig {
    private boolean testAd;

    public InneractiveVideoConfig useTestAd() {
        testAd = true;
        return this;
    }

    public boolean isTestAd() { return testAd; }
}
