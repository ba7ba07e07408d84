/*
 * Immutable request address; toString returns the address itself so it can go into log lines.
 */
package com.easefun.polyvsdk.net;

/**
 * 一个请求地址
 */
public class PolyvNetUrlVO {
	private final String url;

	public PolyvNetUrlVO(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return url;
	}
}
