/*
 * Fetches a video's ppt js through PolyvNetWorker, cuts out the JSON object inside it and turns
 * its pages into a PolyvPptInfo. It returns type 1 with the raw body on success; otherwise it
 * returns a failure type with the exception and log lists gathered along the way.
 */
package com.easefun.polyvsdk.net;

import android.content.Context;

import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.po.ppt.PolyvPptInfo;
import com.easefun.polyvsdk.po.ppt.PolyvPptPageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 请求视频的ppt信息js，js中带有一个json对象，其pages为各页的图片(img)和缩略图(thumb)地址
 */
public class PolyvNetPptJsRequest {

	public static PolyvNetPptJsRequestResult getPptJs(Context context, String vid, PolyvNetUrlVO url) {
		ArrayList<String> exceptionList = new ArrayList<>();
		ArrayList<String> logList = new ArrayList<>();
		PolyvNetRequestResult result = PolyvNetWorker.getUrl2String(context, url, exceptionList, logList);
		// A failed fetch keeps its own type, 2 for not found or 3 for other errors, and carries no
		// page info.
		if (result.getResultType() != 1) {
			return new PolyvNetPptJsRequestResult(result.getResultType(), null, "", exceptionList, logList);
		}
		String body = result.getBody();
		try {
			// Takes the text from the first '{' to the last '}' inclusive, so a wrapper such as
			// "var x = {...};" is stripped. A body without braces throws
			// IndexOutOfBoundsException, which is caught below.
			JSONObject json = new JSONObject(body.substring(body.indexOf('{'), body.lastIndexOf('}') + 1));
			JSONArray pages = json.getJSONArray("pages");
			ArrayList<PolyvPptPageInfo> pageInfos = new ArrayList<>(pages.length());
			for (int i = 0; i < pages.length(); i++) {
				JSONObject page = pages.getJSONObject(i);
				// optString gives "" for a missing key, so a page without a thumb still gets an
				// entry.
				pageInfos.add(new PolyvPptPageInfo(page.optString("img"), page.optString("thumb")));
			}
			return new PolyvNetPptJsRequestResult(1, new PolyvPptInfo(pageInfos), body, exceptionList, logList);
		} catch (JSONException | IndexOutOfBoundsException e) {
			exceptionList.add(PolyvSDKUtil.getExceptionFullMessage(e, -1));
			logList.add(vid + " ppt js: " + body);
			// Parse failures return type 4 and add the raw body to the log list.
			return new PolyvNetPptJsRequestResult(4, null, "", exceptionList, logList);
		}
	}
}
