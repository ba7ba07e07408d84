package com.hpplay.sdk.source.callback;

/**
 * 上报信息回调
 */
public interface ReportCallback {
    /**
     * 开始上报
     */
    void onStart();

    /**
     * 上报结束
     *
     * @param code 错误码
     * @param type 上报的类型
     * @param msg  上报结果的信息
     */
    void onReport(long code, String type, String msg);

    /**
     * 上报详情
     *
     * @param success     true 成功
     * @param msg         信息
     * @param positionX   x坐标
     * @param positionY   y坐标
     * @param materialId  素材id
     * @param materialUrl 素材url
     */
    void onDetail(boolean success, String msg, String positionX, String positionY, String materialId, String materialUrl);
}
