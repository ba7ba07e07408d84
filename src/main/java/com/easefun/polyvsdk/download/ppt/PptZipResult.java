/*
 * Carries the outcome of one PPT ZIP address request: a result type, the ZIP URL, and the
 * exception and log lists that PptZipDownloader forwards into error reports. Results from the
 * network request use the four-argument constructor; the two-argument one is used for defaults and
 * the cancellation marker.
 */
package com.easefun.polyvsdk.download.ppt;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.easefun.polyvsdk.net.PolyvNetRequestResult;

import java.util.ArrayList;

/**
 * Ppt zip请求的结果类
 */
class PptZipResult {
    /**
     * Empty string on each non-success result that PptZipDownloader builds.
     */
    private final String zipUrl;
    /**
     * Network result types, where 1 is success; PptZipDownloader also uses 5 to mean cancelled.
     */
    @PolyvNetRequestResult.ResultType
    private final int resultType;
    /**
     * Remain null when the two-argument constructor is used, and the getters then return null.
     */
    private ArrayList<String> exceptionList = null;
    private ArrayList<String> logList = null;

    /**
     * 结果
     *
     * @param resultType ppt zip请求的结果
     * @param zipUrl     ppt zip下载地址
     */
    PptZipResult(@PolyvNetRequestResult.ResultType int resultType, String zipUrl) {
        this.resultType = resultType;
        this.zipUrl = zipUrl;
    }

    /**
     * @param resultType    ppt zip请求的结果类型
     * @param zipUrl        ppt zip下载地址
     * @param exceptionList exceptionList
     * @param logList       logList
     */
    PptZipResult(@PolyvNetRequestResult.ResultType int resultType, @NonNull String zipUrl, @NonNull ArrayList<String> exceptionList, @NonNull ArrayList<String> logList) {
        this.resultType = resultType;
        this.zipUrl = zipUrl;
        this.exceptionList = exceptionList;
        this.logList = logList;
    }

    @PolyvNetRequestResult.ResultType
    int getResultType() {
        return resultType;
    }

    String getZipUrl() {
        return zipUrl;
    }

    @Nullable
    ArrayList<String> getExceptionList() {
        // Returns the stored list itself, so a caller appending to it changes this result's list.
        return exceptionList;
    }

    @Nullable
    ArrayList<String> getLogList() {
        return logList;
    }

    @Override
    public String toString() {
        // Lists print via ArrayList.toString, or as null when unset.
        return "PolyvNetPptZipRequestResult{" +
                "resultType=" + resultType +
                ", zipUrl='" + zipUrl + '\'' +
                ", exceptionList=" + exceptionList +
                ", logList=" + logList +
                '}';
    }
}
