/*
 * A stateless helper shared through a single eagerly built instance.
 */
package com.easefun.polyvsdk;

import java.io.File;

/**
 * 存储设备上的目录操作
 */
public class PolyvDevMountInfo {
	private static final PolyvDevMountInfo instance = new PolyvDevMountInfo();

	public static PolyvDevMountInfo getInstance() {
		return instance;
	}

	/**
	 * 创建目录(含上级目录)，目录已存在或创建成功时返回true
	 */
	public boolean mkdirs(File dir) {
		// When the directory already exists, mkdirs is never called. When a regular file sits at
		// that path, both checks fail and the result is false.
		return dir.isDirectory() || dir.mkdirs();
	}
}
