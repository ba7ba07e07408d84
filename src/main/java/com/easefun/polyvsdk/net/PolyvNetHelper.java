/*
 * Builds request addresses from the ServerUrls bases: one for the ppt zip query, and single-entry
 * candidate lists for the ppt js and for a given zip URL.
 */
package com.easefun.polyvsdk.net;

import java.util.ArrayList;

/**
 * 各请求的地址，建在{@link ServerUrls}上
 */
public class PolyvNetHelper {

	/**
	 * @param query 以"?"开头的参数串
	 */
	public static PolyvNetUrlVO createPptZipRequestUrl(String query) {
		return new PolyvNetUrlVO(ServerUrls.apiUrl + "v2/video/ppt/zip" + query);
	}

	public static ArrayList<PolyvNetUrlVO> createPptJsRequestUrl(String vid) {
		ArrayList<PolyvNetUrlVO> urls = new ArrayList<>();
		// For vid "v1" this is the webUrl base followed by "ppt/v1.js".
		urls.add(new PolyvNetUrlVO(ServerUrls.webUrl + "ppt/" + vid + ".js"));
		return urls;
	}

	public static ArrayList<PolyvNetUrlVO> createPptZipDownloadRequestUrl(String zipUrl) {
		ArrayList<PolyvNetUrlVO> urls = new ArrayList<>();
		urls.add(new PolyvNetUrlVO(zipUrl));
		return urls;
	}
}
