// Stand-in for the Baidu Navigation SDK guide config (not served by any registry): holds the
// option bundle given to the route guide manager.
package com.baidu.navisdk.adapter.struct;

import android.os.Bundle;

public class BNGuideConfig {
    private final Bundle params;

    private BNGuideConfig(Builder b) {
        this.params = b.params;
    }

    public Bundle getParams() {
        return params;
    }

    public static class Builder {
        private Bundle params;

        public Builder params(Bundle params) {
            this.params = params;
            return this;
        }

        public BNGuideConfig build() {
            return new BNGuideConfig(this);
        }
    }
}
