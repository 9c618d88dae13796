// Stand-in for the Chuanglan liveness SDK image result (not served by any registry): an empty
// holder, never produced here because there is no camera pipeline or liveness detector.
package com.chuanglan.cllc.modle;

public class CLLCImageResult {
}
