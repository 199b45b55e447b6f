/*
 * Always returns a fresh Draft_6455, the RFC 6455 protocol draft, for a client's builder.
 */
package com.dratalix.union.lib.websocket.client.core;

import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;

public class DraftFactory {

    public static Draft create() {
        return new Draft_6455();
    }
}
