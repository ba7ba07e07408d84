package com.easefun.polyvsdk;

import com.easefun.polyvsdk.download.callback.DownloadListener;

/**
 * 旧版的下载监听
 */
@Deprecated
public interface PolyvLegacyListener extends DownloadListener {
}
