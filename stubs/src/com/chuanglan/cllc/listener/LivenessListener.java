// Stand-in for the Chuanglan liveness SDK detection/verification callback (not served by any
// registry). Never called by the stand-in: there is no camera pipeline or verification service.
package com.chuanglan.cllc.listener;

import com.chuanglan.cllc.modle.CLLCImageResult;

public interface LivenessListener {
    void startVerify();

    void verifyResult(int code, String result);

    void onLivenessDetect(int value, int status, CLLCImageResult[] imageResult);

    void detectTimeout();

    void onError(int code, String msg);

    void detectInterrupt(int type);
}
