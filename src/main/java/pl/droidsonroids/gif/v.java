/*
 * Turns a stored GIF input into a GifDrawable. build calls createHandleWith, which asks the
 * subclass's createHandle to open a GifInfoHandle on its input, applies the sample size and
 * opacity from GifOptions, and then hands the handle, the old drawable and the executor to the
 * GifDrawable constructor. Each nested subclass only stores its input when constructed and opens
 * nothing until createHandle runs. I/O errors therefore surface from build, not from the
 * constructor.
 */
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Image source for {@link GifDrawable}
 */
public abstract class v {

    final GifDrawable build(final GifDrawable oldDrawable, final ScheduledThreadPoolExecutor executor, final boolean isRenderingTriggeredOnDraw, final GifOptions options) throws IOException {
        return new GifDrawable(createHandleWith(options), oldDrawable, executor, isRenderingTriggeredOnDraw);
    }

    final GifInfoHandle createHandleWith(@NonNull GifOptions options) throws IOException {
        GifInfoHandle gifInfoHandle = createHandle();
        // The options go onto the handle right after it opens and before any drawable reads from
        // it.
        gifInfoHandle.setOptions(options.inSampleSize, options.inIsOpaque);
        return gifInfoHandle;
    }

    /**
     * Private, so only the nested source classes below can extend this type.
     */
    private v() {
    }

    abstract GifInfoHandle createHandle() throws IOException;

    /**
     * Image source for {@link AssetFileDescriptor}
     */
    public static class AssetFileDescriptorSource extends v {

        private final AssetFileDescriptor mAssetFileDescriptor;

        /**
         * @param assetFileDescriptor descriptor of the GIF data
         */
        public AssetFileDescriptorSource(@NonNull AssetFileDescriptor assetFileDescriptor) {
            mAssetFileDescriptor = assetFileDescriptor;
        }

        @Override
        GifInfoHandle createHandle() throws IOException {
            return new GifInfoHandle(mAssetFileDescriptor);
        }
    }

    /**
     * Image source for files from <code>assets</code>
     */
    public static final class AssetSource extends v {

        private final AssetManager mAssetManager;
        private final String mAssetName;

        /**
         * @param assets    {@link AssetManager} instance
         * @param assetName file name in <code>assets</code>
         */
        public AssetSource(@NonNull AssetManager assets, @NonNull String assetName) {
            mAssetManager = assets;
            mAssetName = assetName;
        }

        @Override
        GifInfoHandle createHandle() throws IOException {
            // A new descriptor is opened on every createHandle call. AssetManager.openFd throws
            // for assets stored compressed in the package.
            return new GifInfoHandle(mAssetManager.openFd(mAssetName));
        }
    }

    /**
     * Image source for byte array
     */
    public static final class ByteArraySource extends v {

        private final byte[] mBytes;

        /**
         * @param bytes array of the whole GIF bitstream
         */
        public ByteArraySource(@NonNull byte[] bytes) {
            // Keeps the caller's array reference as given, with no copy made here.
            mBytes = bytes;
        }

        @Override
        GifInfoHandle createHandle() throws GifIOException {
            return new GifInfoHandle(mBytes);
        }
    }

    /**
     * Image source for byte buffer
     */
    public static final class DirectByteBufferSource extends v {

        private final ByteBuffer mByteBuffer;

        /**
         * @param buffer buffer holding the whole GIF bitstream
         */
        public DirectByteBufferSource(@NonNull ByteBuffer buffer) {
            mByteBuffer = buffer;
        }

        @Override
        GifInfoHandle createHandle() throws GifIOException {
            return new GifInfoHandle(mByteBuffer);
        }
    }

    /**
     * Image source for <code>drawable</code> directory.
     */
    public static class ResourcesSource extends v {

        private final Resources mResources;
        private final int mResourceId;

        /**
         * @param res  {@link Resources} instance
         * @param resId id of GIF raw resource in <code>drawable</code> folder
         */
        public ResourcesSource(@NonNull Resources res, @DrawableRes @RawRes int resId) {
            mResources = res;
            mResourceId = resId;
        }

        @Override
        GifInfoHandle createHandle() throws IOException {
            // Opens a descriptor for the raw resource each time a handle is created, not when the
            // source is constructed.
            return new GifInfoHandle(mResources.openRawResourceFd(mResourceId));
        }
    }

    /**
     * Image source for {@link FileDescriptor}
     */
    public static final class FileDescriptorSource extends v {
        private final FileDescriptor mFd;

        /**
         * @param fileDescriptor file descriptor providing the GIF data
         */
        public FileDescriptorSource(@NonNull FileDescriptor fileDescriptor) {
            mFd = fileDescriptor;
        }

        @Override
        GifInfoHandle createHandle() throws IOException {
            return new GifInfoHandle(mFd);
        }
    }

    /**
     * Image source for streams (sockets, pipes, etc.)
     */
    public static final class InputStreamSource extends v {
        private final InputStream mInputStream;

        /**
         * @param input input stream providing the whole GIF bitstream
         */
        public InputStreamSource(@NonNull InputStream input) {
            // The stream is only stored here and is not read until createHandle passes it on.
            mInputStream = input;
        }

        @Override
        GifInfoHandle createHandle() throws IOException {
            return new GifInfoHandle(mInputStream);
        }
    }

    /**
     * Image source for files.
     */
    public static final class FileSource extends v {

        private final String mPath;

        /**
         * @param file file pointing to the GIF file
         */
        public FileSource(@NonNull File file) {
            // Only the path string is kept; the file is neither checked nor opened here.
            mPath = file.getPath();
        }

        /**
         * @param path path to the GIF file
         */
        public FileSource(@NonNull String path) {
            mPath = path;
        }

        @Override
        GifInfoHandle createHandle() throws GifIOException {
            return new GifInfoHandle(mPath);
        }
    }

    /**
     * Image source for {@link ContentResolver}.
     */
    public static final class UriSource extends v {

        private final ContentResolver mContentResolver;
        private final Uri mUri;

        /**
         * @param resolver Resolver to retrieve the data, may be null.
         * @param uri      The URI to read.
         */
        public UriSource(@Nullable ContentResolver resolver, @NonNull Uri uri) {
            // The resolver may be null; that case is left to GifInfoHandle.openUri.
            mContentResolver = resolver;
            mUri = uri;
        }

        @Override
        GifInfoHandle createHandle() throws IOException {
            return GifInfoHandle.openUri(mContentResolver, mUri);
        }
    }
}
