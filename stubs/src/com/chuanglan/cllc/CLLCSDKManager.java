// Stand-in for the Chuanglan (CLLC) liveness / face-verification SDK (not served by any registry).
// There is no face-verification cloud service and no camera detector here: init always answers
// through its listener (posted to the main looper) with a non-success status (the placeholder
// app id/key are not a valid licence), and no detection event or verification result is ever
// produced. Parameters and the liveness listener are only stored.
package com.chuanglan.cllc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.cllc.listener.InitStateListener;
import com.chuanglan.cllc.listener.LivenessListener;
import com.chuanglan.cllc.modle.CLLCParameter;

public final class CLLCSDKManager {
    /** The status the real SDK reports for a successful init; never reported here. */
    public static final int INIT_SUCCESS = 1000;
    /** The status reported by this stand-in's init. */
    public static final int INIT_UNAVAILABLE = 1001;
    public static final String UNAVAILABLE_MESSAGE =
            "活体检测服务在此不可用 (the liveness service is not available here)";

    private static final CLLCSDKManager INSTANCE = new CLLCSDKManager();

    private CLLCParameter cllcParameter;
    private LivenessListener livenessListener;
    private Handler mainHandler;

    private CLLCSDKManager() {
    }

    public static CLLCSDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, final InitStateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(INIT_UNAVAILABLE, UNAVAILABLE_MESSAGE);
            }
        });
    }

    public CLLCParameter getCllcParameter() {
        return cllcParameter;
    }

    public void setCllcParameter(CLLCParameter parameter) {
        this.cllcParameter = parameter;
    }

    /**
     * Stores the listener. The second argument is an optional extra the app always passes null
     * for; it is ignored.
     */
    public void setLivenessListener(LivenessListener listener, Object extra) {
        this.livenessListener = listener;
    }
}
