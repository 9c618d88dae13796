// Stand-in for the JPush SDK (not served by any registry): the static calls the app makes,
// as no-ops. There is no push service here, so nothing is registered and no push ever arrives.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }
}
