/*
 * Immutable ppt page holding its image and thumbnail address strings, which PptJsWriter replaces
 * with local file names.
 */
package com.easefun.polyvsdk.po.ppt;

/**
 * ppt的一页：图片和缩略图的地址
 */
public class PolyvPptPageInfo {
	private final String img;
	private final String thumb;

	public PolyvPptPageInfo(String img, String thumb) {
		this.img = img;
		this.thumb = thumb;
	}

	public String getImg() {
		return img;
	}

	public String getThumb() {
		return thumb;
	}

	@Override
	public String toString() {
		return "{img='" + img + "', thumb='" + thumb + "'}";
	}
}
