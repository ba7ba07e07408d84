/*
 * Bundles what a ZIP download needs: owner and video ids, bitrate, expected file count, candidate
 * URLs and the target directory and file name. Each field is set once in the constructor and has
 * no setter.
 */
package com.easefun.polyvsdk.download.zip;

import com.easefun.polyvsdk.net.PolyvNetUrlVO;

import java.util.ArrayList;

/**
 * 下载zip压缩文件所需的信息
 */
public class ZipMultimedia {
    /**
     * PptZipDownloader fills this with its user id.
     */
    private final String playId;//播放者Id
    private final String videoId;//视频Id
    private final int bitrate;//清晰度
    /**
     * PptZipDownloader passes twice the PPT page count here.
     */
    private final int inZipFileCount;//压缩文件中的文件个数
    /**
     * Candidate URLs, as produced by PolyvNetHelper for the PPT package.
     */
    private final ArrayList<PolyvNetUrlVO> netUrlVOS;//下载地址
    private final String fileDir;//文件存储路径，后面不包含路径分割符
    private final String fileName;//文件名

    public ZipMultimedia(String playId, String videoId, int bitrate, int inZipFileCount, ArrayList<PolyvNetUrlVO> netUrlVOS, String fileDir, String fileName) {
        this.playId = playId;
        this.videoId = videoId;
        this.bitrate = bitrate;
        this.inZipFileCount = inZipFileCount;
        this.netUrlVOS = netUrlVOS;
        this.fileDir = fileDir;
        this.fileName = fileName;
    }

    public String getPlayId() {
        return playId;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getInZipFileCount() {
        return inZipFileCount;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up here.
     */
    public ArrayList<PolyvNetUrlVO> getNetUrlVOS() {
        return netUrlVOS;
    }

    /**
     * Package-private, so only classes in the zip package read the directory and file name.
     */
    String getFileDir() {
        return fileDir;
    }

    String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return "PolyvZipMultimedia{" +
                "playId='" + playId + '\'' +
                ", videoId='" + videoId + '\'' +
                ", bitrate=" + bitrate +
                ", inZipFileCount=" + inZipFileCount +
                ", netUrlVOS=" + netUrlVOS +
                ", fileDir='" + fileDir + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
