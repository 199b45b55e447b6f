/*
 * logout first drops the login result held in SdkContext, then asks SocketManager to disconnect.
 */
package com.dratalix.union.core;

import com.dratalix.union.net.SocketManager;

public class SdkManager {
    private static final SdkManager instance = new SdkManager();

    public static SdkManager getInstance() {
        return instance;
    }

    /**
     * Forgets the logged-in user and closes the socket.
     */
    public void logout() {
        SdkContext.getInstance().setLoginResult(null);
        SocketManager.getInstance().disconnect();
    }
}
