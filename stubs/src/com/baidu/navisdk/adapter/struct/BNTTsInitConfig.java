// Stand-in for the Baidu Navigation SDK TTS config (not served by any registry): holds the
// values passed to initTTS; there is no speech engine here.
package com.baidu.navisdk.adapter.struct;

public class BNTTsInitConfig {
    private final String sdcardRootPath;
    private final String appId;
    private final String secretKey;

    private BNTTsInitConfig(Builder b) {
        this.sdcardRootPath = b.sdcardRootPath;
        this.appId = b.appId;
        this.secretKey = b.secretKey;
    }

    public String getSdcardRootPath() {
        return sdcardRootPath;
    }

    public String getAppId() {
        return appId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public static class Builder {
        private String sdcardRootPath;
        private String appId;
        private String secretKey;

        public Builder sdcardRootPath(String path) {
            this.sdcardRootPath = path;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder secretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public BNTTsInitConfig build() {
            return new BNTTsInitConfig(this);
        }
    }
}
