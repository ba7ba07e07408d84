/*
 * Downloads a video's PPT package. It checks whether the PPT is already stored, requests a signed
 * ZIP address (two tries) and the PPT description script (one try per candidate URL), then hands a
 * ZipMultimedia to ZipDownloader. When the ZIP download starts, it writes the script file and
 * removes any earlier ZIP before reporting start; byte progress maps onto 0 to 89 and the
 * finishing percent onto 89 to 99. Each failure is logged through PolyvLogFile and passed to the
 * listener as an ErrorCode value. A volatile cancelled flag, reset by start() and set by cancel(),
 * is polled after each network request and in the start callback, so a cancelled run returns
 * without reporting.
 */
package com.easefun.polyvsdk.download.ppt;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.easefun.polyvsdk.DownloadInfo;
import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.download.callback.FinishProgressListener;
import com.easefun.polyvsdk.download.callback.internal.PptZipListener;
import com.easefun.polyvsdk.download.util.PolyvDownloaderUtils;
import com.easefun.polyvsdk.download.util.PptJsWriter;
import com.easefun.polyvsdk.download.zip.ZipDownloader;
import com.easefun.polyvsdk.download.zip.ZipMultimedia;
import com.easefun.polyvsdk.log.PolyvCommonLog;
import com.easefun.polyvsdk.log.PolyvLogFile;
import com.easefun.polyvsdk.net.PolyvNetHelper;
import com.easefun.polyvsdk.net.PolyvNetPptJsRequest;
import com.easefun.polyvsdk.net.PolyvNetPptJsRequestResult;
import com.easefun.polyvsdk.net.PolyvNetRequestResult;
import com.easefun.polyvsdk.net.PolyvNetUrlVO;
import com.easefun.polyvsdk.net.PolyvNetWorker;
import com.easefun.polyvsdk.po.ppt.PolyvPptInfo;
import com.easefun.polyvsdk.po.ppt.PolyvPptPageInfo;
import com.easefun.polyvsdk.video.PolyvVideoUtil;
import com.easefun.polyvsdk.vo.log.PolyvStatisticsDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ppt zip压缩包下载器
 */
public class PptZipDownloader {
    private static final String TAG = "PolyvPptZipDownloader";
    private final String videoId;
    private final int bitrate;
    /**
     * May be null; passed unchanged to each network request.
     */
    @Nullable
    private final Context context;
    /**
     * Used for error statistics and as the ZipMultimedia player id; the signed request instead
     * reads the user id from PolyvSDKClient.
     */
    private final String userId;
    /**
     * Null until a start() reaches the download step, so cancel() and release() check it before
     * use.
     */
    private ZipDownloader zipDownloader = null;
    /**
     * Set by setListener and cleared by release(); each notify method checks it for null, so
     * callbacks after release are dropped.
     */
    private PptZipStateListener listener = null;

    /**
     * start() resets this, so a cancelled instance runs again on its next start().
     */
    private volatile boolean cancelled = false;

    /**
     * 构造器
     *
     * @param context context
     */
    public PptZipDownloader(@Nullable Context context, @NonNull String userId, @NonNull String videoId, int bitrate) {
        this.context = context;
        this.videoId = videoId;
        this.bitrate = bitrate;
        this.userId = userId;
    }

    /**
     * 开始
     */
    public void start() {
        cancelled = false;
        //校验视频Id
        if (!PolyvSDKUtil.validateVideoId(videoId)) {
            // An invalid id returns without notifying the listener.
            return;
        }
        //获取下载目录
        final File directory = PolyvSDKClient.getInstance().getDownloadDir();
        if (directory == null) {
            // No download directory: also a silent return.
            return;
        }
        //检查PPT是否下载
        final int pptResult = PolyvVideoUtil.validatePpt(videoId).getResult();
        //已经下载
        if (pptResult == 1) {
            // Result 1 means the PPT is already fully stored, so start is reported with no
            // download and no progress.
            notifyStart();
            return;
        }
        //未下载完，删除以前的文件
        if (pptResult == 3) {
            // Result 3 marks a partial earlier download; its files are removed before downloading
            // again.
            PolyvDownloaderUtils.deletePptFiles(videoId);
        }
        //获取zip压缩包的地址
        final PptZipResult pptZipResult = requestPptZip(context, videoId);
        //如果被取消直接返回
        if (pptZipResult.getResultType() == 5) {
            // Type 5 is the cancellation marker built by requestPptZip; cancellation is not
            // reported as an error.
            return;
        }
        //获取zip压缩包地址失败
        if (pptZipResult.getResultType() != 1) {
            // mapErrorCode turns result type 2 into ERROR_NOT_FOUND, 3 into ERROR_DOWNLOAD and
            // anything else into ERROR_PARSE.
            reportError("downloadPptZipError", userId, videoId, pptZipResult);
            return;
        }
        //获取js文件
        final PolyvNetPptJsRequestResult pptJsRequestResult = requestPptJs(context, videoId);
        //如果被取消直接返回
        if (pptJsRequestResult.getResultType() == 5) {
            return;
        }
        //获取js文件失败，直接返回
        if (pptJsRequestResult.getResultType() != 1) {
            reportError("downloadPptJsError", userId, videoId, pptJsRequestResult);
            return;
        }
        //js文件为空，错误上报
        final PolyvPptInfo pptInfo = pptJsRequestResult.getPptInfo();
        final ArrayList<PolyvPptPageInfo> pages = pptInfo.getPages();
        // An empty page list counts as a parse failure even though the script request succeeded.
        if (pages.isEmpty()) {
            PolyvCommonLog.e(TAG, "pages element is empty");
            final ArrayList<String> logList = new ArrayList<>();
            logList.add("pages element is empty");
            logList.add(pptInfo.toString());
            reportError("downloadPptJsError", userId, videoId, ErrorCode.ERROR_PARSE, null, logList);
            return;
        }
        //开始下载zip
        final File pptDownloadDir = PolyvVideoUtil.getPptSaveDir(directory, videoId);
        final String totalUrl = pptZipResult.getZipUrl();
        // Example: a URL ending in "/a/ppt.zip" gives "ppt.zip"; with no "/" lastIndexOf returns
        // -1 and the whole URL is kept.
        final String fileName = totalUrl.substring(totalUrl.lastIndexOf("/") + 1);
        final String js = pptJsRequestResult.getBody();
        // The in-archive file count is twice the page count, e.g. 10 pages give 20.
        final ZipMultimedia pptMedia = new ZipMultimedia(userId, videoId, bitrate,
                pages.size() * 2, PolyvNetHelper.createPptZipDownloadRequestUrl(totalUrl),
                pptDownloadDir.getAbsolutePath(), fileName);
        zipDownloader = new ZipDownloader(pptMedia);
        zipDownloader.setPptZipListener(new PptZipListener() {
            @Override
            public void onStart() {
                //如果已取消
                if (cancelled) {
                    // A cancelled run stops here without writing files or notifying.
                    return;
                }
                //存储js
                if (!saveJsFile(directory, userId, videoId, pptInfo, js)) {
                    // saveJsFile has already reported the failure; release() then cancels the ZIP
                    // download and drops the listener.
                    PptZipDownloader.this.release();
                    return;
                }
                //如果已取消
                if (cancelled) {
                    // Checked again because cancel() may have been called while the script was
                    // being written.
                    return;
                }
                //删除以前的文件
                if (!deleteOldZip(pptDownloadDir, fileName, userId, videoId)) {
                    // deleteOldZip has already reported ERROR_FILE; release() stops further
                    // callbacks.
                    PptZipDownloader.this.release();
                    return;
                }
                // Full progress and then start are sent only after the script is saved and any old
                // ZIP is gone.
                notifyProgress(100);
                notifyStart();
            }

            @Override
            public void onProgress(long increase, long total) {
                // total must be non-zero, or the long division throws ArithmeticException.
                // Example: increase 500, total 1000 gives 50, then (int)44.5 = 44. Download
                // progress therefore spans 0 to 89.
                final double count = increase * 100L / total;
                notifyProgress((int) (count * 0.89));
            }

            // Percent from this listener is ignored; the finishing phase reports through
            // FinishProgressListener instead.
            @Override
            public void onPercent(int percent) {

            }

            // Maps the ZIP error type: ZIP_DOWNLOAD_ERROR to ERROR_DOWNLOAD, UNZIP_FILE_ERROR or
            // CREATE_UNZIP_DIR_ERROR to ERROR_FILE, and any other type to ERROR_PARSE.
            @Override
            public void onError(@NonNull String process, @NonNull DownloadInfo downloadInfo, @Nullable ArrayList<String> throwStrings, @Nullable ArrayList<String> logs) {
                //接收到错误
                final int error = downloadInfo.getErrorType() == DownloadInfo.ErrorType.ZIP_DOWNLOAD_ERROR ?
                        ErrorCode.ERROR_DOWNLOAD : downloadInfo.getErrorType() == DownloadInfo.ErrorType.UNZIP_FILE_ERROR ||
                        downloadInfo.getErrorType() == DownloadInfo.ErrorType.CREATE_UNZIP_DIR_ERROR
                        ? ErrorCode.ERROR_FILE : ErrorCode.ERROR_PARSE;
                // When the caller passes a log list, that same list is appended to; otherwise a
                // new one is used.
                final ArrayList<String> logList = logs == null ? new ArrayList<String>() : logs;
                // The raw error type is logged so the cases folded into ERROR_PARSE can still be
                // told apart.
                logList.add(String.valueOf(downloadInfo.getErrorType()));
                reportError("downloadPptZipError", userId, videoId, error,
                        throwStrings, logList);
            }

            // Writes the script built by PptJsWriter to the PPT script path, overwriting any
            // existing file; on any exception it reports ERROR_FILE with the file path and returns
            // false.
            private boolean saveJsFile(File directory, String userId, String
                    videoId, PolyvPptInfo pptInfo, String js) {
                boolean result = true;
                final String pptJsFileContent = PptJsWriter.createJsContent(pptInfo, js);
                final File pptJsFile = PolyvVideoUtil.getPptJsPath(directory, videoId);
                //存储js文件
                FileOutputStream stream = null;
                try {
                    stream = new FileOutputStream(pptJsFile);
                    stream.write(pptJsFileContent.getBytes());
                } catch (Exception e) {
                    final String message = PolyvSDKUtil.getExceptionFullMessage(e, -1);
                    PolyvCommonLog.i(TAG, message);
                    final ArrayList<String> exceptionList = new ArrayList<>();
                    exceptionList.add(message);
                    final ArrayList<String> logList = new ArrayList<>();
                    logList.add(pptJsFile.getAbsolutePath());
                    reportError("downloadPptJsSaveError", userId, videoId,
                            ErrorCode.ERROR_FILE, exceptionList, logList);
                    result = false;
                } finally {
                    // Close runs even after a failed write; a close failure is only logged and
                    // does not change the result.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (final IOException e) {
                            Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                        }
                    }
                }
                return result;
            }

            // Returns true when the file is absent or was deleted; a failed delete is reported as
            // ERROR_FILE with an empty exception list.
            private boolean deleteOldZip(File directory, String fileName, String userId, String videoId) {
                final File oldPptZipFile = new File(directory, fileName);
                if (oldPptZipFile.exists() && !oldPptZipFile.delete()) {
                    final String error = "zip文件删除失败:" + oldPptZipFile.getAbsolutePath();
                    Log.e(TAG, error);
                    final ArrayList<String> exceptionList = new ArrayList<>();
                    final ArrayList<String> logList = new ArrayList<>();
                    logList.add(error);
                    reportError("downloadPptZipError", userId, videoId, ErrorCode.ERROR_FILE,
                            exceptionList, logList);
                    return false;
                }
                return true;
            }
        });
        zipDownloader.setFinishProgressListener(new FinishProgressListener() {
            @Override
            public void onPercent(int percent) {
                // Maps the finishing percent onto 89 to 99, e.g. 55 gives (int)5.5 + 89 = 94, and
                // 100 gives 99.
                notifyProgress((int) (percent * 0.1) + 89);
            }

            // Completion sends no further notification to the listener.
            @Override
            public void onFinish() {

            }
        });
        zipDownloader.start();
    }

    /**
     * 取消
     */
    public void cancel() {
        // Set before the downloader is cancelled, so callbacks already running see the flag.
        cancelled = true;
        // Before the download step only the flag is set; the request loops check it after each
        // attempt.
        if (zipDownloader != null) {
            zipDownloader.cancel();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Stops everything and drops the listener, so no later callbacks arrive.
        cancel();
        listener = null;
        if (zipDownloader != null) {
            zipDownloader.release();
        }
    }

    /**
     * 获取ppt的信息Js
     *
     * @param context context
     * @param vid     视频Id
     * @return 请求的结果
     */
    private PolyvNetPptJsRequestResult requestPptJs(@Nullable Context context, @NonNull String vid) {
        //尝试获取ppt信息
        final ArrayList<PolyvNetUrlVO> defaultUrl = PolyvNetHelper.createPptJsRequestUrl(vid);
        // Starts as type 4 so an empty URL list yields a parse failure.
        PolyvNetPptJsRequestResult result = new PolyvNetPptJsRequestResult(4, null, "");
        for (final PolyvNetUrlVO url : defaultUrl) {
            result = PolyvNetPptJsRequest.getPptJs(context, vid, url);
            // Checked after each attempt, so cancellation waits for the current request and then
            // returns type 5 whatever that request returned.
            if (cancelled) {
                return new PolyvNetPptJsRequestResult(5, null, "");
            }
            // The first successful URL wins; otherwise the last failure is returned.
            if (result.getResultType() == 1) {
                break;
            }
        }
        return result;
    }

    /**
     * 尝试两次请求ppt的zip包下载地址
     *
     * @param context context
     * @param vid     视频Id
     * @return 请求的结果
     */
    private PptZipResult requestPptZip(@Nullable Context context, @NonNull String vid) {
        PptZipResult pptDownloadUrl = new PptZipResult(4, "");
        // Two attempts: success breaks early, otherwise the second failure is returned.
        for (int retryCount = 2; retryCount > 0; retryCount--) {
            pptDownloadUrl = requestPptZipOnce(context, vid);
            if (cancelled) {
                return new PptZipResult(5, "");
            }
            if (pptDownloadUrl.getResultType() == 1) {
                break;
            }
        }
        return pptDownloadUrl;
    }

    /**
     * 请求一次
     *
     * @param context application context
     * @return 请求结果
     */
    private PptZipResult requestPptZipOnce(@Nullable Context context, @NonNull String videoId) {
        final ArrayList<String> exceptionList = new ArrayList<>();
        final ArrayList<String> logList = new ArrayList<>();
        //记录时间的毫秒数
        final long time = System.currentTimeMillis();
        final String signBeforeParams = "ptime=" + time +
                "&userid=" + PolyvSDKClient.getInstance().getUserId() +
                "&vid=" + videoId;
        final String params;
        // A child account signs keys and values joined with no "=" or "&", in the order appId,
        // ptime, userid, vid; others sign the query-style string above.
        if (PolyvSDKClient.getInstance().isChildAccount()) {
            params = "appId" + PolyvSDKClient.getInstance().getChildAppId() + "ptime" + time
                    + "userid" + PolyvSDKClient.getInstance().getUserId() + "vid" + videoId;
        } else {
            params = signBeforeParams;
        }
        //获取签名
        final String sign = PolyvSDKClient.getInstance().getSignForAccount(params);

        //拼装参数
        final StringBuilder builder = new StringBuilder();
        // Builds ?userid=…&ptime=…&vid=…&sign=…, with &appId=… added for child accounts; values
        // are appended without URL encoding.
        builder.append("?");
        builder.append("userid=");
        builder.append(PolyvSDKClient.getInstance().getUserId());
        builder.append("&ptime=");
        builder.append(time);
        builder.append("&");
        builder.append("vid=");
        builder.append(videoId);
        builder.append("&");
        builder.append("sign=");
        builder.append(sign);
        if (PolyvSDKClient.getInstance().isChildAccount()) {
            builder.append("&appId=");
            builder.append(PolyvSDKClient.getInstance().getChildAppId());
        }
        // Both the signed string and the query go into the log list, which travels with any error
        // report.
        logList.add(params);
        logList.add(builder.toString());
        //请求数据
        final PolyvNetRequestResult result = PolyvNetWorker.getUrl2String(
                context,
                PolyvNetHelper.createPptZipRequestUrl(builder.toString()),
                exceptionList,
                logList);
        // Any non-success network type is passed through with the collected lists.
        if (result.getResultType() != 1) {
            return new PptZipResult(result.getResultType(), "", exceptionList, logList);
        }
        //获取结构体
        final String body = result.getBody();
        if (TextUtils.isEmpty(body)) {
            PolyvCommonLog.e(TAG, "get ppt zip null");
            logList.add("get ppt zip null");
            // An empty body is classed as type 3, which mapErrorCode turns into ERROR_DOWNLOAD.
            return new PptZipResult(3, "", exceptionList, logList);
        }
        final String url;
        try {
            //解析结构体
            final JSONObject jsonObject = new JSONObject(body);
            // A missing code defaults to 0 and so fails the 200 check.
            final int code = jsonObject.optInt("code", 0);
            if (code != 200) {
                final String message = "ppt zip error code is " + code + ", data is " + jsonObject.optString("data", "");
                PolyvCommonLog.e(TAG, message);
                logList.add(message);
                return new PptZipResult(4, "", exceptionList, logList);
            }
            //获取data节点
            final JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                PolyvCommonLog.e(TAG, " ppt zip data do not format object");
                logList.add(" ppt zip data do not format object");
                logList.add(jsonObject.optString("data"));
                return new PptZipResult(4, "", exceptionList, logList);
            }
            //是否存在
            final String isExist = data.optString("isExist", "");
            // Only the exact value "Y" passes; missing, empty or other values give type 4.
            if (TextUtils.isEmpty(isExist) || !"Y".equals(isExist)) {
                PolyvCommonLog.e(TAG, "ppt zip is not exist");
                logList.add("ppt zip is not exist");
                logList.add(isExist);
                return new PptZipResult(4, "", exceptionList, logList);
            }
            //获取下载目标
            url = data.optString("zipUrl", "");
            if (TextUtils.isEmpty(url)) {
                PolyvCommonLog.e(TAG, "ppt zip url is error");
                logList.add("ppt zip url is error");
                logList.add(jsonObject.optString("data"));
                return new PptZipResult(4, "", exceptionList, logList);
            }
        } catch (final JSONException e) {
            // Malformed JSON becomes type 4 with the exception message attached.
            final String exceptionFullMessage = PolyvSDKUtil.getExceptionFullMessage(e, -1);
            PolyvCommonLog.e(TAG, exceptionFullMessage);
            exceptionList.add(exceptionFullMessage);
            return new PptZipResult(4, "", exceptionList, logList);
        }
        // The only path that returns a non-empty zip URL.
        return new PptZipResult(1, url, exceptionList, logList);
    }

    /**
     * 上报错误，同时通知错误监听
     *
     * @param process    process
     * @param userId     用户Id
     * @param vid        vid
     * @param resultType resultType
     */
    private void reportError(@NonNull String process, @NonNull String userId, @NonNull String vid, @NonNull PptZipResult resultType) {
        // Converts the result type to an ErrorCode and forwards the result's exception and log
        // lists.
        reportError(process, userId, vid,
                mapErrorCode(resultType.getResultType()),
                resultType.getExceptionList(),
                resultType.getLogList());
    }

    /**
     * 上报错误，同时通知错误监听
     *
     * @param process    process
     * @param userId     用户Id
     * @param vid        vid
     * @param resultType resultType
     */
    private void reportError(@NonNull String process, @NonNull String userId, @NonNull String vid, @NonNull PolyvNetPptJsRequestResult resultType) {
        reportError(process, userId, vid,
                mapErrorCode(resultType.getResultType()),
                resultType.getExceptionList(),
                resultType.getLogList());
    }

    /**
     * 上报错误，同时通知错误监听
     *
     * @param process       process
     * @param userId        userId
     * @param vid           vid
     * @param errorCode     errorCode
     * @param exceptionList exceptionList
     * @param logList       logList
     */
    private void reportError(@NonNull String process, @NonNull String userId, @NonNull String vid,
                             @ErrorCode.ErrorCodeDef int errorCode, @Nullable List<String> exceptionList, @Nullable List<String> logList) {
        // The statistic records PolyvBitRate.ziDong's number as bitrate and the error code as
        // text.
        PolyvLogFile.launcher(new PolyvStatisticsDownload(userId, vid,
                        PolyvBitRate.ziDong.getNum(), process, String.valueOf(errorCode)),
                exceptionList, logList);
        // The listener is told after logging; after release() it is null, so only the log is
        // written.
        notifyError(errorCode);
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    private void notifyError(@ErrorCode.ErrorCodeDef int errorCode) {
        if (listener != null) {
            listener.onError(errorCode);
        }
    }

    private void notifyProgress(int count) {
        if (listener != null) {
            // Progress is always reported out of a total of 100.
            listener.onProgress(count, 100);
        }
    }

    /**
     * 设置下载监听器
     *
     * @param listener 下载监听器
     */
    public void setListener(@Nullable PptZipStateListener listener) {
        // Can be set before start(); release() clears it.
        this.listener = listener;
    }

    /**
     * 映射错误码
     *
     * @param resultType resultType
     * @return 错误码
     */
    @ErrorCode.ErrorCodeDef
    private int mapErrorCode(@PolyvNetRequestResult.ResultType int resultType) {
        final int error;
        // Type 2 gives ERROR_NOT_FOUND and 3 gives ERROR_DOWNLOAD; 4 and every other value,
        // including 1 or 5, fall to ERROR_PARSE.
        switch (resultType) {
            case 2:
                error = ErrorCode.ERROR_NOT_FOUND;
                break;
            case 3:
                error = ErrorCode.ERROR_DOWNLOAD;
                break;
            case 4:
                error = ErrorCode.ERROR_PARSE;
                break;
            default:
                error = ErrorCode.ERROR_PARSE;
                break;
        }
        return error;
    }
}
