/*
 * Immutable result of the ppt js request: the result type, the parsed page info on success, the
 * raw js body, and the exception and log lists gathered on the way.
 */
package com.easefun.polyvsdk.net;

import com.easefun.polyvsdk.po.ppt.PolyvPptInfo;

import java.util.ArrayList;

/**
 * ppt信息js请求的结果
 */
public class PolyvNetPptJsRequestResult {
	@PolyvNetRequestResult.ResultType
	private final int resultType;
	private final PolyvPptInfo pptInfo;
	private final String body;
	private final ArrayList<String> exceptionList;
	private final ArrayList<String> logList;

	public PolyvNetPptJsRequestResult(@PolyvNetRequestResult.ResultType int resultType, PolyvPptInfo pptInfo, String body) {
		// Supplies fresh empty lists, so the list getters never return null for results built
		// here.
		this(resultType, pptInfo, body, new ArrayList<String>(), new ArrayList<String>());
	}

	public PolyvNetPptJsRequestResult(@PolyvNetRequestResult.ResultType int resultType, PolyvPptInfo pptInfo, String body,
			ArrayList<String> exceptionList, ArrayList<String> logList) {
		this.resultType = resultType;
		this.pptInfo = pptInfo;
		this.body = body;
		this.exceptionList = exceptionList;
		this.logList = logList;
	}

	@PolyvNetRequestResult.ResultType
	public int getResultType() {
		return resultType;
	}

	public PolyvPptInfo getPptInfo() {
		return pptInfo;
	}

	public String getBody() {
		return body;
	}

	/**
	 * Returns the stored list itself, so additions made by one caller are seen by every holder of
	 * this result.
	 */
	public ArrayList<String> getExceptionList() {
		return exceptionList;
	}

	public ArrayList<String> getLogList() {
		return logList;
	}
}
