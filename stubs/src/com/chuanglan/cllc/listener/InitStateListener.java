// Stand-in for the Chuanglan liveness SDK init callback (not served by any registry).
// Status 1000 means success; the stand-in never reports it.
package com.chuanglan.cllc.listener;

public interface InitStateListener {
    void getInitStatus(int code, String msg);
}
