/*
 * Asks the token service for an upload token for one local file and, once a usable token arrives,
 * hands the file to an UploadCache on the Activity's UI thread. start builds and signs the query,
 * requestToken opens the GET connection and retries it on network errors, and readToken reads the
 * JSON and stores the token, file key and put URL. These three methods pass their outcome through
 * the shared connection, status and retryCount fields. abort saves the cache state and can end a
 * retry loop that is still running.
 */
package com.pridelix.wcs.android.upload;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.pridelix.wcs.android.ServerConfig;
import com.pridelix.wcs.android.listener.UploadListener;
import com.pridelix.wcs.android.utils.ParamEncoder;
import com.easefun.polyvsdk.util.DigestUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 先从服务器获取UploadToken和PutUrl，再开始上传
 */
public class UploadTask {
    private static final String TAG = "f";
    private static final String TOKEN_URL = UploadConstants.TOKEN_URL;

    private File file;
    private Context context;
    private UploadCache cache;
    private UploadListener listener;

    private HashMap<String, String> uploadParams;
    private String uploadToken;
    private boolean aborted;
    /**
     * Counts failed token requests; abort may set it to STATE_RESET so that it stays negative
     * after the next increment.
     */
    private int retryCount;
    private String title;
    private String fileName;
    private String fileSize;
    private String categoryId;
    private String vid;
    private String tags;
    private String userId;
    private String writeToken;
    private String fileId;
    private String liveCode;
    private long startTime;
    /**
     * Reused for every report: a message is added, the set is passed to the listener, and it is
     * cleared as soon as onMessages returns.
     */
    private HashSet<String> messages;
    /**
     * Set by requestToken and read by readToken; it is null after a non-200 answer or after the
     * retries run out.
     */
    private HttpURLConnection connection;

    public UploadTask(String id, String filename, String vodCateId, String vodTitle, String vodTags, String fileKey, String userid, String writeToken, Context context, UploadListener listener) {
        if(filename != null) {
            File file = new File(filename);
            this.fileName = file.getName();
            // File.length() returns 0 for a missing file, so fileSize is then "0".
            this.fileSize = file.length()+"";
            this.file = file;
        }
        this.liveCode = id;
        this.categoryId = vodCateId;
        this.title = vodTitle;
        this.tags = vodTags;
        if(fileKey != null){
            // fileKey must contain an underscore: vid is the text before the first one, so "abc_1"
            // gives "abc"; without an underscore substring(0, -1) throws.
            this.vid = fileKey.substring(0,fileKey.indexOf("_"));
        }

        this.fileId = fileKey;
        this.userId = userid;
        this.writeToken = writeToken;

        this.context = context;
        this.listener = listener;
        // fileKey may be null here; setFileId can supply it later.
        this.cache = new UploadCache(fileKey);
        this.messages = new HashSet<>();
    }

    public static final int STATE_NO_RESPONSE = 1;      // 请求上传凭证失败
    public static final int STATE_PARSE_ERROR = 2;      // 上传凭证解析错误，或请求重试次数用尽
    public static final int STATE_TOKEN_READY = 3;      // 上传凭证准备就绪
    public static final int STATE_CONNECT_ERROR = 4;    // 请求上传凭证网络错误
    public static final int STATE_ABORTED = 5;          // 任务被中断
    public static final int STATE_CONNECTED = 6;        //  获取上传凭证网络成功
    /**
     * Used as a retryCount value, not a status: after abort stores it, the next failed request
     * raises the counter to -9999 and takes the negative branch that stops retrying.
     */
    public static final int STATE_RESET = -10000;
    private int status;

    public int getStatus() {
        return status;
    }

    public void deleteInfo() {
        // Cache info can only be removed once a file id is known.
        if(fileId != null){
            cache.deleteInfo(context, fileId);
        }else{
            Log.i(TAG, "删除信息文件失败");
        }
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
        // Follows the same underscore rule as the constructor.
        this.vid = fileId.substring(0,fileId.indexOf("_"));
        cache.setFileId(fileId);
    }

    public String getFileId() {
        return fileId;
    }

    public void setUploadDir(String dir) {
        cache.setUploadDir(dir);
    }

    public void setAborted(boolean aborted) {
        cache.setAborted(aborted);
    }

    public int getFailCount() {
        // A network error on the token request counts as one failure; otherwise the count comes
        // from the cache.
        if (status == STATE_CONNECT_ERROR)
            return 1;
        return cache.getFailCount();
    }

    public void abort() {
        // The flag is mirrored to the cache and saved under fileId, so the upload stage sees the
        // abort too.
        aborted = true;
        cache.setAborted(aborted);
        cache.saveInfo(context, fileId);
        if (status == STATE_CONNECT_ERROR)
            retryCount = STATE_RESET;
    }


    // 1、获取uploadtoken

    /**
     * 读取并解析uploadtoken请求的返回数据
     */
    private boolean readToken(HttpURLConnection connection,String url) {
        // Tests the field, not the parameter: the field is null after a non-200 answer or after
        // the retries run out, and returning true lets start act on the status that requestToken
        // set.
        if (this.connection == null) {
            return true;
        }
        StringBuilder result = new StringBuilder();
        byte[] buffer = new byte[1024];
        int read = 0;
        try {
            // 获取返回Json数据
            while (true) {
                // Reads 1 KB chunks until the end of the stream, appending each one as text.
                read = connection.getInputStream().read(buffer);
                if (read == -1)
                    break;
                result.append(new String(buffer, 0, read));
            }
            connection.disconnect();
        } catch (IOException e) {
            // A failed read requests the token again and, if that succeeds, reads again
            // recursively; if requestToken returns false (the task was aborted), this returns
            // false too.
            connection.disconnect();
            if (!requestToken(url)) {
                return false;
            }else{
                return readToken(this.connection,url);
            }
        }
        // 解析Json数据,
        if (result.toString().equals("")) {// 获取到的数据为空，那么取消继续进行请求
            return false;
        }
        try {

            // Expects a top-level "data" object with uploadToken, fileKey and putUrl; if any key
            // is missing a JSONException is thrown and status becomes STATE_PARSE_ERROR.
            JSONObject jsonObject = new JSONObject(result.toString()).getJSONObject("data");
            uploadToken = jsonObject.getString("uploadToken");
            String fileKey = jsonObject.getString("fileKey");
            // putUrl goes into a static field, so it applies to every task, not just this one.
            ServerConfig.putUrl = jsonObject.getString("putUrl");

            uploadParams = new HashMap<>();
            uploadParams.put("fileKey", fileKey);
            status = STATE_TOKEN_READY;
            // Returning false here makes start stop before any upload begins, even though status
            // is already STATE_TOKEN_READY.
            if(fileKey.startsWith(UploadConstants.UPLOAD_HOST_URL)){ //已经上传过，通知文件已上传
                messages.add(UploadConstants.MSG_FILE_UPLOADED);
                listener.onMessages(messages);
                messages.clear();
                return false;
            }
        } catch (JSONException e) {
            Log.e(TAG, fileName + "获取uploadtoken时解析json发生异常：" + e + " json数据为：" + result.toString());
            status = STATE_PARSE_ERROR;
        }
        return true;
    }

    //获取uploadtoken 请求
    private boolean requestToken(String url){
        // Returns false only when the retry loop ends because of an abort; every other outcome
        // returns true, and status tells start what happened.
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(UploadConstants.TIMEOUT_MS); //超时时间
            connection.setConnectTimeout(UploadConstants.TIMEOUT_MS); // 设置连接超时
            // On a non-200 answer the connection is set to null so readToken skips reading, and
            // STATE_NO_RESPONSE makes start return false.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                connection = null;
                status = STATE_NO_RESPONSE;
                return true;
            }
            status = STATE_CONNECTED;
        } catch (IOException e) { //请求uploadtoken 网络异常
            status = STATE_CONNECT_ERROR;

            try {
                Thread.sleep(10);
            } catch (InterruptedException e1) {}
            retryCount++;
            if (retryCount > 0) {
                Log.i(TAG, fileName + "第" + retryCount + "次请求获取uploadtoken时发生了异常：" + e);
            }
            // The counter is negative only after abort stored STATE_RESET, for example -10000 + 1
            // = -9999.
            if (retryCount < 0) {
                status = STATE_ABORTED;
                retryCount = 0;
                if (listener != null) {
                    messages.add(UploadConstants.MSG_NO_TOKEN);
                    listener.onMessages(messages);
                    messages.clear();
                }
                return false;
            }
            // The retry's return value is ignored; the status check below still catches a retry
            // that ended aborted.
            if (retryCount <= UploadConstants.MAX_RETRY_COUNT) {
                requestToken(url);
            } else {
                // After the sixth failure the counter is reset and STATE_PARSE_ERROR makes start
                // report MSG_TOKEN_FAILED.
                retryCount = 0;
                connection = null;
                status = STATE_PARSE_ERROR;
                return true;
            }
        }
        // After a retry, status holds the result of the innermost attempt.
        if (status == STATE_ABORTED) {
            return false;
        }
        return true;
    }

    /**
     * Returns false only when the token server answered with a non-200 status; success, problems
     * already reported to the listener and silent stops all return true.
     */
    public boolean start() {
        // The upload is later posted with runOnUiThread, so any context that is not an Activity is
        // reported and the task stops.
        if (!(context instanceof Activity)) {
            messages.add(UploadConstants.MSG_NOT_ACTIVITY);
            listener.onMessages(messages);
            messages.clear();
            return true;
        }
        // Clears an earlier abort so the task can be started again.
        aborted = false;
        cache.setAborted(aborted);
        startTime = System.currentTimeMillis();

        // The values are URL-encoded before signing, so the signature covers the same text that is
        // sent.
        if (this.title != null) {
            try {
                this.title = URLEncoder.encode(this.title, "UTF-8");
            } catch (UnsupportedEncodingException e) {}
        }
        if (this.tags != null) {
            try {
                this.tags = URLEncoder.encode(this.tags, "UTF-8");
            } catch (UnsupportedEncodingException e) {}
        }
        if (this.fileName != null) {
            try {
                this.fileName = URLEncoder.encode(this.fileName, "UTF-8");
            } catch (UnsupportedEncodingException e) {}
        }

        // The signed text repeats the sent query but holds writetoken where the sent query holds
        // sign, so both builders must append the same fields in the same order under the same
        // conditions.
        StringBuilder paras = new StringBuilder();
        paras.append("userid=").append(userId);

        if (categoryId != null)
            paras.append("&cataid=").append(categoryId);
        if (title != null)
            paras.append("&title=").append(title);
        if (tags != null)
            paras.append("&tag=").append(tags);
        if (liveCode != null) {
            paras.append("&luping=").append(liveCode);
        }

        if (fileName != null)
            paras.append("&filename=").append(fileName);
        if (fileSize != null)
            paras.append("&filesize=").append(fileSize);
        // If fileKey was null, vid is null and is appended as the text "null".
        paras.append("&ts=").append(startTime).append("&writetoken=").append(writeToken).append("&vpid=").append(vid);
        String sign = new String(DigestUtils.encodeHex(DigestUtils.getDigestInstance("MD5").digest(DigestUtils.getUtf8Bytes(paras.toString()))));

        StringBuilder finalParas = new StringBuilder();
        finalParas.append("userid=").append(userId);
        if (categoryId != null)
            finalParas.append("&cataid=").append(categoryId);
        if (title != null)
            finalParas.append("&title=").append(title);
        if (tags != null)
            finalParas.append("&tag=").append(tags);

        if (liveCode != null) {
            finalParas.append("&luping=").append(liveCode);
        }

        if (fileName != null)
            finalParas.append("&filename=").append(fileName);
        if (fileSize != null)
            finalParas.append("&filesize=").append(fileSize);
        finalParas.append("&ts=").append(startTime).append("&sign=").append(sign).append("&vpid=").append(vid);
        // The whole query goes through ParamEncoder.encode and is then appended to TOKEN_URL.
        String tokenUrl = TOKEN_URL + ParamEncoder.encode(finalParas.toString());
        // 1、获取uploadToken PutUrl
        if (!requestToken(tokenUrl)) {
            // requestToken returns false only after an abort, which it has already reported to the
            // listener.
            return true;
        }

        // A false result means an empty body, a file that is already uploaded, or an abort during
        // a retry.
        if (!readToken(connection,tokenUrl)) {
                return true;
        }
        // 2、开始上传
        switch (status) {
            case STATE_NO_RESPONSE: // 请求失败
                return false;
            // Covers both a malformed token response and retries that ran out.
            case STATE_PARSE_ERROR: // 数据解析异常或请求重试次数用尽
                if (listener != null) {
                    messages.add(UploadConstants.MSG_TOKEN_FAILED);
                    listener.onMessages(messages);
                    messages.clear();
                }
                return true;
            case STATE_TOKEN_READY: // 上传凭证获取成功，准备开始上传
                // The check at the top of start already guarantees an Activity here.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The upload runs later on the UI thread, so start returns true before
                            // it begins.
                            cache.setListener(listener);
                            cache.upload(context, uploadToken, file, uploadParams, listener);
                        }
                    });
                } else {
                    return true;
                }
                break;
        }
        return true;
    }
}
