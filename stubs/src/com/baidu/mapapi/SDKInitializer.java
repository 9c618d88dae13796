// Stand-in for the Baidu Map SDK initializer (not served by any registry): no map engine here,
// so initialize does nothing; the chosen coordinate type is only remembered.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
    private static CoordType coordType = CoordType.BD09LL;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
