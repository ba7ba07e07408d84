/*
 * Downloads a zip package over HTTP into a target directory, trying each candidate address in
 * turn, then checks its file count and extracts it into the same directory. While downloading,
 * byte progress goes to PptZipListener.onProgress; while extracting, percent progress goes to
 * FinishProgressListener.onPercent. Failures go to PptZipListener.onError with the collected
 * messages. The volatile cancelled flag is polled between read chunks, between addresses and
 * between entries. Listeners are read at each callback, so release, which clears them, silences
 * any later callback.
 */
package com.easefun.polyvsdk.download.zip;

import com.easefun.polyvsdk.DownloadInfo;
import com.easefun.polyvsdk.PolyvDevMountInfo;
import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.download.callback.FinishProgressListener;
import com.easefun.polyvsdk.download.callback.internal.PptZipListener;
import com.easefun.polyvsdk.net.PolyvNetUrlVO;
import com.easefun.polyvsdk.net.PolyvNetWorker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * zip压缩包下载器：下载到{@link ZipMultimedia#getFileDir()}，再解压到同一目录。
 * start()在调用线程上同步执行；下载进度为累计的字节数，解压进度为0~100，全部完成后回调onStart。
 * 取消后不再回调。
 */
public class ZipDownloader {
    private final ZipMultimedia multimedia;
    private PptZipListener pptZipListener = null;
    private FinishProgressListener finishProgressListener = null;
    /**
     * Volatile so that a cancel from another thread is seen by the loops running on the thread
     * that called start.
     */
    private volatile boolean cancelled = false;

    public ZipDownloader(ZipMultimedia multimedia) {
        this.multimedia = multimedia;
    }

    public void setPptZipListener(PptZipListener listener) {
        this.pptZipListener = listener;
    }

    public void setFinishProgressListener(FinishProgressListener listener) {
        this.finishProgressListener = listener;
    }

    public void start() {
        final File dir = new File(multimedia.getFileDir());
        // If the directory cannot be made, an error is reported and nothing is downloaded.
        if (!PolyvDevMountInfo.getInstance().mkdirs(dir)) {
            notifyError("createUnzipDir", DownloadInfo.ErrorType.CREATE_UNZIP_DIR_ERROR, null, dir.getAbsolutePath());
            return;
        }
        final File zipFile = new File(dir, multimedia.getFileName());
        // Collects the failure of every address tried, so that when all of them fail the single
        // error report carries each one.
        final ArrayList<String> exceptionList = new ArrayList<>();
        boolean downloaded = false;
        // The first address that downloads completely wins, and each attempt rewrites the same zip
        // file. With no addresses, downloaded stays false and a download error is reported with an
        // empty list.
        for (PolyvNetUrlVO url : multimedia.getNetUrlVOS()) {
            downloaded = download(url, zipFile, exceptionList);
            if (downloaded || cancelled) {
                break;
            }
        }
        if (cancelled) {
            return;
        }
        if (!downloaded) {
            notifyError("downloadZip", DownloadInfo.ErrorType.ZIP_DOWNLOAD_ERROR, exceptionList, multimedia.toString());
            return;
        }
        // unzip reports its own errors, so a false result only ends the run here; a cancel during
        // extraction also ends it without a callback.
        if (!unzip(zipFile, dir) || cancelled) {
            return;
        }
        // onFinish comes before onStart, and both come only after download and extraction have
        // succeeded.
        if (finishProgressListener != null) {
            finishProgressListener.onFinish();
        }
        if (pptZipListener != null) {
            pptZipListener.onStart();
        }
    }

    /**
     * Returns true only when a 200 response was read to its end without a cancel. A non-200 code
     * or an IOException adds a line to exceptionList and returns false, so start moves on to the
     * next address.
     */
    private boolean download(PolyvNetUrlVO url, File zipFile, ArrayList<String> exceptionList) {
        HttpURLConnection conn = null;
        try {
            conn = PolyvNetWorker.openConnection(url.getUrl());
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                exceptionList.add(url + " response code " + conn.getResponseCode());
                return false;
            }
            // getContentLength is -1 when the server sends no length, so progress is reported only
            // when total is known.
            final long total = conn.getContentLength();
            long written = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(zipFile)) {
                byte[] buffer = new byte[8192];
                int read;
                // The flag is checked before every read, so a cancel stops the copy within one 8
                // KB chunk and the method returns false.
                while (!cancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    written += read;
                    if (total > 0 && pptZipListener != null) {
                        pptZipListener.onProgress(written, total);
                    }
                }
            }
            return !cancelled;
        } catch (IOException e) {
            exceptionList.add(PolyvSDKUtil.getExceptionFullMessage(e, -1));
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 压缩包中的文件个数须与{@link ZipMultimedia#getInZipFileCount()}一致
     */
    private boolean unzip(File zipFile, File dir) {
        try (ZipFile zip = new ZipFile(zipFile)) {
            List<? extends ZipEntry> entries = Collections.list(zip.entries());
            int count = 0;
            // Directory entries are not counted, so only files are compared with the expected
            // count.
            for (ZipEntry entry : entries) {
                if (!entry.isDirectory()) {
                    count++;
                }
            }
            // On a mismatch nothing is extracted.
            if (count != multimedia.getInZipFileCount()) {
                notifyError("unzip", DownloadInfo.ErrorType.UNZIP_FILE_ERROR, null,
                        zipFile.getName() + " has " + count + " files, expected " + multimedia.getInZipFileCount());
                return false;
            }
            int done = 0;
            for (ZipEntry entry : entries) {
                // Cancel is checked between entries; an entry that is already being written is
                // finished first.
                if (cancelled) {
                    return false;
                }
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    PolyvDevMountInfo.getInstance().mkdirs(target);
                    continue;
                }
                // Parent folders are created first because a file entry may come without its own
                // directory entry.
                PolyvDevMountInfo.getInstance().mkdirs(target.getParentFile());
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                done++;
                if (finishProgressListener != null) {
                    // The percentage counts files only: with 3 files the calls are 33, 66 and 100.
                    // count is at least 1 here, since a file was just written.
                    finishProgressListener.onPercent(done * 100 / count);
                }
            }
            return true;
        } catch (IOException e) {
            ArrayList<String> exceptionList = new ArrayList<>();
            exceptionList.add(PolyvSDKUtil.getExceptionFullMessage(e, -1));
            notifyError("unzip", DownloadInfo.ErrorType.UNZIP_FILE_ERROR, exceptionList, zipFile.getAbsolutePath());
            return false;
        }
    }

    /**
     * The single log string is wrapped in a list; nothing is reported when no PptZipListener is
     * set.
     */
    private void notifyError(String process, DownloadInfo.ErrorType errorType, ArrayList<String> exceptionList, String log) {
        if (pptZipListener != null) {
            ArrayList<String> logs = new ArrayList<>();
            logs.add(log);
            pptZipListener.onError(process, new DownloadInfo(errorType), exceptionList, logs);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Cancels the run and drops both listeners, so any callback still to come in start finds null
     * and is skipped.
     */
    public void release() {
        cancel();
        pptZipListener = null;
        finishProgressListener = null;
    }
}
