/*
 * Uploads a local video file to a remote service, either through a chunked UploadTask or through a
 * plain HTTP fallback that resumes from an offset the server reports. startUpload works on a
 * cached thread pool: it checks the file, builds a vid from the user id and the file's MD5, and
 * starts UploadTask. If that task cannot start under an Activity, or no context was set,
 * startFileUpload takes over: it HEADs the upload URL for an Offset, POSTs a new session when
 * there is none, and PUTs the remaining bytes through OffsetRequestEntity. checkSpaceAndUpload can
 * first query account space on its own executor and post the outcome back through a Handler. The
 * shared flags busy, uploading and cancelling block re-entry, and results reach the caller only as
 * UploadListener callbacks carrying the ERROR_ codes.
 */
package com.easefun.polyvsdk.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.util.PolyvHttpRequest;
import com.easefun.polyvsdk.util.PolyvScopedStorageUtil;
import com.pridelix.wcs.android.upload.UploadConstants;
import com.pridelix.wcs.android.upload.UploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PolyvUploader implements Uploader {
    private static final String TAG = "d";
    /**
     * These codes reach the caller only through UploadListener.onStateChanged; no method in this
     * class throws them as exceptions.
     */
    public static final int ERROR_FILE_READ = 1;
    public static final int ERROR_UNSUPPORTED_FORMAT = 2;
    public static final int ERROR_NETWORK = 3;
    public static final int ERROR_TOKEN = 6;

    public static final int ERROR_CANCELLED = 7;
    public static final int ERROR_NOT_ACTIVITY = 8;
    public static final int ERROR_NO_SPACE = 9;
    public static final int ERROR_UNKNOWN = 10;
    public static final int ERROR_SPACE_FULL = 11;
    public static final int ERROR_SPACE_CHECK = 12;

    /**
     * Callbacks usually run on executor worker threads. Only onSpaceChecked from the space check
     * runs on the Handler's thread, so implementations that touch UI must switch threads
     * themselves.
     */
    public interface UploadListener {
        void onStateChanged(int state);

        void onProgress(long progress, long total);

        void onSuccess(long total, String vid);
    }

    /**
     * Lookup tables for encodeHex; a nibble value 0 to 15 indexes the matching digit.
     */
    private static final char[] HEX_LOWER_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    private static final char[] HEX_UPPER_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    private static final String UPLOAD_URL = UploadConstants.FILES_URL;
    /**
     * Static, so every uploader instance shares it. buildVid overwrites it, and the chunked worker
     * in startUpload fills it only while it is still null.
     */
    private static String userId;
    private String filePath;
    private String title;
    private String description;
    private String categoryId;
    private String uploadType;
    private File file;
    private Context context;
    private UploadListener listener;
    private ExecutorService executor;
    private ExecutorService cancelExecutor;
    private String uploadUrl;
    private String vid;
    private boolean paused;
    private boolean resumable;
    private boolean cancelling;
    private boolean busy;
    /**
     * abortTransfer sets this before tearing the transfer down.
     */
    private int lastOffset;
    private HttpClient httpClient;
    private OffsetRequestEntity requestEntity;
    private boolean writeStarted;
    /**
     * -1 means no Offset header has been seen for the current attempt; initUploadState resets it
     * before each plain upload.
     */
    private int uploadOffset = -1;
    private Future<?> uploadFuture;
    private List<Future<?>> futures;
    /**
     * Guards the resumable network-error branch of queryOffset so onStateChanged(ERROR_NETWORK)
     * fires once per attempt.
     */
    private boolean errorNotified;
    private boolean interrupted;
    private boolean errorHandled;
    private long timestamp;
    private String hash;
    private String writeToken;
    private boolean uploading;

    private long lastProgress;

    /**
     * Once true, cancelUpload routes to abortTransfer, and isUploading reads the uploading flag
     * instead of asking UploadTask.
     */
    private boolean fallbackUpload;
    private UploadTask uploader;
    private String uploadDir;
    /**
     * Set after the user confirms the fallback dialog, so later fallbacks start without asking
     * again.
     */
    private boolean chunkWarningShown;

    /**
     * A null or empty category becomes "0", so the cataid form field and UploadTask always receive
     * a value.
     */
    public PolyvUploader(String path, String title, String description, String category) {
        this.filePath = path;
        this.title = title;
        this.description = description;
        this.categoryId = (TextUtils.isEmpty(category) ? "0" : category);
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public PolyvUploader(String path, String title, String description) {
        this(path, title, description, "0");
    }

    /**
     * vid and writeToken are computed only once and then kept across retries. All per-attempt
     * flags are reset, so a resumed plain upload starts with clean error and offset state.
     */
    private void initUploadState(String path) {
        if (this.vid == null) {
            this.vid = buildVid(path);
        }
        if (this.writeToken == null) {
            this.writeToken = PolyvSDKClient.getInstance().getWritetoken();
        }

        // If buildVid returned null, this URL is still built, but startFileUpload checks vid right
        // after this call and stops with ERROR_FILE_READ before the URL is used.
        this.uploadUrl = UPLOAD_URL + this.vid;
        this.resumable = false;
        this.paused = false;
        this.errorNotified = false;
        this.interrupted = false;
        this.writeStarted = false;
        this.errorHandled = false;
        this.lastOffset = 0;
        this.uploadOffset = -1;
    }

    /**
     * The vid joins the user id, the first 22 hex characters of the file's MD5, an underscore and
     * the user id's first character. With user id "abc" the result is "abc" plus 22 hex digits
     * plus "_a", 26 characters in all. It returns null when the file cannot be hashed, and it
     * needs a non-empty user id.
     */
    public static String buildVid(String path) {
        String md5String = fileMd5(path);
        userId = PolyvSDKClient.getInstance().getUserId();

        return md5String == null ? null : userId + md5String.substring(0, 22) + "_" + userId.substring(0, 1);
    }

    /**
     * Reads the stream to its end but does not close it; the caller owns the stream.
     */
    public static byte[] md5Of(InputStream input) throws IOException {
        MessageDigest digest = createMd5Digest();
        return digestStream(digest, input);
    }

    public static MessageDigest createMd5Digest() {
        return getDigest("MD5");
    }

    /**
     * Turns the checked NoSuchAlgorithmException into an unchecked IllegalArgumentException, so
     * callers do not declare it.
     */
    public static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] digestStream(MessageDigest digest, InputStream input) throws IOException {
        return updateDigest(digest, input).digest();
    }

    /**
     * Feeds the digest in 1024-byte blocks until read returns -1, then returns the same digest
     * object so the caller can finish it with digest().
     */
    public static MessageDigest updateDigest(MessageDigest digest, InputStream data) throws IOException {
        byte[] buffer = new byte[1024];
        int read = 0;
        while(true) {
            read = data.read(buffer, 0, 1024);
            if(read <= -1) {
                break;
            }

            digest.update(buffer, 0, read);
        }

        return digest;
    }

    public static char[] toHex(byte[] data) {
        return toHex(data, true);
    }

    public static char[] toHex(byte[] data, boolean toLowerCase) {
        return encodeHex(data, toLowerCase?HEX_LOWER_DIGITS:HEX_UPPER_DIGITS);
    }

    /**
     * Each byte becomes two characters, high nibble first. For 0x3C, (0x3C & 240) >>> 4 is 3,
     * giving '3', and 0x3C & 15 is 12, giving 'c', so the pair is "3c". The 240 mask matters
     * because Java bytes are signed: for 0xF0 (-16) the masked value is 240, and shifting it gives
     * 15.
     */
    protected static char[] encodeHex(byte[] data, char[] toDigits) {
        int l = data.length;
        int toDigitsLen = l * 2;
        char[] out = new char[toDigitsLen];
        int i = 0;

        int j;
        for(j = 0; i < l; ++i) {
            out[j++] = toDigits[(data[i] & 240) >>> 4];
            out[j++] = toDigits[data[i] & 15];
        }

        return out;
    }

    public static byte[] md5OfString(String data) {
        byte[] bytes = utf8Bytes(data);
        return md5(bytes);
    }

    public static byte[] utf8Bytes(String string) {
        return getBytes(string, Charset.forName("UTF-8"));
    }

    private static byte[] getBytes(String string, Charset charset) {
        return string == null?null:string.getBytes(charset);
    }

    public static byte[] md5(byte[] data) {
        return createMd5Digest().digest(data);
    }

    /**
     * Opens the file through a content Uri when scoped storage applies, and otherwise reads it
     * directly. Any exception, including a null Uri leaving the stream null or a resolver stream
     * that is not a FileInputStream, is caught and turns into a null return. buildVid then passes
     * that null on.
     */
    private static String fileMd5(String path) {
        String md5Hex = null;
        FileInputStream is = null;

        try {
            if (PolyvScopedStorageUtil.isUseScopeStorage(path)){
                Uri uri = PolyvScopedStorageUtil.File2Uri(path);
                if (uri != null) {
                    is = (FileInputStream) PolyvSDKClient.getInstance().getApplicationContext().getContentResolver().openInputStream(uri);
                }
            }else {
                is = new FileInputStream(path);
            }
            md5Hex = new String(toHex(md5Of(is)));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                    ;
                }
            }

        }

        return md5Hex;
    }

    /**
     * Asks the upload URL, via HEAD, how many bytes the server already holds. The method returns
     * that count, -1 when no Offset header came back (nothing uploaded yet), or -2 after a network
     * failure that has already been reported. For example, a header of "1048576" returns 1048576,
     * and startOrResume continues from there.
     */
    private int queryOffset() {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpHead request = new HttpHead(this.uploadUrl);

        try {
            HttpResponse response = client.execute(request);
            if(response.containsHeader("Offset")) {
                Header[] headers = response.getHeaders("Offset");
                this.uploadOffset = Integer.valueOf(headers[0].getValue()).intValue();
                return this.uploadOffset;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a first attempt the error is reported directly. On a resumed attempt,
            // errorNotified under the class lock makes sure only one ERROR_NETWORK is sent per
            // attempt.
            if(!this.resumable) {
                this.busy = false;
                this.uploading = false;
                if(this.listener != null) {
                    this.listener.onStateChanged(ERROR_NETWORK);
                }

                return -2;
            }

            this.busy = false;
            this.uploading = false;
            synchronized(PolyvUploader.class) {
                if(!this.errorNotified) {
                    if(this.listener != null) {
                        this.listener.onStateChanged(ERROR_NETWORK);
                    }

                    this.errorNotified = true;
                }
            }
            return -2;
        } finally {
            // A new client is made for each request, so shutting down its connection manager here
            // frees the connection whatever the outcome.
            client.getConnectionManager().shutdown();
        }

        if(this.uploadOffset != -1) {
            return this.uploadOffset;
        } else {
            return -1;
        }
    }

    /**
     * Chooses how the plain upload proceeds. With -1 it creates a session and sends from byte 0.
     * With -2 it stops, because the listener already knows. An offset equal to the file length
     * means the server holds everything, so success is reported without sending a byte. It returns
     * the PUT response body, or null when nothing was sent or sending failed.
     */
    private String startOrResume() {
        this.busy = true;
        int offset = this.queryOffset();
        if(offset == -1) {
            boolean created = this.createUploadSession();
            if(!created) {
                return null;
            }
            offset = 0;
        } else {
            if(offset == -2) {
                return null;
            }

            long fileLength = this.file.length();
            if(offset == fileLength) {
                if(this.listener != null) {
                    this.listener.onProgress(fileLength, fileLength);
                    this.listener.onSuccess(fileLength, this.vid);
                }

                // Only shutdown is used here, since this code itself runs inside that executor.
                if(this.executor != null) {
                    this.executor.shutdown();
                    this.executor = null;
                }

                this.busy = false;
                this.uploading = false;
                return null;
            }
        }

        return this.uploadFromOffset(offset);
    }

    /**
     * PUTs the file from the given offset, with the write token and Offset headers. A non-2xx
     * status becomes an IOException. The error path marks the upload resumable and reports
     * ERROR_NETWORK once, guarded by errorHandled, so the next start continues from the offset the
     * server has.
     */
    private String uploadFromOffset(int offset) {
        FileInputStream fin = null;
        this.errorHandled = false;
        long length = this.file.length();
        String responseString = null;

        try {
            if (PolyvScopedStorageUtil.isUseScopeStorage(this.filePath)){
                Uri uri = PolyvScopedStorageUtil.File2Uri(this.filePath);
                if (uri != null) {
                    fin = (FileInputStream) PolyvSDKClient.getInstance().getApplicationContext().getContentResolver().openInputStream(uri);
                }
            }else {
                fin = new FileInputStream(this.file);
            }
            this.httpClient = new DefaultHttpClient();
            HttpPut request = new HttpPut(this.uploadUrl);
            Log.i("log","location:"+this.uploadUrl);
            request.addHeader("writeToken",this.writeToken);
            request.addHeader("Offset", offset + "");
            if(this.requestEntity != null) {
                this.requestEntity = null;
            }

            // The entity is stored in a field before the request runs, so abortTransfer can reach
            // it from another thread and cancel the write loop.
            this.requestEntity = new OffsetRequestEntity(fin, length, offset);
            // Reset here so that a cancel arriving during this transfer is not ignored by the
            // cancelling guard in abortTransfer.
            this.cancelling = false;
            request.setEntity(this.requestEntity);

            HttpResponse response = this.httpClient.execute(request);
            if(response.getStatusLine().getStatusCode() / 100 != 2) {
                throw new IOException(response.getStatusLine().toString());
            }
            HttpEntity httpEntity = response.getEntity();
            responseString = EntityUtils.toString(httpEntity);

            if(this.listener != null) {
                this.listener.onProgress(length, length);
                this.listener.onSuccess(length, this.vid);
                this.busy = false;
                this.uploading = false;
            }

            // shutdownNow is fine here: the upload task has finished its work and no other
            // plain-path task needs to run.
            if(this.executor != null) {
                this.executor.shutdownNow();
                this.executor = null;
            }
        } catch (IOException e) {
            e.printStackTrace();

            synchronized(this) {
                if(!this.errorHandled) {
                    this.errorHandled = true;
                    this.resumable = true;
                    this.busy = false;
                    this.uploading = false;
                    if(this.listener != null) {
                        this.listener.onStateChanged(ERROR_NETWORK);
                    }
                }
            }
        } finally {
            if(fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                // Closes whatever the entity still holds. The streams are also closed inside
                // writeTo, so this runs even when writing failed.
                this.requestEntity.consumeContent();
            } catch (IOException e) {
                e.printStackTrace();
            }

            this.httpClient.getConnectionManager().shutdown();
        }

        return responseString;
    }

    /**
     * Opens a new upload session. It POSTs the total size, vid, user id, timestamp and a hash to
     * the base URL, with title, description, type and category as a UTF-8 form. The hash is the
     * lowercase hex MD5 of the timestamp digits followed by the write token; with ts 1000 and
     * token "t", it hashes "1000t". The server's Location header becomes the URL that later HEAD
     * and PUT requests use.
     */
    private boolean createUploadSession() {
        long size = this.file.length();
        DefaultHttpClient client = new DefaultHttpClient();
        HttpPost request = new HttpPost(UPLOAD_URL);
        this.uploadType = TAG;
        this.timestamp = System.currentTimeMillis();
        // The write token is fetched again, even if initUploadState already set one, so the hash
        // and the later PUT header use the client's current value.
        this.writeToken = PolyvSDKClient.getInstance().getWritetoken();
        this.hash = new String(toHex(md5OfString(this.timestamp + this.writeToken)));
        request.addHeader("Final-Length", size + "");
        request.addHeader("vid", this.vid);
        request.addHeader("userid", userId);
        request.addHeader("hash", this.hash);
        request.addHeader("ts", this.timestamp + "");
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("title", this.title));
        params.add(new BasicNameValuePair("desc", this.description));
        params.add(new BasicNameValuePair(TAG, this.uploadType));
        params.add(new BasicNameValuePair("cataid", this.categoryId));

        try {
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = client.execute(request);
            Header[] headers = response.getHeaders("Location");
            // A reply without Location is treated as a network error, since the PUT would have no
            // target.
            if(headers.length == 0) {
                throw new IOException(response.getStatusLine().toString());
            }
            // location
            this.uploadUrl = headers[0].getValue();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if(this.listener != null) {
                this.listener.onStateChanged(ERROR_NETWORK);
            }

            this.busy = false;
            this.uploading = false;

            return false;
        } finally {
            client.getConnectionManager().shutdown();
        }

        return true;
    }

    /**
     * Checks only the file name's suffix, ignoring case, never the content. Some audio suffixes
     * such as .mp3 and .wav are also accepted.
     */
    private boolean isVideoFile(File file) {
        String path = file.getName().toLowerCase();
        String[] formats = new String[]{".avi", ".f4v", ".mpg", ".mp4", ".flv", ".wmv", ".mov", ".3gp", ".mkv", ".asf", ".264", ".ts", ".mts", ".webm", ".wav", ".vob", ".dat", ".rmvb", ".m4v", ".mp3"};

        for(int i = 0; i < formats.length; ++i) {
            if(path.endsWith(formats[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Starts the plain upload unless one is already busy. The submitted task checks that the file
     * exists, is non-empty and has an accepted suffix, prepares state, then runs startOrResume.
     * Its future is kept in futures so abortTransfer can wait for it to end.
     */
    private void startFileUpload() {
        if(!this.busy) {
            this.busy = true;
            this.uploading = true;
            if(this.executor == null) {
                this.executor = Executors.newCachedThreadPool();
            }

            if(this.futures == null) {
                this.futures = new ArrayList();
            }

            if(this.executor != null) {
                this.uploadFuture = this.executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // file is rebuilt from filePath on every start, so a file replaced between
                        // attempts is measured again.
                        PolyvUploader.this.file = new File(PolyvUploader.this.filePath);
                        if(PolyvUploader.this.file.exists() && PolyvUploader.this.file.length() != 0L) {
                            if(!PolyvUploader.this.isVideoFile(PolyvUploader.this.file)) {
                                if(PolyvUploader.this.listener != null) {
                                    PolyvUploader.this.listener.onStateChanged(ERROR_UNSUPPORTED_FORMAT);
                                }

                                PolyvUploader.this.busy = false;
                                PolyvUploader.this.uploading = false;
                                return;
                            }

                            PolyvUploader.this.initUploadState(PolyvUploader.this.filePath);
                            if(PolyvUploader.this.vid == null) {
                                if(PolyvUploader.this.listener != null) {
                                    PolyvUploader.this.listener.onStateChanged(ERROR_FILE_READ);
                                }

                                PolyvUploader.this.busy = false;
                                PolyvUploader.this.uploading = false;
                                return;
                            }

                            PolyvUploader.this.startOrResume();
                        } else {
                            if(PolyvUploader.this.listener != null) {
                                PolyvUploader.this.listener.onStateChanged(ERROR_FILE_READ);
                            }

                            PolyvUploader.this.busy = false;
                            PolyvUploader.this.uploading = false;
                        }

                    }
                });
                this.futures.add(this.uploadFuture);
            }

        }
    }

    /**
     * Does not start anything. It only calls deleteInfo on an UploadTask: the existing one, or a
     * minimal one built with just the vid and the given context. The vid is computed first when it
     * is still null.
     */
    @Override
    public void resumeUpload(Context context) {
        if (this.uploader != null) {
            this.uploader.deleteInfo();
        } else {
            if (vid == null) {
                vid = buildVid(filePath);
            }

            uploader = new UploadTask(null,
                    null,
                    null,
                    null,
                    null,
                    vid,
                    null,
                    null,
                    context,
                    null);
            uploader.deleteInfo();
        }
    }

    @Override
    public void setUploadDir(String uploadDir) {
        this.uploadDir = uploadDir;
    }

    /**
     * Returns lowercase hex SHA-1 of the UTF-8 string. A null or empty input, or a missing
     * algorithm or encoding, returns the input unchanged. The & 15 after >>> 4 removes the sign
     * bits: for byte 0xAB the shift of the widened -85 leaves a large value, the mask leaves 10,
     * and the output is "ab".
     */
    public static String sha1Hex(String str) {
        if (str != null && str.length() != 0) {
            char[] hex = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

            try {
                MessageDigest digest = MessageDigest.getInstance("SHA1");
                digest.update(str.getBytes("UTF-8"));
                byte[] bytes = digest.digest();
                int length = bytes.length;
                char[] chars = new char[length * 2];
                int j = 0;

                for (int i=0; i<length; ++i) {
                    byte singleByte = bytes[i];
                    chars[j++] = hex[singleByte >>> 4 & 15];
                    chars[j++] = hex[singleByte & 15];
                }
                return new String(chars);
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                return str;
            }
        } else {
            return str;
        }
    }

    /**
     * Builds the space-check signature as uppercase hex SHA-1 of "ptime=" plus the timestamp plus
     * the key. For timestamp 1000 and key "k", it hashes "ptime=1000k", which gives 40 uppercase
     * hex characters.
     */
    public static String createSign(String secretKey, long timestamp) {
        String sign = "ptime=" + timestamp + secretKey;
        sign = sha1Hex(sign);
        sign = sign.toUpperCase();
        return sign;
    }

    /**
     * These exist only while a space check runs; stopSpaceCheck clears them.
     */
    private PolyvHttpRequest spaceRequest;
    private ExecutorService spaceExecutor;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that builds the uploader. Posted space callbacks run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Holds the last posted callback, so stopSpaceCheck can remove it if the check is cancelled
     * before it runs.
     */
    private Runnable pendingCallback;

    /**
     * onSpaceAvailable fires when the check passes or cannot be decided. onSpaceChecked(false)
     * fires only when used space has reached total space.
     */
    interface SpaceCallback {
        void onSpaceAvailable();
        void onSpaceChecked(boolean sufficient);
    }

    /**
     * Cancels the request, or shuts the executor down when there is no request, and drops any
     * callback not yet run. The posted runnables call this with finished true after their
     * callback. cancelUpload calls it with false, which is why the argument is passed through to
     * cancel.
     */
    private void stopSpaceCheck(boolean finished) {
        if (spaceRequest != null) {
            spaceRequest.cancel(spaceExecutor, finished);
        } else if (spaceExecutor != null) {
            spaceExecutor.shutdownNow();
        }
        spaceRequest = null;
        spaceExecutor = null;
        handler.removeCallbacks(pendingCallback);
    }

    private void postSpaceCallback(final SpaceCallback callback) {
        // The assignment keeps a reference to this runnable in pendingCallback, so it can still be
        // removed from the queue.
        handler.post(pendingCallback = new Runnable() {
            @Override
            public void run() {
                callback.onSpaceAvailable();
                PolyvUploader.this.stopSpaceCheck(true);
            }
        });
    }

    private void postSpaceCallbackWithResult(final SpaceCallback callback, final boolean result) {
        handler.post(pendingCallback = new Runnable() {
            @Override
            public void run() {
                callback.onSpaceChecked(result);
                PolyvUploader.this.stopSpaceCheck(true);
            }
        });
    }

    /**
     * Continues into startUpload when space is available. A result of true would report
     * ERROR_SPACE_CHECK and false reports ERROR_SPACE_FULL, but only when no plain upload is
     * running and a listener is set. checkSpace only ever posts false.
     */
    SpaceCallback spaceCallback = new SpaceCallback() {
        @Override
        public void onSpaceAvailable() {
            PolyvUploader.this.startUpload();
        }

        @Override
        public void onSpaceChecked(boolean sufficient) {
            if (!PolyvUploader.this.uploading && PolyvUploader.this.listener != null) {
                if (sufficient) {
                    PolyvUploader.this.listener.onStateChanged(ERROR_SPACE_CHECK);
                } else {
                    PolyvUploader.this.listener.onStateChanged(ERROR_SPACE_FULL);
                }
            }
        }
    };

    /**
     * The request is built only when no executor exists, so a repeat call during a running check
     * reuses the first sign and timestamp. Every unclear outcome lets the upload go ahead: a null,
     * empty, error or exception result, a code other than 200, a missing data object or bad JSON.
     * Only a cancelled result does nothing. userId is passed to String.format to fill SPACE_URL.
     */
    private void checkSpace(String sign, long timestamp, final SpaceCallback callback) {
        if (spaceExecutor == null) {
            this.spaceExecutor = Executors.newSingleThreadExecutor();
            String userId = PolyvSDKClient.getInstance().getUserId();
            String path = String.format(UploadConstants.SPACE_URL + "?ptime=" + timestamp + "&sign=" + sign, userId);
            this.spaceRequest = PolyvHttpRequest.create(path, "GET", 1, false, true);
        }
        this.spaceExecutor.submit(new Runnable() {
            @Override
            public void run() {
                String result = PolyvUploader.this.spaceRequest.execute();
                if(result == null) {
                    PolyvUploader.this.postSpaceCallback(callback);
                } else if(result.equals("")) {
                    PolyvUploader.this.postSpaceCallback(callback);
                } else {
                    if(PolyvHttpRequest.isErrorResult(result)) {
                        PolyvUploader.this.postSpaceCallback(callback);
                        return;
                    }

                    if(PolyvHttpRequest.isExceptionResult(result)) {
                        PolyvUploader.this.postSpaceCallback(callback);
                        return;
                    }

                    if(PolyvHttpRequest.isCancelledResult(result)) {
                        return;
                    }

                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.optInt("code", -1);
                        if(code != 200) {
                            PolyvUploader.this.postSpaceCallback(callback);
                        } else {
                            JSONObject data = json.optJSONObject("data");
                            if(data != null) {
                                // optLong defaults to 0, so when both fields are missing, 0 < 0 is
                                // false and the space counts as full. With used 500 and total 1000
                                // the upload starts; with 1000 and 1000 the caller gets
                                // ERROR_SPACE_FULL.
                                long usedSpace = data.optLong("usedSpace");
                                long totalSpace = data.optLong("totalSpace");
                                if(usedSpace < totalSpace) {
                                    PolyvUploader.this.postSpaceCallback(callback);
                                } else {
                                    PolyvUploader.this.postSpaceCallbackWithResult(callback, false);
                                }
                            } else {
                                PolyvUploader.this.postSpaceCallback(callback);
                            }
                        }
                    } catch (JSONException e) {
                        PolyvUploader.this.postSpaceCallback(callback);
                    }
                }

            }
        });
    }

    /**
     * Checks the account's storage space before uploading; an empty sign skips the check.
     */
    @Override
    public void checkSpaceAndUpload(String sign, long ptime) {
        if (TextUtils.isEmpty(sign)) {
            this.startUpload();
        } else {
            // spaceCallback's onSpaceAvailable calls startUpload on the Handler thread once the
            // check allows it.
            checkSpace(sign, ptime, spaceCallback);
        }
    }

    @Override
    public void startUpload() {
        // Without a context UploadTask cannot be built, so the plain path runs directly and
        // fallbackUpload sends later cancels to abortTransfer.
        if(this.context == null) {
            this.fallbackUpload = true;
            this.startFileUpload();
        } else if(!this.busy) {
            this.busy = true;
            if(this.executor == null) {
                this.executor = Executors.newCachedThreadPool();
            }

            if(this.executor != null) {
                this.executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        PolyvUploader.this.file = new File(PolyvUploader.this.filePath);
                        if(PolyvUploader.this.file.exists() && PolyvUploader.this.file.length() != 0L) {
                            if(!PolyvUploader.this.isVideoFile(PolyvUploader.this.file)) {
                                if(PolyvUploader.this.listener != null) {
                                    PolyvUploader.this.listener.onStateChanged(ERROR_UNSUPPORTED_FORMAT);
                                }

                                PolyvUploader.this.busy = false;
                                PolyvUploader.this.uploading = false;
                                return;
                            }

                            // On this path the vid is built only once and reused for every later
                            // start. uploadUrl is not set here, because UploadTask builds its own
                            // requests.
                            if(PolyvUploader.this.vid == null) {
                                PolyvUploader.this.vid = PolyvUploader.buildVid(PolyvUploader.this.filePath);
                            }

                            if(PolyvUploader.this.vid == null) {
                                if(PolyvUploader.this.listener != null) {
                                    PolyvUploader.this.listener.onStateChanged(ERROR_FILE_READ);
                                }

                                PolyvUploader.this.busy = false;
                                PolyvUploader.this.uploading = false;
                                return;
                            }

                            if(PolyvUploader.userId == null) {
                                PolyvUploader.userId = PolyvSDKClient.getInstance().getUserId();
                            }

                            if(PolyvUploader.this.writeToken == null) {
                                PolyvUploader.this.writeToken = PolyvSDKClient.getInstance().getWritetoken();
                            }

                            // The task is built once and reused across starts, so its listener and
                            // progress tracking persist. Later starts only refresh the upload
                            // folder and call start again.
                            if(PolyvUploader.this.uploader == null) {
                                PolyvUploader.this.uploader = new UploadTask("0",
                                        PolyvUploader.this.filePath,
                                        PolyvUploader.this.categoryId,
                                        PolyvUploader.this.title,
                                        "0",
                                        PolyvUploader.this.vid,
                                        PolyvUploader.userId,
                                        PolyvUploader.this.writeToken,
                                        PolyvUploader.this.context,
                                        new com.pridelix.wcs.android.listener.UploadListener() {
                                            // The last count the task reported, kept so onSuccess
                                            // can report a total.
                                            long total;

                                            @Override
                                            public void onProgress(long current, long count) {
                                                // Drops values that go backwards, so callers see
                                                // progress that never decreases: with lastProgress
                                                // 500, a report of 300 is ignored. A current value
                                                // at or beyond count is clamped to (count, count),
                                                // so the bar never passes 100 percent.
                                                if (PolyvUploader.this.lastProgress == 0L || current >= PolyvUploader.this.lastProgress) {
                                                    PolyvUploader.this.lastProgress = current;
                                                    this.total = count;
                                                    if (PolyvUploader.this.listener != null) {
                                                        if (current >= count) {
                                                            PolyvUploader.this.listener.onProgress(count, count);
                                                        } else {
                                                            PolyvUploader.this.listener.onProgress(current, count);
                                                        }
                                                    }
                                                }

                                            }

                                            @Override
                                            public void onSuccess(JSONObject data) {
                                                // Falls back to the file length when no progress was
                                                // ever reported, as happens when onMessages passes
                                                // an existing upload through as success.
                                                if (this.total == 0L) {
                                                    this.total = PolyvUploader.this.file.length();
                                                }

                                                if (PolyvUploader.this.listener != null) {
                                                    PolyvUploader.this.listener.onSuccess(this.total, PolyvUploader.this.vid);
                                                }

                                                Log.i(PolyvUploader.TAG, "\u4e0a\u4f20\u6210\u529f\uff1a" + data + " \u603b\u6570total:" + this.total);
                                                // Only busy is cleared on this path, which lets the
                                                // next startUpload call go through.
                                                PolyvUploader.this.busy = false;
                                            }

                                            @Override
                                            public void onMessages(HashSet<String> messages) {
                                                // Messages are matched on the set's toString form,
                                                // which is "[a, b]", so equals only matches when the
                                                // whole set prints exactly as the constant. A
                                                // block-check failure restarts the same task on the
                                                // worker pool instead of reporting an error.
                                                if (messages.toString().equals(UploadConstants.MSG_BLOCK_CHECK_FAILED)) {
                                                    PolyvUploader.this.executor.submit(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            PolyvUploader.this.uploader.start();
                                                        }
                                                    });
                                                } else if (!messages.toString().equals(UploadConstants.MSG_ALREADY_EXIST_BRACKET) && !messages.toString().equals(UploadConstants.MSG_FILE_UPLOADED_BRACKET) && !messages.toString().contains(UploadConstants.MSG_FILENAME_INVALID) && !messages.toString().equals(UploadConstants.MSG_FILENAME_INVALID_BRACKET)) {
                                                    Log.i(PolyvUploader.TAG, "\u4e0a\u4f20\u5931\u8d25\u7684\u4fe1\u606f\uff1a" + messages.toString());
                                                    if (messages.toString().equals(UploadConstants.MSG_NO_SPACE_BRACKET)) {
                                                        if (PolyvUploader.this.listener != null) {
                                                            PolyvUploader.this.listener.onStateChanged(ERROR_NO_SPACE);
                                                        }

                                                        PolyvUploader.this.busy = false;
                                                    } else if (messages.toString().equals(UploadConstants.MSG_READ_FAILED_BRACKET)) {
                                                        if (PolyvUploader.this.listener != null) {
                                                            PolyvUploader.this.listener.onStateChanged(ERROR_FILE_READ);
                                                        }

                                                        PolyvUploader.this.busy = false;
                                                    } else if (messages.toString().equals(UploadConstants.MSG_TOKEN_FAILED_BRACKET)) {
                                                        if (PolyvUploader.this.listener != null) {
                                                            PolyvUploader.this.listener.onStateChanged(ERROR_NETWORK);
                                                        }

                                                        PolyvUploader.this.busy = false;
                                                    } else if (messages.toString().equals(UploadConstants.MSG_NO_TOKEN_BRACKET)) {
                                                        PolyvUploader.this.busy = false;
                                                        PolyvUploader.this.cancelling = false;
                                                    } else if (messages.toString().equals(UploadConstants.MSG_NOT_ACTIVITY_BRACKET)) {
                                                        if (PolyvUploader.this.listener != null) {
                                                            PolyvUploader.this.listener.onStateChanged(ERROR_NOT_ACTIVITY);
                                                        }

                                                        PolyvUploader.this.busy = false;
                                                    } else {
                                                        if (PolyvUploader.this.listener != null) {
                                                            // Null-error and timeout messages are matched as
                                                            // substrings and both count as network errors. Any
                                                            // other message becomes ERROR_UNKNOWN and is logged.
                                                            if (messages.toString().contains(UploadConstants.MSG_NULL_ERROR)) {
                                                                PolyvUploader.this.listener.onStateChanged(ERROR_NETWORK);
                                                            } else if (messages.toString().contains(UploadConstants.MSG_TIMEOUT)) {
                                                                PolyvUploader.this.listener.onStateChanged(ERROR_NETWORK);
                                                            } else {
                                                                PolyvUploader.this.listener.onStateChanged(ERROR_UNKNOWN);
                                                                Log.e(PolyvUploader.TAG, "\u8fd9\u662f\u5176\u4ed6\u672a\u5904\u7406\u7684\u5f02\u5e38\u4fe1\u606f\uff1a" + messages.toString());
                                                            }
                                                        }

                                                        PolyvUploader.this.busy = false;
                                                    }
                                                } else {
                                                    // Reported through this listener's own methods, so
                                                    // lastProgress and total are updated just as they
                                                    // are for a real transfer.
                                                    this.onProgress(PolyvUploader.this.file.length(), PolyvUploader.this.file.length());
                                                    this.onSuccess(null);
                                                }
                                            }
                                        });
                            }

                            // An upload folder set by the caller wins. Otherwise the task uses the
                            // external file path that PolyvScopedStorageUtil gives for its fixed
                            // folder name.
                            if (PolyvUploader.this.uploadDir != null) {
                                PolyvUploader.this.uploader.setUploadDir(PolyvUploader.this.uploadDir);
                            } else {

                                PolyvUploader.this.uploader.setUploadDir(PolyvScopedStorageUtil.getExternalFilePath("polyvupload"));
                            }

                            // Falls back to the plain upload when the chunked upload cannot start
                            if(!PolyvUploader.this.uploader.start() && PolyvUploader.this.context instanceof Activity) {
                                ((Activity)PolyvUploader.this.context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dialog is only informational; the fallback below
                                        // starts whether or not the user confirms it.
                                        if(!PolyvUploader.this.chunkWarningShown) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(PolyvUploader.this.context);
                                            builder.setMessage(new File(PolyvUploader.this.filePath).getName() + "\u65e0\u6cd5\u4f7f\u7528\u5206\u7247\u4e0a\u4f20\uff0c\u5c06\u4f7f\u7528\u666e\u901a\u7684\u4e0a\u4f20");
                                            builder.setTitle("\u63d0\u793a");
                                            builder.setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // This runs only while the flag is false, so the
                                                    // toggle always sets it to true.
                                                    PolyvUploader.this.chunkWarningShown = !PolyvUploader.this.chunkWarningShown;
                                                }
                                            });
                                            AlertDialog alertDialog = builder.create();
                                            alertDialog.show();
                                        }

                                        // busy must be cleared first, or startFileUpload's own
                                        // busy guard would return at once and nothing would
                                        // upload.
                                        PolyvUploader.this.busy = false;
                                        PolyvUploader.this.fallbackUpload = true;
                                        PolyvUploader.this.startFileUpload();
                                    }
                                });
                            }

                        } else {
                            // Reached when the file is missing or empty.
                            if(PolyvUploader.this.listener != null) {
                                PolyvUploader.this.listener.onStateChanged(ERROR_FILE_READ);
                            }

                            PolyvUploader.this.busy = false;
                            PolyvUploader.this.uploading = false;
                        }

                    }
                });
            }

        }
    }

    /**
     * Cancels the plain upload on a separate pool so the caller never blocks. The order matters.
     * Marking the entity cancelled stops writeTo at its next block. Shutting down the connection
     * manager breaks a write that is blocked. Then the task waits for the upload futures, and only
     * after that are the executors dropped and the flags cleared. If no transfer has started yet,
     * only the flags are reset.
     */
    private void abortTransfer() {
        if(!this.cancelling) {
            this.cancelling = true;
            if(this.cancelExecutor == null) {
                this.cancelExecutor = Executors.newCachedThreadPool();
            }

            if(this.cancelExecutor != null) {
                this.cancelExecutor.submit(new Callable() {
                    @Override
                    public String call() throws Exception {
                        PolyvUploader.this.lastOffset = -10000;
                        if(PolyvUploader.this.requestEntity != null && PolyvUploader.this.httpClient != null) {
                            PolyvUploader.this.requestEntity.setCancelled(true);
                            PolyvUploader.this.httpClient.getConnectionManager().shutdown();

                            try {
                                PolyvUploader.this.requestEntity.consumeContent();
                            } catch (IOException ignored) {
                                ;
                            }

                            // Wait for the running upload tasks to finish
                            if(PolyvUploader.this.futures != null) {
                                Iterator iterator = PolyvUploader.this.futures.iterator();

                                while(iterator.hasNext()) {
                                    Future future = (Future)iterator.next();
                                    if(!future.isDone()) {
                                        try {
                                            // Blocks only the cancel thread. Exceptions are
                                            // ignored because the upload task already reported its
                                            // own errors.
                                            future.get();
                                        } catch (InterruptedException ignored) {
                                            ;
                                        } catch (ExecutionException ignored) {
                                            ;
                                        }
                                    }
                                }
                            }

                            PolyvUploader.this.busy = false;
                            PolyvUploader.this.uploading = false;
                            if(PolyvUploader.this.cancelExecutor != null) {
                                // shutdown, unlike shutdownNow, lets this running task finish even
                                // though it belongs to the same executor.
                                PolyvUploader.this.cancelExecutor.shutdown();
                                PolyvUploader.this.cancelExecutor = null;
                            }

                            if(PolyvUploader.this.executor != null) {
                                PolyvUploader.this.executor.shutdown();
                                PolyvUploader.this.executor = null;
                            }

                            PolyvUploader.this.cancelling = false;
                            return null;
                        } else {
                            PolyvUploader.this.busy = false;
                            PolyvUploader.this.uploading = false;
                            PolyvUploader.this.cancelling = false;
                            return null;
                        }
                    }
                });
            }
        }
    }

    /**
     * Always stops a pending space check first, so a late result cannot restart the upload after a
     * cancel. On the chunked path, abort runs off the caller's thread. busy and cancelling stay
     * set when the task ends in STATE_CONNECT_ERROR, which makes later cancels and starts wait
     * until they are cleared.
     */
    @Override
    public void cancelUpload() {
        stopSpaceCheck(false);
        if(this.fallbackUpload) {
            this.abortTransfer();
        } else if(this.uploader != null && !this.cancelling) {
            this.cancelling = true;
            if(this.cancelExecutor == null) {
                this.cancelExecutor = Executors.newCachedThreadPool();
            }
            if(this.cancelExecutor != null) {
                this.cancelExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        PolyvUploader.this.uploader.abort();
                        if(PolyvUploader.this.uploader.getStatus() != UploadTask.STATE_CONNECT_ERROR) {
                            PolyvUploader.this.cancelling = false;
                            PolyvUploader.this.busy = false;
                        }

                    }
                });
            }
        }

    }

    @Override
    public boolean isUploading() {
        // On the chunked path the answer comes from the task's fail count being exactly 1.
        // Otherwise it is the uploading flag kept by the plain path.
        return !this.fallbackUpload && this.uploader != null?this.uploader.getFailCount() == 1:this.uploading;
    }

    /**
     * A request body that sends the file starting at an offset. The content length is only the
     * bytes that remain, while progress counts from the offset, so callers see absolute positions.
     * For a 10000-byte file resumed at 4000, it skips 4000 bytes, declares a length of 6000 and
     * starts counting at 4000.
     */
    private class OffsetRequestEntity extends AbstractHttpEntity {
        private int bufferSize = 4098;
        private final InputStream source;
        private boolean cancelled;
        private final long totalLength;
        private final long remaining;
        private long bytesWritten;

        public OffsetRequestEntity(InputStream source, long totalLength, long offset) throws IOException {
            if(offset > 0L) {
                source.skip(offset);
            }

            this.source = source;
            this.totalLength = totalLength;
            this.remaining = totalLength - offset;
            this.bytesWritten = offset;
            this.setContentType("application/offset+octet-stream");
        }

        @Override
        public long getContentLength() {
            return this.remaining;
        }

        @Override
        public Header getContentType() {
            return new BasicHeader("Content-Type", "application/offset+octet-stream");
        }

        @Override
        public boolean isRepeatable() {
            return true;
        }

        @Override
        public InputStream getContent() throws IOException {
            return this.source;
        }

        /**
         * The first write of an attempt marks the upload active, under the outer instance's lock,
         * so it does not race with the error handling in uploadFromOffset. errorNotified keeps
         * interrupted from being cleared after an error has already been reported.
         */
        @Override
        public void writeTo(OutputStream output) throws IOException {
            synchronized (PolyvUploader.this) {
                if(!PolyvUploader.this.writeStarted) {
                    PolyvUploader.this.writeStarted = true;
                    PolyvUploader.this.busy = true;
                    PolyvUploader.this.uploading = true;
                    PolyvUploader.this.paused = false;
                    if(!PolyvUploader.this.errorNotified) {
                        PolyvUploader.this.interrupted = false;
                    }
                }
            }

            InputStream input = this.source;

            boolean wasCancelled;
            try {
                byte[] buffer = new byte[this.bufferSize];
                int i = 0;
                long count;
                // A negative remaining count happens when the offset is past the file's length.
                // The entity then just sends until end of file.
                if(this.remaining < 0L) {
                    while(!this.cancelled && (i = input.read(buffer)) != -1) {
                        output.write(buffer, 0, i);
                        this.bytesWritten += this.bufferSize;
                        this.bytesWritten = Math.min(this.bytesWritten, this.totalLength);
                        if(PolyvUploader.this.listener != null && !this.cancelled && this.bytesWritten != this.totalLength) {

                            PolyvUploader.this.listener.onProgress(this.bytesWritten, this.totalLength);
                        }
                    }
                } else {
                    // Each read is capped at the bytes still owed, so the body never goes past the
                    // declared Content-Length. With 6000 remaining and a 4098-byte buffer, the
                    // reads take up to 4098 bytes and then 1902.
                    for(count = this.remaining; !this.cancelled && count > 0L && (i = input.read(buffer, 0, (int)Math.min(this.bufferSize, count))) != -1; count -= i) {
                        output.write(buffer, 0, i);
                        // Progress moves in whole buffer steps and is capped at the total, and a
                        // value equal to the total is not reported. With a 10000-byte file resumed
                        // at 4000, the first report is 8098, the next step caps at 10000 and is
                        // skipped, and uploadFromOffset sends the final 100 percent after the
                        // server replies.
                        this.bytesWritten += this.bufferSize;
                        this.bytesWritten = Math.min(this.bytesWritten, this.totalLength);
                        if(PolyvUploader.this.listener != null && !this.cancelled && this.bytesWritten != this.totalLength) {

                            PolyvUploader.this.listener.onProgress(this.bytesWritten, this.totalLength);
                        }
                    }
                }

                wasCancelled = this.cancelled;
            } catch (Throwable t) {
                // On any failure both streams are closed before the error is passed on, so the
                // connection and the file handle do not stay open while the caller handles it.
                if(output != null) {
                    output.close();
                }

                if(input != null) {
                    input.close();
                }

                throw t;
            }

            // Both branches close the two streams in the same way, so a cancelled write and a
            // finished one leave the same state.
            if(wasCancelled) {
                if(output != null) {
                    output.close();
                }

                if(input != null) {
                    input.close();
                }
            } else {
                if(output != null) {
                    output.close();
                }

                if(input != null) {
                    input.close();
                }
            }

        }

        @Override
        public boolean isStreaming() {
            // Reports that the entity is no longer streaming once it is cancelled, so HttpClient
            // does not try to read the rest of its content.
            return !this.cancelled;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }
    }
}
