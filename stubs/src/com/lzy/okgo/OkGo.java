// Stand-in for the OkGo HTTP library (not served by any registry): only the global init the app
// calls, as a no-op. The app's own requests go through Retrofit/OkHttp, not through OkGo.
package com.lzy.okgo;

import android.app.Application;

public final class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo init(Application app) {
        return this;
    }
}
