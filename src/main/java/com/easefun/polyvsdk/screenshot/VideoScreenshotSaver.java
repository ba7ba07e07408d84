package com.easefun.polyvsdk.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

import com.easefun.polyvsdk.PolyvDevMountInfo;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.net.ServerUrls;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

@Deprecated
public class VideoScreenshotSaver implements ScreenshotTask {
    private static final String SCREENSHOT_URL = ServerUrls.webUrl + "snapshot/videoimage.php";
    private static final String SCREENSHOT_DIR_NAME = "/vidkitscreenshot";
    private String saveDir;
    private ScreenshotListener listener;

    /**
     * 设置截图的存储目录
     *
     * @param saveDir 存储目录
     */
    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    /**
     * 设置截图监听器
     *
     * @param listener 截图监听器
     */
    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    private void notifyStatus(int status) {
        if (listener != null) {
            listener.onFailure(status);
        }
    }

    private void notifySaved(String savePath) {
        if (listener != null) {
            listener.onSaved(savePath);
        }
    }

    private long currentSecond;

    /**
     * obtains the digest of a message
     * @param data Message data
     * @return digest
     */
    public static byte[] digestString(final String data) {
        return digest(getUtf8Bytes(data));
    }

    /**
     * Encodes the string to bytes using the utf-8 charset.
     * @param string The string to get bytes from.
     * @return The bytes.
     */
    public static byte[] getUtf8Bytes(final String string) {
        return getBytes(string, Charset.forName("UTF-8"));
    }

    /**
     * Encodes the string to bytes using the given {@link Charset}.
     * @param string The string to get bytes from.
     * @param charset The charset to use to get the bytes.
     * @return The encoded bytes, or null if the string is null.
     */
    private static byte[] getBytes(final String string, final Charset charset) {
        return string == null ? null : string.getBytes(charset);
    }

    /**
     * Calculates the digest and returns the value as a <code>byte[]</code>.
     *
     * @param data Data to digest
     * @return digest
     */
    public static byte[] digest(final byte[] data) {
        return getDefaultDigest().digest(data);
    }

    /**
     * Returns the default MessageDigest.
     *
     * @return A digest instance.
     * @throws IllegalArgumentException when a {@link NoSuchAlgorithmException} is caught
     */
    public static MessageDigest getDefaultDigest() {
        String algorithm = "";
        return getDigestInstance(algorithm);
    }

    /**
     * Returns a MessageDigest for the given {@code algorithm}.
     *
     * @param algorithm the name of the algorithm requested. See Appendix A in the Java Cryptography Architecture
     *                  Reference Guide for information about standard algorithm names.
     * @return A digest instance.
     * @throws IllegalArgumentException when a {@link NoSuchAlgorithmException} is caught
     */
    public static MessageDigest getDigestInstance(final String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static char[] encodeHexLowerCase(final byte[] data) {
        return encodeHex(data, true);
    }

    /**
     * Converts an array of bytes into an array of characters representing the hexadecimal values of each byte in order. The returned array will be double the
     * length of the passed array, as it takes two characters to represent any given byte.
     *
     * @param data        a byte[] to convert to Hex characters
     * @param toLowerCase <code>true</code> converts to lowercase, <code>false</code> to uppercase
     * @return A char[] containing hexadecimal characters in the selected case
     */
    public static char[] encodeHex(final byte[] data, final boolean toLowerCase) {
        return encodeHexWithDigits(data, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }

    /**
     * Used to build output as Hex
     */
    private static final char[] DIGITS_LOWER = {};

    /**
     * Used to build output as Hex
     */
    private static final char[] DIGITS_UPPER = {};

    /**
     * Converts an array of bytes into an array of characters representing the hexadecimal values of each byte in order. The returned array will be double the
     * length of the passed array, as it takes two characters to represent any given byte.
     *
     * @param data     a byte[] to convert to Hex characters
     * @param toDigits the output alphabet (must contain at least 16 chars)
     * @return A char[] containing the appropriate characters from the alphabet For best results, this should be either upper- or lower-case hex.
     */
    protected static char[] encodeHexWithDigits(final byte[] data, final char[] toDigits) {
        final int l = data.length;
        final char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }

    private byte[] readAll(InputStream is)
            throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] block = new byte[1024];
        int read;
        while ((read = is.read(block)) != -1) {
            baos.write(block, 0, read);
        }
        baos.close();
        return baos.toByteArray();
    }

    public void saveScreenshot(final IjkVideoView ijkVideoView, final Context context, final boolean scanMedia) {
        int progress = ijkVideoView.getCurrentPosition();
        final Video.HlsSpeedType mHlsSpeedType = ijkVideoView.getHlsSpeedType();
        long totalSecond = (long) Math.floor(ijkVideoView.getDuration() / 1000D);// 视频总时长
        currentSecond = Math.round(progress / 1000D);
        if (mHlsSpeedType == Video.HlsSpeedType.SPEED_1_5X)// 加速1.5倍
            currentSecond *= 1.5;
        if (currentSecond > totalSecond && mHlsSpeedType != Video.HlsSpeedType.SPEED_1_5X)
            currentSecond = totalSecond;
        final Video video = ijkVideoView.getVideo();
        if (video == null) {
            notifyStatus(5);
            return;
        }
        final String vid = video.getVid();
        final int dfNum = video.getDfNum();
        // 线程使用本次的秒数，与签名一致
        final long second = currentSecond;
        final String sign = new String(VideoScreenshotSaver.encodeHexLowerCase(VideoScreenshotSaver.digestString(new StringBuilder()
                .append(vid).append(dfNum).append(second).append("vidkitsnapshot").toString())));
        new Thread(new Runnable() {

            @Override
            public void run() {
                StringBuilder params = new StringBuilder().append("")
                        .append(vid).append("&level=").append(dfNum)
                        .append("&second=").append(second)
                        .append("&sign=").append(sign);
                HttpURLConnection conn = null;
                FileOutputStream fos = null;
                try {
                    URL url = new URL(new StringBuilder().append(SCREENSHOT_URL).append(params.toString()).toString());
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("GET");
                    if (conn.getResponseCode() == 200) {
                        byte[] data = readAll(conn.getInputStream());
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (bitmap == null) {// 无效截图
                            notifyStatus(6);
                            return;
                        }

                        if (saveDir == null) {
                            File downloadDir = PolyvSDKClient.getInstance().getDownloadDir();
                            PolyvDevMountInfo.getInstance().mkdirs(downloadDir);
                            String dir = downloadDir.getAbsolutePath();
                            dir = dir.substring(0, dir.lastIndexOf("/"));
                            dir += SCREENSHOT_DIR_NAME;
                            saveDir = dir;
                        }
                        File screenshotDir = new File(saveDir);
                        if (!screenshotDir.exists()) {
                            screenshotDir.mkdirs();
                        }
                        StringBuilder fileName = new StringBuilder()
                                .append("vidkit_").append(vid)
                                .append("_").append(new SimpleDateFormat("")
                                        .format(new Date()))
                                .append(".jpg");
                        fos = new FileOutputStream(new File(saveDir, fileName.toString()));
                        boolean writeStatus = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        File screenshotFile = new File(saveDir, fileName.toString());
                        if ((screenshotFile.exists() && screenshotFile.length() == 0) || !writeStatus) {// 不生成文件
                            notifyStatus(3);
                            return;
                        }
                        String savePath = saveDir + "/" + fileName.toString();
                        notifySaved(savePath);
                        if (scanMedia) {// 通知媒体库扫描图片
                            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{savePath}, null, null);
                        }
                    } else {
                        notifyStatus(4);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    notifyStatus(2);
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyStatus(1);
                } finally {
                    if (conn != null)
                        conn.disconnect();
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
            }
        }).start();
    }

    public interface ScreenshotListener {
        /**
         * 截图保存成功
         *
         * @param screenshotPath 截图路径
         */
        void onSaved(String screenshotPath);

        /**
         * 截图保存失败
         *
         * @param status 失败状态码
         */
        void onFailure(int status);
    }

}
