// Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk: called members only; it serves a simulated ad.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    public String appId;
    public boolean debug;
    public String data;
    public TTCustomController customController;

    public static final class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) { config.appId = appId; return this; }

        public Builder debug(Boolean debug) { config.debug = debug != null && debug; return this; }

        public Builder directDownloadNetworkType(int... types) { return this; }

        public Builder supportMultiProcess(boolean support) { return this; }

        public Builder data(String data) { config.data = data; return this; }

        public Builder allowShowNotify(boolean allow) { return this; }

        public Builder customController(TTCustomController controller) { config.customController = controller; return this; }

        public TTAdConfig build() { return config; }
    }
}
