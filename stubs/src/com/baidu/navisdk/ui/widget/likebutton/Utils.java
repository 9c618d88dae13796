// Stand-in for a helper shipped inside the Baidu Navigation SDK (not served by any registry):
// a plain dp-to-pixel conversion using the context's display metrics.
package com.baidu.navisdk.ui.widget.likebutton;

import android.content.Context;
import android.util.TypedValue;

public final class Utils {
    private Utils() {
    }

    public static float dipToPixels(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                context.getResources().getDisplayMetrics());
    }
}
