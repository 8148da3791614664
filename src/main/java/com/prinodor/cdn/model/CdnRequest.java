/*
 * Holds the app id, SDK id and kind names for a CDN request, set once through create and read by
 * JsonUtil through the getters. create keeps the given list reference rather than copying it.
 */
package com.prinodor.cdn.model;

import java.util.List;

public class CdnRequest {
	private String appId;
	private String sdkId;
	private List<String> kindName;
	
	public static CdnRequest create(String appId, String sdkId, List<String> kindName) {
		CdnRequest req = new CdnRequest();
		req.appId = appId;
		req.sdkId = sdkId;
		req.kindName = kindName;
		return req;
	}
	public String getAppId() {
		return appId;
	}
	public String getSdkId() {
		return sdkId;
	}
	public List<String> getKindName() {
		return kindName;
	}
}
