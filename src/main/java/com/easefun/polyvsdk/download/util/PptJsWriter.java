/*
 * Rewrites a downloaded ppt js so that every page image address and thumbnail address points to
 * its bare file name.
 */
package com.easefun.polyvsdk.download.util;

import com.easefun.polyvsdk.po.ppt.PolyvPptInfo;
import com.easefun.polyvsdk.po.ppt.PolyvPptPageInfo;

/**
 * 生成本地保存的ppt js：各页图片的网络地址换成解压到同一目录下的文件名
 */
public class PptJsWriter {

	/**
	 * Each page replaces every occurrence of its img and thumb strings in turn; for example
	 * ".../slides/p1.jpg" becomes "p1.jpg".
	 */
	public static String createJsContent(PolyvPptInfo pptInfo, String js) {
		String content = js;
		for (PolyvPptPageInfo page : pptInfo.getPages()) {
			content = content.replace(page.getImg(), localName(page.getImg()))
					.replace(page.getThumb(), localName(page.getThumb()));
		}
		return content;
	}

	private static String localName(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}
}
