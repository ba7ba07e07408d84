/*
 * Immutable list of the pages of a video's ppt, as parsed from its js; the getter returns the list
 * itself.
 */
package com.easefun.polyvsdk.po.ppt;

import java.util.ArrayList;

/**
 * 视频的ppt信息
 */
public class PolyvPptInfo {
	private final ArrayList<PolyvPptPageInfo> pages;

	public PolyvPptInfo(ArrayList<PolyvPptPageInfo> pages) {
		this.pages = pages;
	}

	public ArrayList<PolyvPptPageInfo> getPages() {
		return pages;
	}

	@Override
	public String toString() {
		return "PolyvPptInfo{pages=" + pages + "}";
	}
}
