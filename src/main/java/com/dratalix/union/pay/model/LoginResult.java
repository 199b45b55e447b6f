/*
 * Holds the login response fields that parseFromJson reads. userId, token and channelUserId are
 * required; a missing extension or userName becomes an empty string.
 */
package com.dratalix.union.pay.model;

import com.dratalix.union.pay.ResponseParser.ResponseBean;

import org.json.JSONObject;

public class LoginResult implements ResponseBean {
	private String userId;
	private String extension;
	private String userName;
	private String token;
	private String channelUserId;

	public String getChannelUserId() {
		return channelUserId;
	}

	public void parseFromJson(JSONObject json) {
		try {
			extension = json.optString("extension");
			userId = json.getString("userId");
			userName = json.optString("userName");
			token = json.getString("token");
			channelUserId = json.getString("channelUserId");
		} catch (Exception e) {
			throw rethrowUnchecked(e);
		}
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * 不包装直接抛出受检异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
		// T is inferred as an unchecked type at the call site, so the checked exception passes
		// through unwrapped. The return type only exists so callers can write throw.
		throw (T) throwable;
	}
}
