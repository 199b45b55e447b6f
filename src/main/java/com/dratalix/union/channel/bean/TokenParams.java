/*
 * An immutable pair of a login token and its extension string. Both are returned exactly as given,
 * null included.
 */
package com.dratalix.union.channel.bean;

public class TokenParams {
    private final String token;
    private final String extension;

    public TokenParams(String token, String extension) {
        this.token = token;
        this.extension = extension;
    }

    public String getToken() {
        return token;
    }

    public String getExtension() {
        return extension;
    }
}
