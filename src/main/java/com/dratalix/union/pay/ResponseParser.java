/*
 * Non-instantiable holder for ResponseBean, the contract by which a bean fills its own fields from
 * a server data object.
 */
package com.dratalix.union.pay;

/**
 * Server answers that fill a bean from their data object.
 */
public final class ResponseParser {
    private ResponseParser() {
    }

    public interface ResponseBean {
        void parseFromJson(org.json.JSONObject json);
    }
}
