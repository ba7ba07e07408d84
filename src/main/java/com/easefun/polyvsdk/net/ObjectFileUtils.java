/*
 * Stores one Java-serialized, GZIP-compressed object per file and reads it back. Failures are
 * logged through LogUtils.warn and reported by the return value, never thrown. saveObject returns
 * true once the object is written and flushed. readObject returns null for an empty path, a
 * missing file or any read or deserialization error, so a stored null cannot be told apart from a
 * failure.
 */
package com.easefun.polyvsdk.net;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ObjectFileUtils {

    /**
     * Any existing file is deleted first, so its old contents are gone even if the write then
     * fails. Missing parent directories are created. A path with no parent gives a null
     * getParentFile, and the resulting exception is caught, so false is returned.
     */
    public static boolean saveObject(String path, Object value) {
        if (!TextUtils.isEmpty(path)) {
            File file = null;
            try {
                file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
            } catch (Throwable e) {
                LogUtils.warn("saveObjectToFile", e);
                file = null;
            }
            if (file != null) {
                ObjectOutputStream output = null;
                try {
                    // Streams nest file, then GZIP, then object serialization. Closing output in
                    // finally finishes the GZIP data and closes the file.
                    output = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(file)));
                    // value and everything it references must be Serializable. Otherwise
                    // writeObject throws and false is returned.
                    output.writeObject(value);
                    output.flush();
                    return true;
                } catch (Throwable e) {
                    LogUtils.warn("saveObjectToFile", e);
                } finally {
                    closeQuietly(output);
                }
            }
        }
        return false;
    }

    public static Object readObject(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = null;
            try {
                file = new File(path);
                file = file.exists() ? file : null;
            } catch (Throwable e) {
                LogUtils.warn("readObjectFromFile", e);
                file = null;
            }
            if (file != null) {
                ObjectInputStream input = null;
                try {
                    // The layering must mirror saveObject; a file not written by it fails here and
                    // yields null.
                    input = new ObjectInputStream(new GZIPInputStream(new FileInputStream(file)));
                    return input.readObject();
                } catch (Throwable e) {
                    LogUtils.warn("readObjectFromFile", e);
                } finally {
                    closeQuietly(input);
                }
            }
        }
        return null;
    }

    /**
     * Null is ignored, and an IOException from close is logged and swallowed. Runtime exceptions
     * from close still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtils.warn("closeIO" + e);
            }
        }
    }
}
