/*
 * Stand-in for the ads SDK's ad request (no ad service here): a Builder that takes the request
 * agent and builds the request that AdView.loadAd takes.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * The agent is ignored here; the SDK's builder keeps it.
         */
        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
