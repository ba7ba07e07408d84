/*
 * Immutable pair of a result type code, as listed in ResultType, and the response body, which
 * PolyvNetWorker leaves empty on failure.
 */
package com.easefun.polyvsdk.net;

/**
 * 请求的结果
 */
public class PolyvNetRequestResult {
	/**
	 * 结果类型：1 成功，2 资源不存在，3 网络或服务端错误，4 数据解析错误，5 已取消
	 */
	public @interface ResultType {
	}

	@ResultType
	private final int resultType;
	private final String body;

	public PolyvNetRequestResult(@ResultType int resultType, String body) {
		this.resultType = resultType;
		this.body = body;
	}

	@ResultType
	public int getResultType() {
		return resultType;
	}

	public String getBody() {
		return body;
	}
}
