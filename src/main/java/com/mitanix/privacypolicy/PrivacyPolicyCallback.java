/*
 * Receives the answer of PrivacyPolicyControl.checkAuthStatus: agree or disAgree.
 */
package com.mitanix.privacypolicy;

public interface PrivacyPolicyCallback {

    void agree();

    void disAgree();
}
