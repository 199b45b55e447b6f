/*
 * Declares the callback through which a code scan hands back its result.
 */
package com.mitanix.scancode.api;

public interface ScanResultCallback {

    /**
     * @param result the decoded text, "" when nothing was decoded, null when there is no camera
     */
    void scanFinish(String result);
}
