/*
 * An immutable holder of one token string, returned exactly as it was passed in, null included.
 */
package com.dratalix.union.open.bean;

/**
 * The token a channel's login gives, to be verified by the union server.
 */
public class ParamTokenVerify {
    private final String token;

    public ParamTokenVerify(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
