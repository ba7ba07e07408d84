/*
 * Uploads a file in 64 KB blocks on a background thread, and the server's reply sets each next
 * offset. A small JSON record on disk, named after fileId, marks an unfinished upload and keeps
 * its fail count; when the record exists, the first request only asks the server how much it
 * already has. Progress goes through a ProgressTracker, and the listener gets either onSuccess or
 * a set of error messages. aborted is the only field meant to be read across threads, and it is
 * checked before each block.
 */
package com.pridelix.wcs.android.upload;

import android.content.Context;
import android.util.Log;

import com.pridelix.wcs.android.ServerConfig;
import com.pridelix.wcs.android.listener.UploadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分片上传，并在上传目录(uploadDir)记录上传信息：有记录时从服务器已收到的位置续传，没有记录时从头上传
 */
public class UploadCache {
    private static final String TAG = "UploadCache";
    private static final int BLOCK_SIZE = 64 * 1024;

    private String fileId;
    private String uploadDir;
    /**
     * Volatile, so a setAborted call from another thread is seen by the upload loop; the block in
     * flight still finishes first.
     */
    private volatile boolean aborted;
    /**
     * Counts failed requests for this upload and is carried over in the record file, so after a
     * restart fewer retries may be left.
     */
    private int failCount;
    private UploadListener listener;

    public UploadCache(String fileKey) {
        this.fileId = fileKey;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setUploadDir(String uploadDir) {
        this.uploadDir = uploadDir;
    }

    public void setAborted(boolean aborted) {
        this.aborted = aborted;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * The record lives in uploadDir, or in the app files dir when none is set, and is named fileId
     * plus .upload.
     */
    private File infoFile(Context context, String fileId) {
        return new File(uploadDir != null ? new File(uploadDir) : context.getFilesDir(), fileId + ".upload");
    }

    public void saveInfo(Context context, String fileId) {
        File info = infoFile(context, fileId);
        // Creates the directory first so that writing into a fresh uploadDir can succeed; any
        // failure is only logged.
        info.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(info)) {
            out.write(new JSONObject().put("failCount", failCount).toString().getBytes("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "保存上传信息失败：" + e);
        }
    }

    public void deleteInfo(Context context, String fileId) {
        infoFile(context, fileId).delete();
    }

    /**
     * Returns at once. The listener passed here replaces any set earlier, and params must contain
     * fileKey, which is used as the server key.
     */
    public void upload(final Context context, final String token, final File file, final HashMap<String, String> params, UploadListener listener) {
        this.listener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadBlocks(context, token, file, params.get("fileKey"));
            }
        }).start();
    }

    private void uploadBlocks(Context context, String token, File file, String fileKey) {
        HashSet<String> messages = new HashSet<>();
        long total = file.length();
        // Progress follows the offsets the server confirms, not the bytes written.
        ProgressTracker tracker = new ProgressTracker(total, listener);
        // The record is looked up by fileId, while the server key comes from fileKey, so the two
        // can differ.
        File info = infoFile(context, fileId);
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            String query = "?key=" + URLEncoder.encode(fileKey, "UTF-8");
            boolean resume = info.exists(); // 有上传记录时先问服务器已收到多少
            if (resume) {
                try (InputStream record = new FileInputStream(info)) {
                    failCount = new JSONObject(UploadBase.read(record)).optInt("failCount");
                }
            }
            long offset = 0;
            byte[] block = new byte[BLOCK_SIZE];
            while (!aborted) {
                // Example with total 150000: offsets go 0, 65536, 131072 as the server confirms
                // them, and the last block is 150000 - 131072 = 18928 bytes.
                int length = (int) Math.min(BLOCK_SIZE, total - offset);
                in.seek(offset);
                // The block is read even for a resume query, which sends no body.
                in.readFully(block, 0, length);
                JSONObject reply;
                try {
                    // A resume query goes to putUrl + offset?key=..., and a block goes to
                    // chunk?key=...&offset=N with the bytes as its body.
                    reply = resume ? send(token, "offset" + query, null, 0)
                            : send(token, "chunk" + query + "&offset=" + offset, block, length);
                } catch (IOException | JSONException e) {
                    // A failed request retries the same step with no pause until failCount passes
                    // MAX_RETRY_COUNT. The count is then saved, so a later run resumes from it.
                    if (++failCount <= UploadConstants.MAX_RETRY_COUNT) {
                        continue;
                    }
                    saveInfo(context, fileId);
                    messages.add(e instanceof SocketTimeoutException ? UploadConstants.MSG_TIMEOUT
                            : "upload file failed at index `0` with error message `" + e.getMessage() + "`");
                    break;
                }
                // Any reply ends the resume phase; from here on, blocks are sent.
                resume = false;
                // On completion, the remaining bytes are added to progress, the record is deleted,
                // and onSuccess runs on this worker thread.
                if (reply.has("key")) { // 服务器已拼好文件
                    tracker.addProgress(total - offset);
                    deleteInfo(context, fileId);
                    listener.onSuccess(reply);
                    return;
                }
                // A reply with neither key nor offset, such as an error body from a 4xx status,
                // stops the upload and reports its message.
                if (!reply.has("offset")) {
                    messages.add("upload file failed at index `0` with error message `" + reply.optString("message") + "`");
                    break;
                }
                long received = reply.getLong("offset");
                // If the server reports less than was sent, progress is rolled back by the
                // difference and the loop resends from the server's offset.
                if (received > offset) {
                    tracker.addProgress(received - offset);
                } else {
                    tracker.rollback(offset - received);
                }
                offset = received;
            }
        } catch (IOException | JSONException e) {
            // Covers errors in opening, seeking or reading the file, a bad record file, and a
            // reply whose offset is not a number.
            messages.add("upload file failed at index `-1` with error message `read file failured.`");
        }
        // An abort ends the loop with no messages, so the listener then hears nothing.
        if (!messages.isEmpty()) {
            listener.onMessages(messages);
        }
    }

    private JSONObject send(String token, String path, byte[] data, int length) throws IOException, JSONException {
        // Each call opens its own connection, which the finally block always disconnects.
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerConfig.putUrl + path).openConnection();
        connection.setConnectTimeout(UploadConstants.TIMEOUT_MS);
        connection.setReadTimeout(UploadConstants.TIMEOUT_MS);
        connection.setRequestProperty("Authorization", token);
        if (data != null) {
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(length);
            connection.getOutputStream().write(data, 0, length);
        }
        try {
            // For status 400 and above the error stream is read, so a JSON error body still comes
            // back as a reply rather than an exception.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new JSONObject(UploadBase.read(in));
        } finally {
            connection.disconnect();
        }
    }
}
